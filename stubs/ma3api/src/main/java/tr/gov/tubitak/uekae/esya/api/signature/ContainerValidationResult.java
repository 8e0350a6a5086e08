// Stand-in for the e-signature API (MA3): outcome of validating every signature of a container.
package tr.gov.tubitak.uekae.esya.api.signature;

import java.util.Map;

public interface ContainerValidationResult {

    ContainerValidationResultType getResultType();

    /** Every signature (document timestamps included) with its result, in document order. */
    Map<Signature, SignatureValidationResult> getSignatureValidationResults();
}
