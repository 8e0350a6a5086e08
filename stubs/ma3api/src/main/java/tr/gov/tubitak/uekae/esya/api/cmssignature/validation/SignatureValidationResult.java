// Stand-in for the e-signature API (MA3): verdict on one CMS SignerInfo or on one embedded timestamp signer.
package tr.gov.tubitak.uekae.esya.api.cmssignature.validation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;

public class SignatureValidationResult implements tr.gov.tubitak.uekae.esya.api.signature.SignatureValidationResult {

    private final ECertificate signerCertificate;
    private final Calendar signingTime;
    private final ValidationResultType resultType;
    private final CertificateStatusInfo certificateStatusInfo;
    private final String details;

    /** signingTime, certificateStatusInfo and details may be null. */
    public SignatureValidationResult(ECertificate signerCertificate, Calendar signingTime, ValidationResultType resultType,
            CertificateStatusInfo certificateStatusInfo, String details) {
        this.signerCertificate = signerCertificate;
        this.signingTime = signingTime;
        this.resultType = resultType;
        this.certificateStatusInfo = certificateStatusInfo;
        this.details = details;
    }

    public ECertificate getSignerCertificate() {
        return signerCertificate;
    }

    public Calendar getSigningTime() {
        return signingTime;
    }

    @Override
    public ValidationResultType getResultType() {
        return resultType;
    }

    @Override
    public CertificateStatusInfo getCertificateStatusInfo() {
        return certificateStatusInfo;
    }

    public CertificateStatusInfo getCertStatusInfo() {
        return certificateStatusInfo;
    }

    /** The check lines of this result (may be null). */
    public String getDetails() {
        return details;
    }

    /** One block of the validation text: signer name, signing time, verdict and details. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Signer : ").append(signerCertificate == null ? "?" : signerCertificate.getSubject()).append("\r\n");
        if (signingTime != null) {
            sb.append("Signing Time : ")
                    .append(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(signingTime.getTime())).append("\r\n");
        }
        sb.append("Result : ").append(resultType).append("\r\n");
        if (details != null && !details.isEmpty()) {
            sb.append(details).append("\r\n");
        }
        return sb.toString();
    }
}
