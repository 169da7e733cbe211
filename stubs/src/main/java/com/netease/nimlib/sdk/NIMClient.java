// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): entry point handing out the in-memory IM services of ImStandIn.
package com.netease.nimlib.sdk;

public class NIMClient {
    /** AuthService, AuthServiceObserver, MsgService, TeamService, FriendServiceObserve. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ImStandIn.SERVICE);
    }

    /** The stand-in shows no status-bar notifications, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }

    /** The stand-in shows no status-bar notifications, so there is nothing to configure. */
    public static void updateStatusBarNotificationConfig(Object config) {
    }
}
