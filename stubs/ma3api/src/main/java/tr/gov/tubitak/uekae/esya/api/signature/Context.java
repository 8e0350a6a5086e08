// Stand-in for the e-signature API (MA3): settings for reading, validating and upgrading containers.
package tr.gov.tubitak.uekae.esya.api.signature;

import java.net.URI;
import java.util.Calendar;

import tr.gov.tubitak.uekae.esya.api.signature.config.Config;

public class Context {

    private URI baseURI;
    private Config config;
    private Calendar validationTime;
    private boolean pades;
    private boolean validationTimeSigningTime;

    public Context() {
        this(null, null);
    }

    /** baseUri: directory against which relative files (policies, stores) are resolved; may be null. */
    public Context(URI baseUri, Config config) {
        this.baseURI = baseUri;
        this.config = config == null ? new Config() : config;
    }

    public URI getBaseURI() {
        return baseURI;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setValidationTime(Calendar time) {
        this.validationTime = time;
    }

    public void setPAdES(boolean pades) {
        this.pades = pades;
    }

    public void setValidationTimeSigningTime(boolean b) {
        this.validationTimeSigningTime = b;
    }
}
