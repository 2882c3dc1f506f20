/*
 * Turns a stream of input bytes into whole-block cipher calls, adding padding on encryption and
 * removing it on decryption. init must be called first. processBytes then processes every full
 * block it can while always holding back the last block, whether partial or full, in the buffer.
 * doFinal pads and processes that remainder when encrypting, or decrypts the held block and strips
 * its padding when decrypting. getOutputSize and getUpdateOutputSize let callers size output
 * arrays before calling.
 */
package crypto.engine.padding;

import crypto.engine.BlockCipher;
import crypto.engine.BufferedCipher;
import crypto.engine.CipherParameters;
import crypto.engine.InvalidCipherTextException;
import crypto.engine.InvalidPaddingException;
import crypto.engine.OutputLengthException;
import crypto.engine.params.ParametersWithRandom;

public class PaddedBufferedCipher extends BufferedCipher
{
    BlockPadding padding;

    public PaddedBufferedCipher(
            BlockCipher cipher,
            BlockPadding padding)
    {
        this.cipher = cipher;
        this.padding = padding;
        // Exactly one block long; processBytes and doFinal treat buffer.length and the block size
        // as the same value.
        buffer = new byte[cipher.getBlockSize()];
        bufferOffset = 0;
    }


    public PaddedBufferedCipher(
            BlockCipher cipher)
    {
        this(cipher, new PKCS7Padding());
    }


    public void init(
            boolean forEncryption,
            CipherParameters parameters)
    {
        this.forEncryption = forEncryption;
        // Clears leftover bytes and the cipher state before re-keying, so data from an earlier
        // message never carries over.
        reset();

        // A random-source wrapper is unwrapped: its random goes to the padding and its inner
        // parameters go to the cipher. Any other parameters leave the padding with a null random.
        if (parameters instanceof ParametersWithRandom) {
            ParametersWithRandom rv = (ParametersWithRandom)parameters;
            padding.init(rv.getRandom());
            cipher.init(forEncryption, rv.getParameters());
        }
        else {
            padding.init(null);
            cipher.init(forEncryption, parameters);
        }
    }


    /**
     * Total bytes that processBytes plus doFinal produce when length more bytes are fed. Example
     * with 16-byte blocks and 5 bytes held: 27 new bytes give a total of 32 with leftOver 0, so
     * encryption returns 48 (an extra padding block) and decryption returns 32; 20 new bytes give
     * 25 - 9 + 16 = 32.
     */
    public int getOutputSize(
            int length) 
    {
        int total = length + bufferOffset;
        int leftOver = total % buffer.length;

        if (leftOver == 0) {
            if (forEncryption) {
                return total + buffer.length;
            }
            return total;
        }

        return total - leftOver + buffer.length;
    }


    /**
     * Bytes processBytes will write for length more bytes; one block is held back when the total
     * is a multiple of the block size. Example with 16-byte blocks and 5 held: 27 new gives 32 -
     * 16 = 16, and 20 new gives 25 - 9 = 16. A total of 0 gives -16, which the caller below treats
     * as no output.
     */
    public int getUpdateOutputSize(
            int length)
    {
        int total = length + bufferOffset;
        int leftOver = total % buffer.length;

        if (leftOver == 0) {
            return total - buffer.length;
        }

        return total - leftOver;
    }


    public int processBytes(
            byte[] in,
            int inOffset,
            int length,
            byte[] out,
            int outOffset)
        throws OutputLengthException
    {
        if (length < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = getBlockSize();
        int resultLen = 0;
        // Free space left in the held block; input up to this size is only buffered, not
        // processed.
        int gapLen = buffer.length - bufferOffset;

        // Checked before any byte is copied, so a too-short output array leaves the buffer and
        // cipher untouched.
        int outputLen = getUpdateOutputSize(length);
        if (outputLen > 0) {
            if (outOffset + outputLen > out.length) {
                throw new OutputLengthException("output buffer too short");
            }
        }

        // Strictly greater: input that exactly fills the gap stays buffered, which keeps a
        // complete block for doFinal.
        if (length > gapLen) {
            System.arraycopy(in, inOffset, buffer, bufferOffset, gapLen);
            // The held block is completed and processed first, so output stays in input order.
            resultLen += cipher.processBlock(buffer, 0, out, outOffset);
            bufferOffset = 0;
            length -= gapLen;
            inOffset += gapLen;
            // Again strictly greater, so the last full block of input is buffered rather than
            // processed.
            while (length > buffer.length) {
                resultLen += cipher.processBlock(in, inOffset, out, outOffset+resultLen);
                length -= blockSize;
                inOffset += blockSize;
            }
        }

        // After the branch above, between 1 byte and one full block remains; otherwise the whole
        // input, which may be 0 bytes, fits in the gap.
        System.arraycopy(in, inOffset, buffer, bufferOffset, length);
        bufferOffset += length;

        return resultLen;
    }


    public int doFinal(
            byte[] out,
            int outOffset)
        throws InvalidCipherTextException,
               InvalidPaddingException
    {
        int blockSize = cipher.getBlockSize();
        int resultLen = 0;

        if (forEncryption) {
            // A full held block is emitted unchanged and padding then fills a fresh block, so
            // block-aligned input always gains a whole padding block. The output therefore needs
            // room for two blocks.
            if (bufferOffset == blockSize) {
                if (outOffset + (2*blockSize) > out.length) {
                    // Resetting here drops the held bytes, so the message has to be fed again from
                    // the start.
                    reset();
                    throw new OutputLengthException("output buffer too short");
                }
                resultLen = cipher.processBlock(buffer, 0, out, outOffset);
                bufferOffset = 0;
            }

            // Pads from bufferOffset to the end of the block. Example with PKCS7Padding, 16-byte
            // blocks and 5 bytes held: 11 bytes of value 11 are written.
            padding.addPadding(buffer, bufferOffset);
            resultLen += cipher.processBlock(buffer, 0, out, outOffset + resultLen);
            // Clears the padded plaintext and readies the cipher for the next message.
            reset();
        }
        else {
            // Decryption input must be whole blocks. Because processBytes always keeps the last
            // block buffered, anything other than a full buffer here means a partial block, and
            // empty input fails too.
            if (bufferOffset != blockSize) {
                reset();
                throw new InvalidCipherTextException("last block incomplete in decryption");
            }

            // Decrypts in place so the padding can be read and stripped before anything reaches
            // out.
            resultLen = cipher.processBlock(buffer, 0, buffer, 0);
            bufferOffset = 0;

            try {
                // Subtracts the pad count from the block length. Example: a 16-byte block ending
                // in four bytes of value 4 leaves 12 plaintext bytes to copy.
                resultLen -= padding.padCount(buffer);
                System.arraycopy(buffer, 0, out, outOffset, resultLen);
            }
            finally {
                //
                // Scrubbing plain-text bytes on (throws) exception.
                //
                reset();
            }
        }

        return resultLen;
    }
}
