/*
 * Checked base exception for cipher errors, built from a message only.
 */
package crypto.engine;

public class CryptoException extends Exception
{
    public CryptoException(String message)
    {
        super(message);
    }


    public Throwable getCause()
    {
        return cause;
    }


    private Throwable cause;
}
