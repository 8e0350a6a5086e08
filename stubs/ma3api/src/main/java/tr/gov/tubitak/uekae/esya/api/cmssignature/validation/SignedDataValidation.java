// Stand-in for the e-signature API (MA3): the CAdES verifier.
package tr.gov.tubitak.uekae.esya.api.cmssignature.validation;

import java.util.Map;

import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;

public class SignedDataValidation {

    /** Verifies every SignerInfo of the CMS bytes (params: EParameters keys). */
    public SignedDataValidationResult verify(byte[] contentInfo, Map<String, Object> params) throws CMSSignatureException {
        throw new UnsupportedOperationException("CMS verification is not written yet");
    }
}
