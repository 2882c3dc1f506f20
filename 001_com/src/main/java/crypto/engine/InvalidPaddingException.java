/*
 * Checked error raised when the padding of a decrypted block fails validation.
 */
package crypto.engine;

public class InvalidPaddingException extends CryptoException
{
    public InvalidPaddingException(String message)
    {
        super(message);
    }
}
