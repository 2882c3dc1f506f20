/*
 * Pairs an IV byte array with wrapped inner cipher parameters, and reads both back through two
 * getters.
 */
package crypto.engine.params;

import crypto.engine.CipherParameters;

public class ParametersWithIV implements CipherParameters
{
    private byte[] iv;
    private CipherParameters parameters;


    public byte[] getIv()
    {
        return iv;
    }


    public CipherParameters getParameters()
    {
        return parameters;
    }

}
