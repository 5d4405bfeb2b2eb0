// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served SDK's classes fail the
// JVM's bytecode verifier under Robolectric, and an analytics service is not rebuilt here. Only the
// members the app calls: the set-up calls are kept as state, and the UMID is a random id made once
// per installation and kept in SharedPreferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean policyGranted;
    private static boolean logEnabled;
    private static boolean processEvent;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void setLogEnabled(boolean enabled) {
        // Only stored: no SDK log is printed, unlike Umeng's SDK, which writes its own log output
        // when this is on.
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    /**
     * deviceType and pushSecret are ignored and nothing is started, whereas Umeng's init starts
     * the SDK's collection and reporting.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    /** The device's analytics id: made once, then read back. */
    public static String getUMIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("umid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("umid", id).apply();
        }
        return id;
    }
}
