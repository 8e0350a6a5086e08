// Stand-in for the e-signature API (MA3): the Context of PAdES (PDF) containers.
package tr.gov.tubitak.uekae.esya.api.pades.pdfbox;

import java.net.URI;

import tr.gov.tubitak.uekae.esya.api.signature.Context;
import tr.gov.tubitak.uekae.esya.api.signature.config.Config;

public class PAdESContext extends Context {

    public PAdESContext() {
        setPAdES(true);
    }

    public PAdESContext(URI baseUri, Config config) {
        super(baseUri, config);
        setPAdES(true);
    }
}
