// Stand-in for the e-signature API (MA3): the CertID of an OCSP request/response.
package tr.gov.tubitak.uekae.esya.api.asn.ocsp;

import org.bouncycastle.cert.ocsp.CertificateID;

import tr.gov.tubitak.uekae.esya.api.common.util.StringUtil;

public class ECertID {

    private final CertificateID id;

    public ECertID(CertificateID id) {
        this.id = id;
    }

    public CertificateID unwrap() {
        return id;
    }

    /** Same format as ECertificate.getSerialNumberHex(). */
    public String getSerialNumberInHex() {
        return StringUtil.toString(id.getSerialNumber().toByteArray());
    }
}
