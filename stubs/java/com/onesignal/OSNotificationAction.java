/* Stand-in for OneSignal's OSNotificationAction (see OneSignal): how the notification was opened. */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
