// Stand-in for the e-signature API (MA3): timestamp-server settings used by upgrades to ES-T.
package tr.gov.tubitak.uekae.esya.api.signature.config;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

public class TimestampConfig {

    private final String url;
    private final String user;
    private final String password;
    private final DigestAlg digestAlg;

    public TimestampConfig(String url, String user, String password, DigestAlg alg) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.digestAlg = alg == null ? DigestAlg.SHA256 : alg;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public DigestAlg getDigestAlg() {
        return digestAlg;
    }
}
