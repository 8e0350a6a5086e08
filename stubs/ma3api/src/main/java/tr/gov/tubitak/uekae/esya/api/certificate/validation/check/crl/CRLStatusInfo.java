// Stand-in for the e-signature API (MA3): one CRL used while validating a certificate.
package tr.gov.tubitak.uekae.esya.api.certificate.validation.check.crl;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;

public class CRLStatusInfo {

    private final ECRL crl;

    public CRLStatusInfo(ECRL crl) {
        this.crl = crl;
    }

    public ECRL getCRL() {
        return crl;
    }
}
