/*
 * Base state for ciphers that gather input into a block-sized buffer before handing whole blocks
 * to a wrapped BlockCipher. Subclasses assign the cipher and buffer fields.
 */
package crypto.engine;

public class BufferedCipher
{
    protected byte[] buffer;

    /**
     * Number of filled bytes in buffer, from 0 up to buffer.length.
     */
    protected int bufferOffset;

    protected boolean forEncryption;

    protected BlockCipher cipher;


    protected BufferedCipher()
    {
    }


    public int getBlockSize() 
    {
        return cipher.getBlockSize();
    }

    
    /**
     * Zeroes the buffer and resets the underlying cipher.
     */
    public void reset()
    {
        int length = buffer.length;
        for (int i=0; i<length; i++)
        {
            buffer[i] = 0;
        }
        bufferOffset = 0;
        cipher.reset();
    }
}
