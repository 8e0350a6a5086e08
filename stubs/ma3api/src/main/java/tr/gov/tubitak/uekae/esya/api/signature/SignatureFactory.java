// Stand-in for the e-signature API (MA3): opens signed documents as containers.
package tr.gov.tubitak.uekae.esya.api.signature;

import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContainer;

public class SignatureFactory {

    private SignatureFactory() {
    }

    /** Only PAdES (a PDF read with PDFBox) is known to the stand-in. */
    public static SignatureContainer readContainer(SignatureFormat format, InputStream in, Context ctx)
            throws SignatureException {
        if (format != SignatureFormat.PAdES) {
            throw new SignatureException("Unsupported container format " + format);
        }
        return PAdESContainer.read(in, ctx);
    }

    /** Format detection: every container the stand-in reads is a PDF. */
    public static SignatureContainer readContainer(InputStream in, Context ctx) throws SignatureException {
        return readContainer(SignatureFormat.PAdES, in, ctx);
    }
}
