/*
 * Unchecked base exception for cipher errors, built from a message.
 */
package crypto.engine;

public class CryptoRuntimeException extends RuntimeException
{
    public CryptoRuntimeException(String message)
    {
        super(message);
    }
}
