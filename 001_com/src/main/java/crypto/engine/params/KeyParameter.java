/*
 * Holds a private copy of a key or of a slice of one, so later changes to the caller's array do
 * not affect it. getKey returns that internal copy itself, not a new one.
 */
package crypto.engine.params;

import crypto.engine.CipherParameters;

public class KeyParameter implements CipherParameters
{
    private byte[] key;

    public KeyParameter(byte[] key)
    {
        this(key, 0, key.length);
    }

    public KeyParameter(
            byte[] key,
            int keyOffset,
            int keyLen)
    {
        this.key = new byte[keyLen];
        System.arraycopy(key, keyOffset, this.key, 0, keyLen);
    }

    public byte[] getKey()
    {
        return key;
    }
}
