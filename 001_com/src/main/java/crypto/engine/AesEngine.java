package crypto.engine;

import crypto.engine.params.KeyParameter;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES as a BlockCipher: each call runs exactly one 16-byte block through the platform's
 * "AES/ECB/NoPadding", so chaining and padding stay with the callers. The key length (16, 24 or 32
 * bytes) chooses AES-128, -192 or -256.
 */
public class AesEngine implements BlockCipher
{
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    public void init(boolean forEncryption, CipherParameters parameters)
    {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(((KeyParameter) parameters).getKey(), "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        try {
            return cipher.update(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new CryptoRuntimeException(e.getMessage());
        }
    }

    public void reset()
    {
        // ECB keeps no state between blocks.
    }
}
