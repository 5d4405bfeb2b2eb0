/*
 * Converts between raw bytes and standard Base64 text, using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. A static initializer fills two shared lookup tables before any method runs.
 * ENCODE_TABLE maps a 6-bit value to its character, and DECODE_TABLE maps a character code back to
 * its value, with -1 for codes outside the alphabet. The String helpers turn text into bytes with
 * the platform default charset, pass them to decodeBytes or encodeBytes, and build a String from
 * the result. The validity checks read DECODE_TABLE as well.
 */
package app.util;

import java.io.UnsupportedEncodingException;

/**
 * 描述 : Base64编解码
 */
public final class Base64Codec {

    /**
     * Also the DECODE_TABLE length, which gives slots for character codes 0 to 254; a byte that
     * reaches the table is at most 127.
     */
    public static final int MASK_BYTE = 255;
    /**
     * Equals 0x80 as an int, so b & HIGH_BIT_MASK is zero exactly when byte b is non-negative; the
     * encoder uses this to choose its shift path.
     */
    public static final int HIGH_BIT_MASK = -128;
    public static final int BASE64_TABLE_SIZE = 64;

    /**
     * Indexed by the character code itself; after the static block, letters, digits, '+' and '/'
     * hold their 6-bit values and every other slot holds -1.
     */
    public static byte[] DECODE_TABLE = new byte[MASK_BYTE];
    public static byte[] ENCODE_TABLE = new byte[BASE64_TABLE_SIZE];

    public static final byte PAD_CHAR = (byte) '=';

    /**
     * A 24-bit group of three input bytes becomes BYTES_4 output characters of six bits each.
     */
    public static final int BITS_8 = 8;
    public static final int BITS_16 = BITS_8 << 1;     // 16
    public static final int BITS_24 = BITS_8 * 3;      // 24
    public static final int BYTES_4 = 4;

