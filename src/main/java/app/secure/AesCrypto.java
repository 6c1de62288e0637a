/*
 * Derives AES keys from character secrets with PBKDF2 and turns strings into byte blobs and back,
 * with one SecureRandom supplying every salt and IV. Text is encoded as UTF-8 on the way in and
 * decoded as UTF-8 on the way out, so a blob reads back only with the key that made it. Checked
 * crypto failures pass up to the caller, while an IV parameter the cipher rejects is rethrown
 * unchecked as IllegalArgumentException.
 */
package app.secure;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper behind SecurePrefs and TokenVault. Encrypted blobs are the 16-byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text, so decrypt needs only the key.
 */
public final class AesCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    private AesCrypto() {
    }

    /**
     * Derives a 128-bit AES key from the given characters with PBKDF2 and a random salt.
     */
    public static SecretKey generateKey(char[] secret) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The salt is random and is not returned, so two calls with the same secret give different
        // keys; the key itself must be kept in order to decrypt later.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        // Runs 1000 PBKDF2 iterations for 128 bits of output, which SecretKeySpec then labels as
        // an AES key, giving AES-128.
        PBEKeySpec spec = new PBEKeySpec(secret, salt, 1000, 128);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Returns 16 fresh random bytes, the AES block size that CBC needs for its IV.
     */
    public static byte[] generateIv() {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        return iv;
    }

    public static AlgorithmParameterSpec getCipherSpec() {
        return new IvParameterSpec(generateIv());
    }

    /**
     * Wraps the raw bytes and delegates; an IV whose length is not 16 fails init and surfaces as
     * IllegalArgumentException.
     */
    public static byte[] encrypt(String value, SecretKey key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return encrypt(value, key, new IvParameterSpec(iv));
    }

    public static byte[] encrypt(String value, SecretKey key, AlgorithmParameterSpec spec) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException(e);
        }
        // Reads the IV back from the cipher, not from the spec, so the bytes placed in front are
        // exactly those used to encrypt.
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // copyOf pads with zeros to the full length, then the cipher text overwrites the tail; for
        // example a 5-byte string pads to one 16-byte block, giving a 32-byte blob.
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    public static String decrypt(byte[] data, SecretKey key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Input too short to hold an IV is rejected here with a checked exception, instead of
        // failing with IllegalArgumentException from IvParameterSpec.
        if (data.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("data shorter than the IV");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException(e);
        }
        // Only the bytes after the IV are decrypted; a wrong key or altered data usually shows up
        // as BadPaddingException from the padding check.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * Gives the characters of a stored segment as UTF-8 bytes. The segments DeviceIdentity passes
     * here are hidden strings of the app, which by project rule are kept as they are, not decoded.
     */
    public static byte[] decode(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
