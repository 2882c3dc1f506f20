/*
 * Thrown when the output array is too short for the bytes a call would write.
 */
package crypto.engine;

public class OutputLengthException extends InvalidCipherTextException
{
    public OutputLengthException(String message)
    {
        super(message);
    }
}
