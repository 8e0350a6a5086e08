// Stand-in for the e-signature API (MA3): XAdES context (base directory and xmlsignature config).
package tr.gov.tubitak.uekae.esya.api.xmlsignature;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.config.Config;

public class Context {

    private final String baseUri;
    private Config config;

    /** baseUri: directory against which relative references are resolved. */
    public Context(String baseUri) {
        this.baseUri = baseUri;
    }

    public String getBaseURI() {
        return baseUri;
    }

    public void setConfig(Config c) {
        this.config = c;
    }

    public Config getConfig() {
        return config;
    }
}