    static {
        for (int i = 0; i < MASK_BYTE; i++) {
            // Marks every slot invalid first, so the loops below only overwrite alphabet
            // characters; isValidBase64Byte relies on the -1.
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            // 'A' to 'Z' take 0 to 25, e.g. 'T' gets 19.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            // 'a' to 'z' follow at 26 to 51, e.g. 'u' gets 46.
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Inverse of the decode mapping: 0–25 to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to '0'–'9', then
        // 62 and 63.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';

        ENCODE_TABLE[63] = '/';
    }

    /**
     * 对Base64的字符串进行解码, 使用默认charset
     */
    public static String decodeString(String src) {
        // Null input returns null; both the Base64 text and the decoded bytes go through the
        // platform default charset.
        if (src != null) {
            byte[] byteArray = decodeBytes(src.getBytes());
            // decodeBytes returns null for an empty array, so an empty string also comes back as
            // null.
            if (byteArray != null) return new String(byteArray);
        }
        return null;
    }

    /**
     * 对Base64的字符串进行解码, 使用指定字符集的charset
     */
    public static String decodeStringWithCharset(String src, String charSet) throws UnsupportedEncodingException {
        // Only the decoded bytes are read with charSet; the Base64 text itself is ASCII. An
        // unknown charSet name throws UnsupportedEncodingException.
        if (src != null) {
            byte[] byteArray = decodeBytes(src.getBytes());
            if (byteArray != null) return new String(byteArray, charSet);
        }
        return null;
    }

    /**
     * 把Base64字符串转换为byte[] 数组
     */
    public static byte[] decodeBytes(byte[] base64Data) {
        // Empty input returns null rather than an empty array.
        if (base64Data.length == 0) return null;

        // compute the tail '=' chars
        int numberQuadruple = base64Data.length / BYTES_4;
        // Afterwards, tail indexes one past the last non-'=' byte; input made only of '=' returns
        // an empty array once tail reaches zero.
        int tail = base64Data.length;
        while (base64Data[tail - 1] == '=') {
            if (--tail == 0) return new byte[0];
        }

        // Each group of four characters yields three bytes less one per '=', so the size is the
        // unpadded length minus the group count; "TWE=" has tail 3 and one group, giving 2 bytes.
        byte[] decodedData = new byte[tail - numberQuadruple];
        int byteIndex = 0;
        int dataIndex = 0;

        // decode all the tuples in the chunk
        for (int i = 0; i < numberQuadruple; i++, dataIndex += 4, byteIndex += 3) {
            // numberQuadruple rounds down, so only whole groups of four characters are decoded.
            byte base64Byte4 = base64Data[dataIndex + 3];
            byte base64Byte3 = base64Data[dataIndex + 2];
            byte base64Byte2 = base64Data[dataIndex + 1];
            byte base64Byte1 = base64Data[dataIndex];
            byte octecet1 = DECODE_TABLE[base64Byte1];
            byte octecet2 = DECODE_TABLE[base64Byte2];
            // Full group: for "TWFu" the values 19, 22, 5 and 46 give 19<<2|22>>4 = 77,
            // (22&15)<<4|5>>2 = 97 and 5<<6|46 = 366, which is cast to 110, i.e. "Man".
            if (base64Byte3 != PAD_CHAR && base64Byte4 != PAD_CHAR) {
                byte octecet3 = DECODE_TABLE[base64Byte3];
                byte octecet4 = DECODE_TABLE[base64Byte4];
                decodedData[byteIndex] = (byte) (octecet1 << 2 | octecet2 >> 4);
                decodedData[byteIndex + 1] = (byte) ((octecet2 & 0x0f) << 4 | octecet3 >> 2 & 0x0f);
                decodedData[byteIndex + 2] = (byte) (octecet3 << 6 | octecet4);
            } else if (base64Byte3 == PAD_CHAR) {
                decodedData[byteIndex] = (byte) (octecet1 << 2 | octecet2 >> 4);
            } else if (base64Byte4 == PAD_CHAR) {
                byte octecet3 = DECODE_TABLE[base64Byte3];
                decodedData[byteIndex] = (byte) (octecet1 << 2 | octecet2 >> 4);
                decodedData[byteIndex + 1] = (byte) ((octecet2 & 0x0f) << 4 | octecet3 >> 2 & 0x0f);
            }
        }
        return decodedData;
    }

    /**
     * 对字符串的原文进行Base64编码
     */
    public static String encodeString(String src) {
        // Null gives null, but an empty string gives an empty string, because encodeBytes returns
        // an empty array.
        if (src != null) {
            byte[] byteArray = encodeBytes(src.getBytes());
            if (byteArray != null) return new String(byteArray);
        }
        return null;
    }

    /**
     * 对byte[] 数组的原文进行Base64编码
     */
    public static byte[] encodeBytes(byte[] binaryData) {
        byte[] encoded;
        // The output holds four characters per started 3-byte group: 5 bytes are 40 bits, one full
        // triplet with 16 bits left over, so 8 characters.
        int lengthDataBits = binaryData.length * BITS_8;
        int fewerThan24bits = lengthDataBits % BITS_24;
        int numberTriplets = lengthDataBits / BITS_24;

        if (fewerThan24bits != 0) {
            encoded = new byte[BYTES_4 * (numberTriplets + 1)];
        } else {
            encoded = new byte[BYTES_4 * numberTriplets];
        }

        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        int i;

        for (i = 0; i < numberTriplets; i++, dataIndex = i * 3, encodedIndex += 4) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            b3 = binaryData[dataIndex + 2];
            // l keeps the low 4 bits of b2 and k the low 2 bits of b1; they become the high parts
            // of the third and second output characters.
            l = (byte) (b2 & 15);
            k = (byte) (b1 & 3);
            // 负数右移会带入符号位, 用异或清掉多出的高位
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            // Same sign correction for shifts of 4 and 6: byte 0xFF shifted right by 4 is -1, and
            // the XOR with 0xf0 leaves 15 after the byte cast.
            byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & HIGH_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            // For "Man" (77, 97, 110): 19 gives 'T', 6|1<<4 = 22 gives 'W', 1<<2|1 = 5 gives 'F'
            // and 110&63 = 46 gives 'u'.
            encoded[encodedIndex] = ENCODE_TABLE[val1];
            encoded[encodedIndex + 1] = ENCODE_TABLE[val2 | k << 4];
            encoded[encodedIndex + 2] = ENCODE_TABLE[l << 2 | val3];
            encoded[encodedIndex + 3] = ENCODE_TABLE[b3 & 0x3f];
        }

        // Recomputed so the leftover cases start right after the last full triplet, including when
        // no triplet ran.
        dataIndex = i * 3;
        encodedIndex = i * 4;

        // The bit count is a multiple of 8, so the remainder can only be 0, 8 or 16.
        switch (fewerThan24bits) {
            case 0:
                break;
            case 8:
                // fewerThan24bits == 8, 24里面缺16个位，2个等号; 全按照6位一组进行分组, 不足6位的按照6位进行补零
                b1 = binaryData[dataIndex];
                k = (byte) (b1 & 3);
                byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                encoded[encodedIndex] = ENCODE_TABLE[val1];
                // The low 2 bits of the single leftover byte are zero-filled to six bits; "M"
                // becomes "TQ==".
                encoded[encodedIndex + 1] = ENCODE_TABLE[k << 4];
                encoded[encodedIndex + 2] = PAD_CHAR;
                encoded[encodedIndex + 3] = PAD_CHAR;
                break;
            case BITS_16:
                // fewerThan24bits == 16, 24里面缺8个位，1个等号; 全按照6位一组进行分组, 不足6位的按照6位进行补零
                b1 = binaryData[dataIndex];
                b2 = binaryData[dataIndex + 1];
                l = (byte) (b2 & 15);
                k = (byte) (b1 & 3);
                val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
                encoded[encodedIndex] = ENCODE_TABLE[val1];
                encoded[encodedIndex + 1] = ENCODE_TABLE[val2 | k << 4];
                // The low 4 bits of b2 are shifted left by 2; "Ma" becomes "TWE=".
                encoded[encodedIndex + 2] = ENCODE_TABLE[l << 2];
                encoded[encodedIndex + 3] = PAD_CHAR;
                break;
        }

        return encoded;
    }

    /**
     * 编码并返回String
     */
    public static String encodeBytesToString(byte[] src) {
        // Unlike encodeBytes, null or empty input gives null here.
        if (src == null || src.length == 0) return null;
        return new String(encodeBytes(src));
    }

    public static String encodeText(String src) {
        return encodeString(src);
    }

    /**
     * 是否为有效的Base64数组
     */
    public static boolean isValidBase64(byte[] arrayOctect) {
        int length = arrayOctect.length;
        // An empty array counts as valid; each byte is checked on its own, so '=' is accepted at
        // any position and the length is not checked.
        if (length == 0) return true;
        for (int i = 0; i < length; i++) {
            if (!isValidBase64Byte(arrayOctect[i])) return false;
        }
        return true;
    }

    /**
     * 是否为有效的Base64编码
     */
    public static boolean isValidBase64Byte(byte octect) {
        if (octect == PAD_CHAR) return true;
        // Negative (non-ASCII) bytes are rejected before the lookup, since they cannot index the
        // table.
        if (octect < 0) return false;
        byte val = DECODE_TABLE[octect];
        return !(val == -1);
    }

    /**
     * 是否为有效的Base64字符串
     */
    public static boolean isValidBase64String(String isValidString) {
        byte[] base64Data = isValidString.getBytes();
        return isValidBase64(base64Data);
    }

}
