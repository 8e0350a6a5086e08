// Stand-in for the e-signature API (MA3): the outcome of validating one certificate (chain, revocation data used, revoked flag).
package tr.gov.tubitak.uekae.esya.api.certificate.validation.check.certificate;

import java.util.List;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;

public class CertificateStatusInfo {

    private final List<ECertificate> trustedCertificates;
    private final List<CRLStatusInfo> crlInfoList;
    private final List<OCSPResponseStatusInfo> ocspResponseInfoList;
    private final boolean revoked;

    /** Any list may be null. */
    public CertificateStatusInfo(List<ECertificate> trustedCertificates, List<CRLStatusInfo> crlInfoList,
            List<OCSPResponseStatusInfo> ocspResponseInfoList, boolean revoked) {
        this.trustedCertificates = trustedCertificates;
        this.crlInfoList = crlInfoList;
        this.ocspResponseInfoList = ocspResponseInfoList;
        this.revoked = revoked;
    }

    public List<ECertificate> getTrustedCertificates() {
        return trustedCertificates;
    }

    public List<CRLStatusInfo> getCRLInfoList() {
        return crlInfoList;
    }

    public List<OCSPResponseStatusInfo> getOCSPResponseInfoList() {
        return ocspResponseInfoList;
    }

    public boolean isRevoked() {
        return revoked;
    }
}
