/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode. The key is derived once, in the
 * constructor, from a password, a 32-byte salt and an iteration count using PBKDF2 with HMAC-SHA1.
 * The constructor also builds a single Cipher that encrypt and decrypt both re-initialise on every
 * call, so that Cipher is mutable state shared by all callers of the instance. Encrypt puts a
 * fresh random 16-byte IV in front of the cipher text, and decrypt expects that same layout.
 * Checked crypto exceptions are rethrown wrapped in RuntimeException.
 */
package com.evtetec.mobilenetwork.utils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements ICipherStrategy {
    Cipher m_cipher;
    SecretKeySpec m_secretKeySpec;
    SecretKeyFactory m_keyFactory = null;
    KeySpec m_keySpec = null;
    /**
     * Required salt length in bytes; the constructor rejects any other length, so a 16-byte salt
     * throws IllegalArgumentException.
     */
    private int m_saltSize = 32;
    private byte[] m_salt = new byte[m_saltSize];

    public AesCipher(String password, byte[] salt, int numberOfIterations) {
        if (password == null) {
            throw new IllegalArgumentException("password was null");
        }
        if (password.isEmpty()) {
            throw new IllegalArgumentException("password was empty string");
        }
        // A null salt fails here with NullPointerException rather than IllegalArgumentException.
        if (salt.length != m_saltSize) {
            throw new IllegalArgumentException("salt was not 32 bytes");
        }
        if (numberOfIterations <= 0) {
            throw new IllegalArgumentException("number of iterations must be greater than zero");
        }
        // Copies the caller's salt into the instance's own array, so later changes to the caller's
        // array don't reach the key spec.
        System.arraycopy(salt, 0, this.m_salt, 0, salt.length);
        try {
            // Asks for a 256-bit key, which matches the 32 bytes taken in the next step and gives
            // AES-256.
            this.m_keySpec = new PBEKeySpec(password.toCharArray(), this.m_salt, numberOfIterations, 256);
            byte[] keyBytes = Rfc2898DeriveBytes(this.m_keySpec, 32);
            this.m_secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            this.m_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs PBKDF2WithHmacSHA1 over the given spec and returns the first numberOfBytes of the
     * encoded secret; with a 256-bit spec and 32 requested, the whole 32-byte output is kept.
     */
    protected byte[] Rfc2898DeriveBytes(KeySpec keySpecToDeriveByteFrom, int numberOfBytes) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] output = keyFactory.generateSecret(keySpecToDeriveByteFrom).getEncoded();
            return Arrays.copyOfRange(output, 0, numberOfBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override // com.evtetec.mobilenetwork.utils.ICipherStrategy
    public String decrypt(byte[] encryptedBytes) {
        try {
            // The first 16 bytes hold the IV, the rest is the cipher text.
            byte[] iv = new byte[16];
            // Input shorter than 16 bytes gives a negative array size here, which the catch
            // rethrows as RuntimeException.
            byte[] cipherText = new byte[encryptedBytes.length - 16];
            System.arraycopy(encryptedBytes, 0, iv, 0, 16);
            System.arraycopy(encryptedBytes, 16, cipherText, 0, encryptedBytes.length - 16);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // The single shared Cipher is re-initialised on every call.
            this.m_cipher.init(Cipher.DECRYPT_MODE, this.m_secretKeySpec, ivParameterSpec);
            // doFinal strips the PKCS5 padding; a padding mismatch throws BadPaddingException,
            // which is rethrown wrapped.
            byte[] result = this.m_cipher.doFinal(cipherText);
            return new String(result, Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override // com.evtetec.mobilenetwork.utils.ICipherStrategy
    public byte[] encrypt(String plainText) {
        try {
            byte[] clearTextBytes = plainText.getBytes(Charset.forName("UTF-8"));
            byte[] iv = new byte[16];
            // A new random IV on each call means the same plain text encrypts to different bytes
            // every time.
            new SecureRandom().nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            this.m_cipher.init(Cipher.ENCRYPT_MODE, this.m_secretKeySpec, ivParameterSpec);
            byte[] cipherText = this.m_cipher.doFinal(clearTextBytes);
            // The output is the 16-byte IV followed by the cipher text; for example, a 5-byte
            // plain text pads to one 16-byte block, so the result is 32 bytes.
            byte[] encryptedOut = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, encryptedOut, 0, iv.length);
            System.arraycopy(cipherText, 0, encryptedOut, iv.length, cipherText.length);
            return encryptedOut;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
