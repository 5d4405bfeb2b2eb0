/*
 * Converts strings to and from ciphertext in two ways. The first is AES-128-CBC keyed by the
 * current session token. The second is RSA with PKCS#1 padding, using key material read through
 * AppUtils. The AES methods split a token of 32 or more characters into a 16-character key and a
 * 16-character IV, check them with validateAesArgs, and pass ciphertext as Base64 text through
 * Base64Codec. The RSA methods build keys with KeyFactory, handle Base64 with Android's NO_WRAP
 * codec, and decrypt long input in fixed 128-byte chunks. Every method except aesEncrypt returns
 * null on failure instead of throwing.
 */
package app.util

import android.text.TextUtils
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec


object CryptoUtils {
    private val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    /**
     * Chunk length for the loop in rsaDecryptWithPublicKey only; rsaDecryptWithPrivateKey repeats
     * the literal 128, so the two must be changed together.
     */
    private val RSA_BLOCK_SIZE = 128
    private val CHARSET_UTF8 = StandardCharsets.UTF_8


    /**
     * Returns null for null input, for a token shorter than 32 characters, for failed argument
     * checks, or for any decoding or cipher exception, which is printed and swallowed. Token
     * characters after the 32nd are ignored.
     */
    fun aesDecrypt(str: String?): String? {
        if (str == null) {
            return null
        }
        val sessionKey = UserStore.instance.token2
        if (sessionKey.length < 32) {
            return null
        }
        try {
            // first 16 chars are the AES key, the next 16 the IV
            val keyStr = sessionKey.substring(0, 16)
            val ivStr = sessionKey.substring(16, 32)
            // validateAesArgs returns true when an argument is unusable, so true here means give
            // up.
            if (validateAesArgs(str, keyStr, ivStr)) {
                return null
            }
            // The input is decoded through Base64Codec, the codec aesEncrypt uses for its output,
            // so the two methods round-trip with the same token.
            val decodedBytes = Base64Codec.decodeBytes(str.toByteArray(Charsets.UTF_8))
            val ivParameterSpec = IvParameterSpec(ivStr.toByteArray(Charsets.UTF_8))
            // Lengths were checked in characters, but the key and IV become UTF-8 bytes. Sixteen
            // ASCII characters give the 16-byte AES-128 key, while multi-byte characters make init
            // throw, and the method then returns null.
            val secretKeySpec = SecretKeySpec(keyStr.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            // doFinal removes the PKCS5 padding and throws on a wrong key or truncated input; the
            // catch turns that into null.
            val decryptedBytes = cipher.doFinal(decodedBytes)
            return String(decryptedBytes, StandardCharsets.UTF_8)

        } catch (e: Exception) {
            println(e)
            return null
        }
    }


    /**
     * Same steps as aesDecrypt, but the token is supplied by the caller, so UserStore is not read.
     * A null or short token returns null before the try.
     */
    fun aesDecryptWithKey(str: String?, sessionKey: String?): String? {
        if (str == null || sessionKey == null || sessionKey.length < 32) {
            return null
        }
        try {
            val keyStr = sessionKey.substring(0, 16)
            val ivStr = sessionKey.substring(16, 32)
            if (validateAesArgs(str, keyStr, ivStr)) {
                return null
            }
            val decodedBytes = Base64Codec.decodeBytes(str.toByteArray(Charsets.UTF_8))
            val ivParameterSpec = IvParameterSpec(ivStr.toByteArray(Charsets.UTF_8))
            val secretKeySpec = SecretKeySpec(keyStr.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val decryptedBytes = cipher.doFinal(decodedBytes)
            return String(decryptedBytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            println(e)
            return null
        }
    }

    /**
     * Encrypts UTF-8 text with the token's first 16 characters as key and next 16 as IV, then
     * Base64-encodes the result via Base64Codec. Unlike the decrypt methods it has no try/catch,
     * so cipher exceptions reach the caller.
     */
    fun aesEncrypt(text: String?): String? {
        if (text == null) {
            return null
        }
        val sessionKey = UserStore.instance.token2
        if (sessionKey.length < 32) {
            return null
        }
        val keyStr = sessionKey.subSequence(0, 16).toString()
        val ivStr = sessionKey.subSequence(16, 32).toString()
        if (validateAesArgs(text, keyStr, ivStr)) {
            return null
        }
        val secretKeySpec = SecretKeySpec(keyStr.toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(ivStr.toByteArray(Charsets.UTF_8)))
        val doFinal = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64Codec.encodeBytesToString(doFinal)
    }

    /**
     * Decodes Android Base64 without line breaks. Malformed input throws IllegalArgumentException
     * rather than returning null, so each caller relies on its own catch.
     */
    private fun base64Decode(str: String): ByteArray? {
        return Base64.decode(str, Base64.NO_WRAP)
    }

    private fun base64Encode(bArr: ByteArray): String {
        return Base64.encodeToString(bArr, Base64.NO_WRAP)
    }

    /**
     * Returns true when an argument is unusable: a null source, a key that is not exactly 16
     * characters, or an IV that is null or not 16 characters. The checks run in that order, so
     * only the first problem is printed. False means all three are usable.
     */
    private fun validateAesArgs(str: String?, str2: String?, str3: String?): Boolean {
        if (str == null) {
            print("src不能为空null")
            return true
        } else if (str2 == null || str2.length != 16) {
            print("Key的长度不是16位")
            return true
        } else if (str3 != null && str3.length == 16) {
            return false
        } else {
            print("iv的长度不是16位")
            return true
        }
    }

    /**
     * Decrypts Base64 ciphertext with the key from loadPublicKey; mode 2 is Cipher.DECRYPT_MODE.
     * Any failure is caught and returns null, including init throwing because loadPublicKey gave
     * null.
     */
    fun rsaDecryptWithPublicKey(encryptBase64Data: String): String? {
        return try {
            val decode: ByteArray = base64Decode(encryptBase64Data) ?: return null
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(2, loadPublicKey())
            val length: Int = decode.size
            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
            var offSet: Int = 0
            var i2: Int = 0
            // Each pass decrypts one block of up to 128 bytes and appends the plaintext, and the
            // offset is recomputed from the block count. For 256 input bytes the offsets are 0 and
            // 128, and 256 ends the loop.
            while (length - offSet > 0) {
                val doFinal: ByteArray = if (length - offSet > RSA_BLOCK_SIZE) {
                    cipher.doFinal(decode, offSet, RSA_BLOCK_SIZE)
                } else {
                    cipher.doFinal(decode, offSet, length - offSet)
                }
                byteArrayOutputStream.write(doFinal, 0, doFinal.size)
                i2 += 1
                offSet = i2 * RSA_BLOCK_SIZE
            }
            val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            String(byteArray, CHARSET_UTF8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Turns Base64 PKCS#8 text into an RSA private key, returning null on bad Base64 or bad key
     * data.
     */
    private fun parsePrivateKey(str: String): PrivateKey? {
        return try {
            KeyFactory.getInstance("RSA")
                .generatePrivate(PKCS8EncodedKeySpec(base64Decode(str)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Re-reads and re-parses the Base64 X.509 key from AppUtils.readCertificate01 on every call,
     * returning null on failure.
     */
    private fun loadPublicKey(): PublicKey? {
        return try {
            KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(base64Decode(AppUtils.readCertificate01())))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Counterpart of rsaDecryptWithPublicKey, using the PKCS#8 private key text from
     * AppUtils.readCertificate02. Empty input, an empty key string or an unparsable key returns
     * null before any decryption. The early returns sit inside the try, so exceptions from reading
     * the key are caught as well.
     */
    fun rsaDecryptWithPrivateKey(str: String?): String? {
        return try {
            if (TextUtils.isEmpty(str)) {
                return null
            }
            val readCertificate02: String = AppUtils.readCertificate02()
            if (TextUtils.isEmpty(readCertificate02)) {
                return null
            }
            // TextUtils.isEmpty is true for null, so str is non-null here.
            val decode: ByteArray = base64Decode(str!!) ?: return null
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            val parsePrivateKey: PrivateKey = parsePrivateKey(readCertificate02) ?: return null
            cipher.init(2, parsePrivateKey)
            val length: Int = decode.size
            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
            var i: Int = 0
            var i2: Int = 0
            while (length - i > 0) {
                val doFinal: ByteArray = if (length - i > 128) {
                    cipher.doFinal(decode, i, 128)
                } else {
                    cipher.doFinal(decode, i, length - i)
                }
                byteArrayOutputStream.write(doFinal, 0, doFinal.size)
                i2 += 1
                i = i2 * 128
            }
            val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            String(byteArray, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns null when the session token is empty; otherwise returns rsaEncrypt's Base64 result
     * for that token.
     */
    fun rsaEncryptSessionKey(): String? {
        val sessionKey: String? = UserStore.instance.token2
        if (TextUtils.isEmpty(sessionKey)) {
            return null
        }
        return rsaEncrypt(sessionKey)
    }

    /**
     * Encrypts the whole UTF-8 input in one doFinal with the key from readCertificate01 (mode 1 is
     * Cipher.ENCRYPT_MODE) and returns NO_WRAP Base64. There is no chunking, so input longer than
     * the key's PKCS#1 limit throws and yields null. A key that is not an RSAPublicKey fails the
     * cast and also yields null.
     */
    fun rsaEncrypt(str: String?): String? {
        if (TextUtils.isEmpty(str)) {
            return null
        }
        val readCertificate01: String = AppUtils.readCertificate01()
        if (TextUtils.isEmpty(readCertificate01)) {
            return null
        }
        return try {
            val generatePublic: PublicKey? = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(base64Decode(readCertificate01)))
            val rsaPublicKey: RSAPublicKey = generatePublic as RSAPublicKey
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(1, rsaPublicKey)
            base64Encode(cipher.doFinal(str!!.toByteArray(Charsets.UTF_8)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
