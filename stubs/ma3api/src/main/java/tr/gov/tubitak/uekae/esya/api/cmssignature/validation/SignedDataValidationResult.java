// Stand-in for the e-signature API (MA3): result of SignedDataValidation.verify; toString() is the validation text.
package tr.gov.tubitak.uekae.esya.api.cmssignature.validation;

import java.util.ArrayList;
import java.util.List;

import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;

public class SignedDataValidationResult {

    private final List<SignatureValidationResult> results;

    /** Signer results followed by the results of embedded timestamp signers. */
    public SignedDataValidationResult(List<SignatureValidationResult> results) {
        this.results = results == null ? new ArrayList<>() : results;
    }

    /** ALL_VALID iff there is at least one result and every result is VALID. */
    public SignedData_Status getSDStatus() {
        boolean ok = !results.isEmpty();
        for (SignatureValidationResult r : results) {
            ok &= r.getResultType() == ValidationResultType.VALID;
        }
        return ok ? SignedData_Status.ALL_VALID : SignedData_Status.CONTAINS_INVALID;
    }

    public List<SignatureValidationResult> getSDValidationResults() {
        return results;
    }

    /** "Container Validation Result : STATUS", then one block per result, blocks separated by a dashed line. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Container Validation Result : ").append(getSDStatus()).append("\r\n");
        for (SignatureValidationResult r : results) {
            sb.append("--------------------------\r\n").append(r);
        }
        return sb.toString();
    }
}
