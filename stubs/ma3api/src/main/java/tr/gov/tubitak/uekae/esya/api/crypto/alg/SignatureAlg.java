// Stand-in for the e-signature API (MA3): signature algorithm handle (JCA name).
package tr.gov.tubitak.uekae.esya.api.crypto.alg;

public class SignatureAlg {

    public static final SignatureAlg RSA_SHA256 = new SignatureAlg("SHA256withRSA");

    private final String name;

    private SignatureAlg(String name) {
        this.name = name;
    }

    /** JCA name usable with java.security.Signature.getInstance. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
