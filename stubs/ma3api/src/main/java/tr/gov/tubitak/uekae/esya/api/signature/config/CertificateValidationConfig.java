// Stand-in for the e-signature API (MA3): grace period and revocation freshness settings.
package tr.gov.tubitak.uekae.esya.api.signature.config;

public class CertificateValidationConfig {

    private long gracePeriodInSeconds;
    private long lastRevocationPeriodInSeconds = 200L * 24 * 60 * 60;
    private boolean useValidationDataPublishedAfterCreation;
    private boolean validateCertificateBeforeSigning;

    public long getGracePeriodInSeconds() {
        return gracePeriodInSeconds;
    }

    public void setGracePeriodInSeconds(long s) {
        this.gracePeriodInSeconds = s;
    }

    public long getLastRevocationPeriodInSeconds() {
        return lastRevocationPeriodInSeconds;
    }

    public void setLastRevocationPeriodInSeconds(long s) {
        this.lastRevocationPeriodInSeconds = s;
    }

    public void setUseValidationDataPublishedAfterCreation(boolean b) {
        this.useValidationDataPublishedAfterCreation = b;
    }

    public void setValidateCertificateBeforeSigning(boolean b) {
        this.validateCertificateBeforeSigning = b;
    }
}
