/* Stand-in for OneSignal's OSNotification (see OneSignal). */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
