// Stand-in for the e-signature API (MA3): something that signs bytes with a private key it keeps (a token).
package tr.gov.tubitak.uekae.esya.api.crypto;

import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public interface BaseSigner {

    /** The signature value (PKCS#1 v1.5) over data, hashed with the signer's algorithm. */
    byte[] sign(byte[] data) throws CryptoException;

    /** JCA name of the signature algorithm, e.g. SHA256withRSA. */
    String getAlgorithmName();
}
