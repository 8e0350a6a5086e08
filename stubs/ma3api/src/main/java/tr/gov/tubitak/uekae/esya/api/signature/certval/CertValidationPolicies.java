// Stand-in for the e-signature API (MA3): certificate-type name -> validation policy.
package tr.gov.tubitak.uekae.esya.api.signature.certval;

import java.util.LinkedHashMap;
import java.util.Map;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;

public class CertValidationPolicies {

    private static final String DEFAULT = "DEFAULT";

    private final Map<String, ValidationPolicy> policies = new LinkedHashMap<>();

    /** certType may be null; policy may be null. */
    public void register(String certType, ValidationPolicy policy) {
        policies.put(certType, policy);
    }

    /** The policy registered under certType, else under "DEFAULT", else under null; null if none. */
    public ValidationPolicy getPolicy(String certType) {
        ValidationPolicy p = policies.get(certType);
        if (p == null) {
            p = policies.get(DEFAULT);
        }
        return p != null ? p : policies.get(null);
    }
}
