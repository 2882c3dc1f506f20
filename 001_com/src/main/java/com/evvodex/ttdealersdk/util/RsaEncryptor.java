package com.evvodex.ttdealersdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts short texts with an RSA public key read from an X.509 SubjectPublicKeyInfo DER stream.
 */
public class RsaEncryptor {

    private PublicKey publicKey;

    /**
     * Reads the whole stream and closes it.
     */
    public RsaEncryptor loadPublicKey(InputStream der, String algorithm) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = der) {
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, n);
            }
        }
        publicKey = KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(bytes.toByteArray()));
        return this;
    }

    /**
     * Encrypts the UTF-8 bytes of plain.
     */
    public byte[] encrypt(String plain, String transformation) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }
}
