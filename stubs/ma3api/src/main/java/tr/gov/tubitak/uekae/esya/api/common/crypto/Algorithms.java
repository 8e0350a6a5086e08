// Stand-in for the e-signature API (MA3): algorithm name constants.
package tr.gov.tubitak.uekae.esya.api.common.crypto;

public class Algorithms {

    public static final String DIGEST_SHA256 = "SHA-256";

    private Algorithms() {
    }
}
