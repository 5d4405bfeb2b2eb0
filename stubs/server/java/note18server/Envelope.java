// Stand-in for the app's server (api.example): the encrypted envelope of CommonRequest and
// CommonResponse, with the server's halves of the keys in stubs/server/keys.
package note18server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Envelope {
    private static final String LETTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Private half of the key whose public half is the app's asset method01.crt. */
    private final PrivateKey ticketInKey;
    /** Public half of the key whose private half is the app's asset method02.crt. */
    private final PublicKey ticketOutKey;
    /** The same key string as the app's asset method07.crt. */
    final String playInfoKey;

    Envelope(Path keyDir) throws IOException, GeneralSecurityException {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        ticketInKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(readBase64(keyDir.resolve("request-private.key"))));
        ticketOutKey = rsa.generatePublic(new X509EncodedKeySpec(readBase64(keyDir.resolve("reply-public.key"))));
        playInfoKey = Files.readString(keyDir.resolve("playinfo.key"), StandardCharsets.UTF_8).trim();
    }

    private static byte[] readBase64(Path file) throws IOException {
        return Base64.getMimeDecoder().decode(Files.readString(file, StandardCharsets.US_ASCII).trim());
    }

    /** A random string of ASCII letters and digits, used for tokens and reply keys. */
    static String randomKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    /** The token the app put into a request ticket (RSA/ECB/PKCS1 with the method01 key). */
    String openTicket(String ticket) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, ticketInKey);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(ticket)), StandardCharsets.UTF_8);
    }

    /** Ticket of a reply: the reply's key string, which the app decrypts with method02. */
    String sealTicket(String replyKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ticketOutKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(replyKey.getBytes(StandardCharsets.UTF_8)));
    }

    /** AES/CBC/PKCS5 with key = first 16 chars and iv = next 16 chars of keyString. */
    static String encrypt(String text, String keyString) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, keyString)
                .doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64, String keyString) throws GeneralSecurityException {
        return new String(aes(Cipher.DECRYPT_MODE, keyString)
                .doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String keyString) throws GeneralSecurityException {
        if (keyString == null || keyString.length() < 32) {
            throw new GeneralSecurityException("key string shorter than 32 chars");
        }
        byte[] key = keyString.substring(0, 16).getBytes(StandardCharsets.UTF_8);
        byte[] iv = keyString.substring(16, 32).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
