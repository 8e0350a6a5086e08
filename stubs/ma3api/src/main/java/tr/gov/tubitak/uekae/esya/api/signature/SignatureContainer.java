// Stand-in for the e-signature API (MA3): a signed document (a PAdES PDF).
package tr.gov.tubitak.uekae.esya.api.signature;

import java.io.OutputStream;
import java.util.List;

public interface SignatureContainer {

    /** Signatures in document order. */
    List<Signature> getSignatures();

    ContainerValidationResult verifyAll();

    void write(OutputStream out) throws SignatureException;
}
