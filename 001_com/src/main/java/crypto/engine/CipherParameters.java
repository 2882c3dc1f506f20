package crypto.engine;

/**
 * Marker for anything a cipher can be initialised with.
 */
public interface CipherParameters
{
}
