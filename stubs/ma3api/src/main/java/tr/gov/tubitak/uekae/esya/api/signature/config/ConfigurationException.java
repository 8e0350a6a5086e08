// Stand-in for the e-signature API (MA3): a signature configuration that cannot be read.
package tr.gov.tubitak.uekae.esya.api.signature.config;

import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

public class ConfigurationException extends SignatureException {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
