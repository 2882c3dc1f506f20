/*
 * Wraps inner cipher parameters together with a random source. PaddedBufferedCipher.init unwraps
 * it, giving the random to the padding and the inner parameters to the cipher.
 */
package crypto.engine.params;

import crypto.engine.CipherParameters;

import java.security.SecureRandom;

public class ParametersWithRandom implements CipherParameters
{
    private SecureRandom random;
    private CipherParameters parameters;


    public SecureRandom getRandom() 
    {
        return random;
    }


    public CipherParameters getParameters() 
    {
        return parameters;
    }
}
