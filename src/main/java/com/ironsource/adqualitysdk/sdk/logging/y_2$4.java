/*
 * Implements each p_2 method shown with an empty body: eight overloads that take a JSONObject plus
 * two or three objects. The calls return at once and change nothing, so an instance fits anywhere
 * a p_2 is required and no reaction is wanted.
 */
package com.ironsource.adqualitysdk.sdk.logging;

import org.json.JSONObject;

// Callback that ignores every event.
final class y_2$4 implements p_2 {
    /**
     * There are no fields, so one instance can serve any number of callers.
     */
    public y_2$4() {
    }

    @Override
    public final void ﻛ(JSONObject json, Object first, Object second) {
    }

    @Override
    public final void ｋ(JSONObject json, Object first, Object second) {
    }

    @Override
    public final void ﾒ(JSONObject json, Object first, Object second) {
    }

    @Override
    public final void ﻛ(JSONObject json, Object first, Object second, Object third) {
    }

    @Override
    public final void ｋ(JSONObject json, Object first, Object second, Object third) {
    }

    @Override
    public final void ﾒ(JSONObject json, Object first, Object second, Object third) {
    }

    @Override
    public final void ﻐ(JSONObject json, Object first, Object second) {
    }

    @Override
    public final void ﾇ(JSONObject json, Object first, Object second) {
    }
}
