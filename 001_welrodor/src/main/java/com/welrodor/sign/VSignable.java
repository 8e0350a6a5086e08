/*
 * Adapts a digest that was computed elsewhere to the ESYA ISignable interface, so a signature can
 * be built from the hash alone.
 */
package com.welrodor.sign;

import java.io.IOException;
import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public class VSignable implements ISignable {

    private byte[] hashDeger = null;

    public VSignable(byte[] hashValue) {
        this.hashDeger = hashValue;
    }

    /**
     * Neither content accessor supplies data; both return null, leaving getMessageDigest as the
     * only source the signer can use.
     */
    @Override
    public InputStream getAsInputStream() throws IOException {
        return null;
    }

    @Override
    public byte[] getContentData() {
        return null;
    }

    // Returns the precomputed hash regardless of the requested algorithm.
    @Override
    public byte[] getMessageDigest(DigestAlg digestAlg) throws CryptoException, IOException {
        return hashDeger;
    }

}
