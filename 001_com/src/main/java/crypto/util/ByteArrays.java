/*
 * Sets every element of an array to one byte value; a null array throws when its length is read.
 */
package crypto.util;

public final class ByteArrays
{
    public static void fill(byte[] array, byte value)
    {
        int length = array.length;
        for (int i=0; i<length; i++)
        {
            array[i] = value;
        }
    }
}
