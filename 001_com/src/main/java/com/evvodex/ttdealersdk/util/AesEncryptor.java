package com.evvodex.ttdealersdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import crypto.engine.AesEngine;
import crypto.engine.InvalidPaddingException;
import crypto.engine.padding.PKCS7Padding;
import crypto.engine.padding.PaddedBufferedCipher;
import crypto.engine.params.KeyParameter;

/**
 * AES in ECB mode with PKCS7 padding. The key string's UTF-8 bytes are the key, so a 32-character
 * key gives AES-256.
 */
public class AesEncryptor {

    private final PaddedBufferedCipher cipher;

    public AesEncryptor(String key) {
        cipher = new PaddedBufferedCipher(new AesEngine(), new PKCS7Padding());
        cipher.init(true, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
    }

    public byte[] encrypt(byte[] data) throws InvalidPaddingException {
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        length += cipher.doFinal(out, length);
        return Arrays.copyOf(out, length);
    }
}
