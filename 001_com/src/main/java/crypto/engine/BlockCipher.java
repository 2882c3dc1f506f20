/*
 * Contract for a fixed-size block cipher that transforms exactly one block per processBlock call.
 */
package crypto.engine;

public interface BlockCipher
{
    void init(boolean forEncryption, CipherParameters parameters);

    int getBlockSize();

    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
