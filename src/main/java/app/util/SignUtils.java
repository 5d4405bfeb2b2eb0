/*
 * Builds a signature by joining the values with no separator and hashing the UTF-8 bytes with MD5
 * into 32 lower-case hex characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lower-case MD5 hex of the given values joined in order. Each caller
 * passes the fields of its request, then its keys, timestamp and channel.
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            // Null becomes an empty string, so sign(1, null, "x") hashes "1x", the same input as
            // sign(1, "x").
            builder.append(value == null ? "" : String.valueOf(value));
        }
        return md5(builder.toString());
    }

    public static String signValues(String... values) {
        // The cast passes the array itself as the varargs array, so each string counts as one
        // value.
        return sign((Object[]) values);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte such as -1 into 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
