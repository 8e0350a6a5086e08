// Stand-in for the e-signature API (MA3): checked exception of the generic signature API.
package tr.gov.tubitak.uekae.esya.api.signature;

public class SignatureException extends Exception {

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignatureException(Throwable cause) {
        super(cause);
    }
}
