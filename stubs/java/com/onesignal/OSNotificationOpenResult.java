/* Stand-in for OneSignal's OSNotificationOpenResult (see OneSignal). */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
