/*
 * Holds three int counters and a 255-byte buffer as public, mutable fields.
 */
package app.model;

final class ByteState
{
    public int firstCount;

    public int secondCount;

    public int thirdCount;

    public byte[] buffer = new byte[255];
}
