// Stand-in for the e-signature API (MA3): validation data embedded in a signature (certificates, CRLs, OCSP responses).
package tr.gov.tubitak.uekae.esya.api.signature.attribute;

import java.util.List;

import tr.gov.tubitak.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;

public class CertValidationValues {

    private final List<ECertificate> certificates;
    private final List<ECRL> crls;
    private final List<EBasicOCSPResponse> ocspResponses;

    /** Any list may be null. */
    public CertValidationValues(List<ECertificate> certificates, List<ECRL> crls, List<EBasicOCSPResponse> ocspResponses) {
        this.certificates = certificates;
        this.crls = crls;
        this.ocspResponses = ocspResponses;
    }

    public List<ECertificate> getCertificates() {
        return certificates;
    }

    public List<ECRL> getCrls() {
        return crls;
    }

    public List<EBasicOCSPResponse> getOcspResponses() {
        return ocspResponses;
    }
}
