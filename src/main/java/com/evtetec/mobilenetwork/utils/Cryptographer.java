/*
 * Forwards encrypt and decrypt to the ICipherStrategy fixed at construction and adds nothing, so
 * output, failures and null handling are the strategy's.
 */
package com.evtetec.mobilenetwork.utils;

/**
 * Encrypts and decrypts through the cipher strategy it is given.
 */
public class Cryptographer {
    private final ICipherStrategy mStrategy;

    public Cryptographer(ICipherStrategy strategy) {
        this.mStrategy = strategy;
    }

    public String decrypt(byte[] encryptedBytes) {
        return this.mStrategy.decrypt(encryptedBytes);
    }

    public byte[] encrypt(String plainText) {
        return this.mStrategy.encrypt(plainText);
    }
}
