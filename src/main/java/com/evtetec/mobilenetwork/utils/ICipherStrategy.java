/*
 * encrypt maps text to bytes; decrypt maps those bytes back to text.
 */
package com.evtetec.mobilenetwork.utils;

/**
 * A reversible string cipher, such as AesCipher.
 */
public interface ICipherStrategy {
    String decrypt(byte[] encryptedBytes);

    byte[] encrypt(String plainText);
}
