// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served SDK's classes fail the
// JVM's bytecode verifier under Robolectric, and an analytics service is not rebuilt here. Events
// the app reports go to the log instead of Umeng's servers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static boolean catchUncaughtExceptions;
    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        // The flag is only stored and no uncaught-exception handler is installed, whereas Umeng's
        // SDK collects crashes when this is on.
        catchUncaughtExceptions = enabled;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + " " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Log.d("MobclickAgent", eventId + " " + params);
    }
}
