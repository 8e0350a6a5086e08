// Stand-in for the e-signature API (MA3): content that can be signed or verified against.
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import java.io.IOException;
import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public interface ISignable {

    byte[] getContentData();

    byte[] getMessageDigest(DigestAlg alg) throws CryptoException, IOException;

    InputStream getAsInputStream() throws IOException;
}
