/*
 * Static Android logging helpers that send a tag and message to Log.v, Log.d, Log.i or Log.e
 * through one private writer per level. A writer logs under its syscode tag whenever s_2.ﻐ().ｋ()
 * returns true. Otherwise the info, debug and error writers ask the ISAdQualityLogLevel from
 * s_2.ﻐ().ﾇ() whether the level should print only when their checkLevel flag is true, while the
 * verbose writer always asks it. Every tag passes through ｋ(String), which puts a decoded prefix
 * in front of it. The counters are shared by all methods without locking, and only the decoder
 * synchronizes.
 */
package com.ironsource.adqualitysdk.sdk.logging;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class m_2 {
    // The int fields are step counters that only steer opaque branches; the char fields key the string decoder.
    private static int ﮐ = 1;
    private static char ﻐ = '\u726f';
    private static int ﻛ;
    private static char ｋ = '\u814d';
    private static char ﾇ = '\uacb8';
    private static char ﾒ = '\u5acb';

    /**
     * Debug log with checkLevel false: the explicit Object cast selects the dispatcher overload,
     * so output appears only when s_2.ﻐ().ｋ() is true.
     */
    public static void ﮐ(String tag, String message) {
        ﻛ = (ﮐ + 65) % 128;
        ﻛ(tag, message, (Object) null);
        ﮐ = (ﻛ + 17) % 128;
    }

    /**
     * Verbose log that passes the tag as both syscode and tag.
     */
    public static void ﻏ(String tag, String message) {
        int step = ﮐ + 3;
        ﻛ = step % 128;
        int parity = step % 2;
        ﾒ(tag, tag, message);
        if (parity != 0) {
            int trap = 84 / 0;
        }
    }

    /**
     * Info log with checkLevel false, unlike ｋ(String,String), which passes true.
     */
    public static void ﻐ(String tag, String message) {
        int step = ﻛ + 41;
        ﮐ = step % 128;
        int parity = step % 2;
        ﻐ(tag, tag, message, false);
    }

    /**
     * The bare null resolves to the Throwable overload, the most specific match, so this is an
     * error log with checkLevel true and no throwable.
     */
    public static void ﻛ(String tag, String message) {
        int step = ﻛ + 5;
        ﮐ = step % 128;
        int parity = step % 2;
        ﻛ(tag, message, null);
        if (parity == 0) {
            int trap = 86 / 0;
        }
        ﮐ = (ﻛ + 55) % 128;
    }

    /**
     * Error log with checkLevel false.
     */
    public static void ｋ(String tag, String message, Throwable throwable) {
        ﻛ = (ﮐ + 61) % 128;
        ﻛ(tag, tag, message, throwable, false);
        ﮐ = (ﻛ + 51) % 128;
    }

    private static ISAdQualityLogLevel ﾇ() {
        int step = ﻛ + 45;
        ﮐ = step % 128;
        if (step % 2 == 0) {
            s_2.ﻐ().ﾇ();
            throw null;
        }
        return s_2.ﻐ().ﾇ();
    }

    private static boolean ﾒ() {
        ﮐ = (ﻛ + 73) % 128;
        boolean enabled = s_2.ﻐ().ｋ();
        ﻛ = (ﮐ + 73) % 128;
        return enabled;
    }

    private static void ﻐ(String syscode, String tag, String message, boolean checkLevel) {
        ﮐ = (ﻛ + 61) % 128;
        if (ﾒ()) {
            Log.i(ｋ(syscode), message);
            return;
        }
        if (checkLevel) {
            ﮐ = (ﻛ + 61) % 128;
            if (ﾇ().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                Log.i(ｋ(tag), message);
            }
        }
    }

    public static void ﻛ(String tag, String message, Throwable throwable) {
        ﮐ = (ﻛ + 91) % 128;
        ﻛ(tag, tag, message, throwable, true);
        int step = ﮐ + 51;
        ﻛ = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Error log with no throwable and the caller's checkLevel.
     */
    public static void ｋ(String tag, String message, boolean checkLevel) {
        ﻛ = (ﮐ + 73) % 128;
        ｋ(tag, tag, message, checkLevel);
        int step = ﻛ + 7;
        ﮐ = step % 128;
        if (step % 2 == 0) {
            int trap = 84 / 0;
        }
    }

    /**
     * The null resolves to ｋ(String,String,Throwable), so this is an error log with level checking
     * off.
     */
    public static void ﾇ(String tag, String message) {
        ﻛ = (ﮐ + 33) % 128;
        ｋ(tag, message, null);
        ﻛ = (ﮐ + 57) % 128;
    }

    /**
     * Debug log through ﻛ(String,String,String,Object) with no dispatcher.
     */
    public static void ﾒ(String tag, String message) {
        ﻛ = (ﮐ + 43) % 128;
        ﻛ(tag, tag, message, null);
        ﻛ = (ﮐ + 79) % 128;
    }

    private static void ﻛ(String syscode, String tag, String message, Throwable throwable, boolean checkLevel) {
        // When s_2.ﻐ().ｋ() is true the syscode tag is used and the level is never consulted.
        if (ﾒ()) {
            ﻛ = (ﮐ + 99) % 128;
            Log.e(ｋ(syscode), message, throwable);
            return;
        }
        // Otherwise an error line is written only if checkLevel is true and ERROR passes the level
        // test. With checkLevel false nothing is written.
        if (checkLevel) {
            int step = ﮐ + 3;
            ﻛ = step % 128;
            if (step % 2 != 0) {
                boolean shouldPrintLog = ﾇ().shouldPrintLog(ISAdQualityLogLevel.ERROR);
                int trap = 37 / 0;
                if (!shouldPrintLog) {
                    return;
                }
            } else if (!ﾇ().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
                return;
            }
            Log.e(ｋ(tag), message, throwable);
        }
    }

    public static void ｋ(String syscode, String tag, String message, boolean checkLevel) {
        int step = ﻛ + 15;
        ﮐ = step % 128;
        int parity = step % 2;
        ﻛ(syscode, tag, message, null, checkLevel);
        if (parity == 0) {
            int trap = 77 / 0;
        }
    }

    public static void ﾇ(String syscode, String tag, String message, Object dispatcher, boolean checkLevel) {
        ﮐ = (ﻛ + 33) % 128;
        if (dispatcher != null) {
            // A non-null dispatcher appends a decoded string and then dispatcher.toString() to the
            // message, while null leaves the message as it is.
            message = new StringBuilder().append(message).append(ﻛ("", 1 - Drawable.resolveOpacity(0, 0)).intern())
                    .append(dispatcher.toString()).toString();
        }
        if (ﾒ()) {
            Log.d(ｋ(syscode), message);
            return;
        }
        if (checkLevel) {
            ﻛ = (ﮐ + 25) % 128;
            if (ﾇ().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
                Log.d(ｋ(tag), message);
                ﻛ = (ﮐ + 37) % 128;
            }
        }
    }

    private static void ﾒ(String syscode, String tag, String message) {
        ﮐ = (ﻛ + 53) % 128;
        if (ﾒ()) {
            int step = ﮐ + 21;
            ﻛ = step % 128;
            if (step % 2 != 0) {
                Log.v(ｋ(syscode), message);
                int trap = 53 / 0;
                return;
            }
            Log.v(ｋ(syscode), message);
            return;
        }
        // No flag gates this level test.
        if (!!ﾇ().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            Log.v(ｋ(tag), message);
            ﮐ = (ﻛ + 89) % 128;
        }
    }

    public static void ｋ(String tag, String message, Throwable throwable, boolean checkLevel) {
        ﮐ = (ﻛ + 83) % 128;
        ﻛ(tag, tag, message, throwable, checkLevel);
        ﻛ = (ﮐ + 53) % 128;
    }

    /**
     * Info log with checkLevel true.
     */
    public static void ｋ(String tag, String message) {
        ﻛ = (ﮐ + 83) % 128;
        ﻐ(tag, tag, message, true);
        ﮐ = (ﻛ + 93) % 128;
    }

    public static void ｋ(String tag, String message, Object dispatcher) {
        ﮐ = (ﻛ + 63) % 128;
        ﻛ(tag, tag, message, dispatcher);
        ﻛ = (ﮐ + 107) % 128;
    }

    /**
     * The prefix is decoded again on each call, and intern() makes equal results share one String
     * instance.
     */
    private static String ｋ(String tag) {
        String prefixedTag = new StringBuilder()
                .append(ﻛ("",
                22 - TextUtils.indexOf("", "")).intern()).append(tag).toString();
        ﮐ = (ﻛ + 113) % 128;
        return prefixedTag;
    }

    private static void ﻛ(String syscode, String tag, String message, Object dispatcher) {
        // checkLevel here comes from the parity of the counter step rather than from the caller.
        int step = ﻛ + 95;
        ﮐ = step % 128;
        ﾇ(syscode, tag, message, dispatcher, step % 2 != 0);
    }

    public static void ﻛ(String tag, String message, Object dispatcher) {
        ﮐ = (ﻛ + 99) % 128;
        ﾇ(tag, tag, message, dispatcher, false);
        int step = ﻛ + 35;
        ﮐ = step % 128;
        if (step % 2 == 0) {
            int trap = 10 / 0;
        }
    }

    // Decodes an obfuscated string two chars at a time with a 16-round block cipher.
    private static String ﻛ(String encoded, int length) {
        char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        // The read position is the static k_2.ﻐ, so the lock keeps concurrent decodes from moving
        // each other's position.
        synchronized (k_2.ｋ) {
            char[] decoded = new char[source.length];
            k_2.ﻐ = 0;
            char[] block = new char[2];
            while (true) {
                int index = k_2.ﻐ;
                if (index >= source.length) {
                    // Only the first length chars are returned, so length must not exceed the
                    // source length.
                    return new String(decoded, 0, length);
                }
                block[0] = source[index];
                index++;
                // Each pass reads two chars, so the source length must be even.
                block[1] = source[index];
                // Sixteen rounds per block: sum starts at 58224 and drops by 40503 each round, and
                // the four key chars are mixed into each half.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // The arithmetic is done in int and narrowed to char, so each half wraps
                    // modulo 65536.
                    char newRight = (char) (right - (left + sum ^ (left << 4) + ｋ ^ (left >>> 5) + ﻐ));
                    block[1] = newRight;
                    int mix = newRight + sum ^ (newRight << 4) + ﾇ;
                    block[0] = (char) (left - ((newRight >>> 5) + ﾒ ^ mix));
                    sum -= 40503;
                }
                int position = k_2.ﻐ;
                decoded[position] = block[0];
                decoded[position + 1] = block[1];
                k_2.ﻐ = position + 2;
            }
        }
    }
}
