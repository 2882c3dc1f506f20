/*
 * Unchecked error for cipher input that cannot be processed, such as an incomplete final block.
 */
package crypto.engine;

public class InvalidCipherTextException extends CryptoRuntimeException
{
    public InvalidCipherTextException(String message)
    {
        super(message);
    }
}
