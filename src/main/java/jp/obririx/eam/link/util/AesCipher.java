/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, writing the result as Base64
 * fields joined by "]": salt, IV and ciphertext, or just IV and ciphertext when no salt is given.
 * decrypt accepts only the three-field form. It rebuilds the key from the password and the
 * embedded salt through deriveKey, then hands the key and IV to decryptAes. To produce text that
 * decrypt can read, derive the key with deriveKey from a salt made by generateSalt, then pass that
 * same salt to encrypt so it is written into the output. IVs and salts both come from one shared
 * SecureRandom.
 */
package jp.obririx.eam.link.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESによる暗号複合クラス.
 */
public class AesCipher {
    /**
     * One shared generator supplies both the random IVs in encrypt and the salts in generateSalt.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * The key length in bits and the PBKDF2 round count both feed deriveKey; changing either one
     * derives a different key, so existing encrypted strings would no longer decrypt.
     */
    private static int keyLength = 256;
    private static int iterationCount = 1000;
    /**
     * Base64 output never contains "]", so splitting on it cannot cut inside a field.
     */
    private static String separator = "]";

    public static String decrypt(String encryptedBase64Data, String password) {
        if (encryptedBase64Data == null) {
            return null;
        }
        if (password == null) {
            return null;
        }
        try {
            // salt]iv]暗号文 の形式
            final String[] parts = encryptedBase64Data.split(separator);
            // The IllegalArgumentException is caught below, so two-field output from a salt-less
            // encrypt call ends as null.
            if (parts.length != 3) {
                throw new IllegalArgumentException("Invalid encypted text format");
            }

            final byte[] salt = decodeBase64(parts[0]);
            final byte[] iv = decodeBase64(parts[1]);
            final byte[] cipherData = decodeBase64(parts[2]);

            final SecretKey key = deriveKey(salt, password);

            return decryptAes(cipherData, key, iv);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike decrypt, this throws a RuntimeException that wraps crypto failures such as bad
     * padding or an IV of the wrong length.
     */
    public static String decryptAes(byte[] cipherData, SecretKey key, byte[] iv) {
        String ret = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherData);
            ret = new String(plain, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * AES/CBC/PKCS5Paddingで暗号化
     */
    public static String encrypt(String plainText, SecretKey secret, byte[] salt) {
        String ret = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // A fresh random IV as long as the cipher block, 16 bytes for AES, is made on each
            // call, so the same plaintext encrypts differently each time.
            byte[] iv = randomBytes(cipher.getBlockSize());

            cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
            byte[] text = plainText.getBytes("UTF-8");
            byte[] encryptedBytes = cipher.doFinal(text);

            if (salt != null) {
                ret = String.format("%s%s%s%s%s", encodeBase64(salt), separator, encodeBase64(iv), separator, encodeBase64(encryptedBytes));
            } else {
                ret = String.format("%s%s%s", encodeBase64(iv), separator, encodeBase64(encryptedBytes));
            }
        } catch (Exception e) {
            return null;
        }
        return ret;
    }

    public static byte[] decodeBase64(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    /**
     * パスワードからAES用の鍵を生成.
     */
    public static SecretKey deriveKey(byte[] salt, String password) {
        SecretKeyFactory factory;
        SecretKey key = null;

        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
            key = new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), "AES");
        } catch (Exception e) {
            return null;
        }

        return key;
    }

    /**
     * ソルトの生成
     */
    public static byte[] generateSalt() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        return b;
    }

    /**
     * バイト列のBase64エンコード
     */
    public static String encodeBase64(byte[] b) {
        // NO_WRAP omits line breaks, matching decodeBase64.
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
