/*
 * Contract for schemes that fill the tail of a block, and later report how many trailing bytes of
 * a block are padding.
 */
package crypto.engine.padding;

import crypto.engine.InvalidPaddingException;

import java.security.SecureRandom;

public interface BlockPadding
{
    void init(SecureRandom random);

    int addPadding(byte[] padding, int offset);

    int padCount(byte[] block)
        throws InvalidPaddingException;
}
