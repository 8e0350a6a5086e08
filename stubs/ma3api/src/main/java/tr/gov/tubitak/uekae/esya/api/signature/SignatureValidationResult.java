// Stand-in for the e-signature API (MA3): outcome of validating one signature.
package tr.gov.tubitak.uekae.esya.api.signature;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;

public interface SignatureValidationResult {

    CertificateStatusInfo getCertificateStatusInfo();

    ValidationResultType getResultType();
}
