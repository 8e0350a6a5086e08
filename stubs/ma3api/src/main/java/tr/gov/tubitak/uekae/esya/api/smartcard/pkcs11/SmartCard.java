// Stand-in for the e-signature API (MA3): a session-based token (the stand-in's software token).
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.io.IOException;
import java.util.List;

import sun.security.pkcs11.wrapper.PKCS11Exception;

public class SmartCard {

    private static final String TODO = "the software smart-card token is not written yet";

    public SmartCard(CardType type) throws PKCS11Exception, IOException {
        throw new UnsupportedOperationException(TODO);
    }

    public long openSession(long slot) throws PKCS11Exception {
        throw new UnsupportedOperationException(TODO);
    }

    public void closeSession(long session) throws PKCS11Exception {
        throw new UnsupportedOperationException(TODO);
    }

    public void login(long session, String pin) throws PKCS11Exception {
        throw new UnsupportedOperationException(TODO);
    }

    public void logout(long session) throws PKCS11Exception {
        throw new UnsupportedOperationException(TODO);
    }

    /** DER of the signing certificates on the token. */
    public List<byte[]> getSignatureCertificates(long session) throws PKCS11Exception, SmartCardException {
        throw new UnsupportedOperationException(TODO);
    }
}
