package crypto.engine.padding;

import crypto.engine.InvalidPaddingException;

import java.security.SecureRandom;

public class PKCS7Padding implements BlockPadding
{
    public void init(SecureRandom random)
    {
        // nothing to do.
    }


    /**
     * Fills the block from offset to its end with the number of pad bytes.
     */
    public int addPadding(byte[] block, int offset)
    {
        // With an 8-byte block and offset 5, three bytes are written, each set to 3.
        byte padding = (byte)(block.length - offset);
        while (offset < block.length) {
            block[offset] = padding;
            offset++;
        }
        return padding;
    }


    /**
     * Returns the number of pad bytes at the end of the block.
     */
    public int padCount(byte[] block)
        throws InvalidPaddingException
    {
        // Masked so the last byte reads as 0 to 255.
        int count = block[block.length-1] & 0xff;
        // A count of zero, or one longer than the block, cannot be valid.
        if (count > block.length || count == 0) {
            throw new InvalidPaddingException("pad block corrupted");
        }
        for (int i=1; i<=count; i++) {
            if (block[block.length - i] != count) {
                throw new InvalidPaddingException("pad block corrupted");
            }
        }
        return count;
    }
}
