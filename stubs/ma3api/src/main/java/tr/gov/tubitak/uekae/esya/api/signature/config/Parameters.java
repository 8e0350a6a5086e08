// Stand-in for the e-signature API (MA3): boolean switches of the signature API.
package tr.gov.tubitak.uekae.esya.api.signature.config;

public class Parameters {

    private boolean checkPolicyUri;
    private boolean forceStrictReferenceUse;
    private boolean trustSigningTime;
    private boolean useCAdESATSv2;
    private boolean validateTimestampWhileSigning;
    private boolean writeReferencedValidationDataToFileOnUpgrade;

    public void setCheckPolicyUri(boolean b) {
        this.checkPolicyUri = b;
    }

    public void setForceStrictReferenceUse(boolean b) {
        this.forceStrictReferenceUse = b;
    }

    public void setTrustSigningTime(boolean b) {
        this.trustSigningTime = b;
    }

    public void setUseCAdESATSv2(boolean b) {
        this.useCAdESATSv2 = b;
    }

    public void setValidateTimestampWhileSigning(boolean b) {
        this.validateTimestampWhileSigning = b;
    }

    public void setWriteReferencedValidationDataToFileOnUpgrade(boolean b) {
        this.writeReferencedValidationDataToFileOnUpgrade = b;
    }
}
