// Stand-in for the e-signature API (MA3): timestamp-server endpoint, customer credentials and digest algorithm.
package tr.gov.tubitak.uekae.esya.api.infra.tsclient;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

public class TSSettings {

    private final String hostUrl;
    private final int customerId;
    private final String customerPassword;
    private final DigestAlg digestAlg;

    /**
     * The URL and credentials are never read; MA3 would contact that server.
     */
    public TSSettings(String url, int customerId, String password, DigestAlg alg) {
        this.hostUrl = url;
        this.customerId = customerId;
        this.customerPassword = password;
        this.digestAlg = alg == null ? DigestAlg.SHA256 : alg;
    }

    public DigestAlg getDigestAlg() {
        return digestAlg;
    }
}
