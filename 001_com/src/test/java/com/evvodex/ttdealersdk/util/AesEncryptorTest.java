/*
 * Checks AesEncryptor against independent readers. decrypt() runs crypto.engine's AES engine with
 * padding removal under the same 32-byte key, and the JDK's AES/ECB/PKCS5Padding cipher is a
 * second reader. One test covers a known block and an unaligned text. The other gives decrypt() a
 * wrongly padded block and a truncated ciphertext.
 */
package com.evvodex.ttdealersdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import crypto.engine.AesEngine;
import crypto.engine.InvalidCipherTextException;
import crypto.engine.InvalidPaddingException;
import crypto.engine.padding.PaddedBufferedCipher;
import crypto.engine.params.KeyParameter;

public class AesEncryptorTest {

    private static final HexFormat HEX = HexFormat.of();
    /** FIPS-197 appendix C.3 (AES-256): key 00..1f. */
    private static final byte[] KEY = HEX.parseHex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");

    private static byte[] decrypt(byte[] data) throws InvalidPaddingException {
        PaddedBufferedCipher cipher = new PaddedBufferedCipher(new AesEngine());
        cipher.init(false, new KeyParameter(KEY));
        // getOutputSize only bounds the buffer. processBytes plus doFinal give the real length,
        // and the copy is cut to it, which drops the pad.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        // doFinal checks and strips the pad, and it throws on a bad pad or a length that is not
        // whole 16-byte blocks.
        length += cipher.doFinal(out, length);
        return Arrays.copyOf(out, length);
    }

    @Test
    public void encryptsAesEcbWithPkcs7AndDecryptStripsThePad() throws Exception {
        // The key string's UTF-8 bytes are the key: characters 0..31 give the bytes 00..1f.
        AesEncryptor encryptor = new AesEncryptor(new String(KEY, StandardCharsets.UTF_8));
        byte[] block = HEX.parseHex("00112233445566778899aabbccddeeff");
        byte[] encrypted = encryptor.encrypt(block);
        assertEquals(32, encrypted.length); // an aligned input gets a whole pad block
        // Only the first block is compared with the known value, because the second block holds
        // only padding.
        assertEquals("8ea2b7ca516745bfeafc49904b496089", HEX.formatHex(encrypted, 0, 16));
        assertArrayEquals(block, decrypt(encrypted));

        // An unaligned text, as the server's AES/ECB/PKCS5Padding reads it.
        byte[] text = "{\"firstName\":\"Aminah\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sent = encryptor.encrypt(text);
        Cipher jdk = Cipher.getInstance("AES/ECB/PKCS5Padding");
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Both readers must return the same text, which shows the encryptor's pad matches the
        // JDK's PKCS5 padding.
        assertArrayEquals(text, jdk.doFinal(sent));
        assertArrayEquals(text, decrypt(sent));
    }

    @Test
    public void corruptedPadAndShortFinalBlockAreRefused() throws Exception {
        // A last block ending in ...07 02: the count 2 is in range but the byte before is not 2.
        byte[] plain = new byte[16];
        plain[14] = 7;
        plain[15] = 2;
        AesEngine engine = new AesEngine();
        engine.init(true, new KeyParameter(KEY));
        byte[] corrupted = new byte[16];
        // The block is encrypted raw with no padding step, so decryption meets the bad pad exactly
        // as built.
        engine.processBlock(plain, 0, corrupted, 0);
        assertThrows(InvalidPaddingException.class, () -> decrypt(corrupted));

        byte[] encrypted = new AesEncryptor(new String(KEY, StandardCharsets.UTF_8)).encrypt(new byte[5]);
        // Five bytes encrypt to one 16-byte block. Copying to 20 adds zeros and gives a length
        // that is not a multiple of 16.
        assertThrows(InvalidCipherTextException.class, () -> decrypt(Arrays.copyOf(encrypted, 20)));
    }
}
