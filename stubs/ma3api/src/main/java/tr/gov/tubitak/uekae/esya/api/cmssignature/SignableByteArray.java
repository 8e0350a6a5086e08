// Stand-in for the e-signature API (MA3): in-memory content (e.g. the detached content of a .p7s).
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public class SignableByteArray implements ISignable {

    private final byte[] data;

    public SignableByteArray(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getContentData() {
        return data;
    }

    @Override
    public byte[] getMessageDigest(DigestAlg alg) throws CryptoException {
        try {
            return MessageDigest.getInstance(alg.getName()).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("Unknown digest " + alg.getName(), e);
        }
    }

    @Override
    public InputStream getAsInputStream() {
        return new ByteArrayInputStream(data);
    }
}
