// Stand-in for the e-signature API (MA3): validation part of the XAdES config.
package tr.gov.tubitak.uekae.esya.api.xmlsignature.config;

import java.io.FileInputStream;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;

public class ValidationConfig {

    private final String policyFile;
    private CertValidationPolicies certValidationPolicies;

    ValidationConfig(String policyFile) {
        this.policyFile = policyFile;
    }

    /** The policy file named in the config; null if none. */
    public String getPolicyFile() {
        return policyFile;
    }

    public void setCertValidationPolicies(CertValidationPolicies p) {
        this.certValidationPolicies = p;
    }

    /** The policies set, else the config's policy file read as the default policy; null if neither works. */
    public CertValidationPolicies getCertValidationPolicies() {
        if (certValidationPolicies == null && policyFile != null) {
            try {
                CertValidationPolicies p = new CertValidationPolicies();
                p.register(null, PolicyReader.readValidationPolicy(new FileInputStream(policyFile)));
                certValidationPolicies = p;
            } catch (Exception e) {
                return null;
            }
        }
        return certValidationPolicies;
    }
}
