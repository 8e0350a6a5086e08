// Stand-in for the e-signature API (MA3): digest algorithm handle (JCA name).
package tr.gov.tubitak.uekae.esya.api.crypto.alg;

public enum DigestAlg {
    SHA256("SHA-256");

    private final String name;

    DigestAlg(String name) {
        this.name = name;
    }

    /** JCA name usable with MessageDigest.getInstance. */
    public String getName() {
        return name;
    }
}
