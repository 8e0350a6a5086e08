// Stand-in for the e-signature API (MA3): checked exception of the CMS layer (unrelated to ESYAException).
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

public class CMSSignatureException extends SignatureException {

    public CMSSignatureException(String message) {
        super(message);
    }

    public CMSSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
