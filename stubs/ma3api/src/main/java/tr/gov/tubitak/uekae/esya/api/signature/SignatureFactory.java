// Stand-in for the e-signature API (MA3): opens signed documents as containers.
package tr.gov.tubitak.uekae.esya.api.signature;

import java.io.InputStream;

public class SignatureFactory {

    private SignatureFactory() {
    }

    public static SignatureContainer readContainer(SignatureFormat format, InputStream in, Context ctx)
            throws SignatureException {
        throw new UnsupportedOperationException("PAdES container reading is not written yet");
    }

    public static SignatureContainer readContainer(InputStream in, Context ctx) throws SignatureException {
        return readContainer(SignatureFormat.PAdES, in, ctx);
    }
}
