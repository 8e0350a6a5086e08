// Stand-in for the e-signature API (MA3): base checked exception of the API.
package tr.gov.tubitak.uekae.esya.api.common;

public class ESYAException extends Exception {

    public ESYAException(String message) {
        super(message);
    }

    public ESYAException(String message, Throwable cause) {
        super(message, cause);
    }

    public ESYAException(Throwable cause) {
        super(cause);
    }
}
