// Stand-in for the e-signature API (MA3): a session-based token (the stand-in's software token).
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Sessions on the software token (SoftToken). Errors are PKCS11Exception with the CKR_* code a card
 * gives: a wrong PIN is CKR_PIN_INCORRECT, an unknown slot CKR_SLOT_ID_INVALID, an unknown session
 * CKR_SESSION_HANDLE_INVALID, use of the key before login CKR_USER_NOT_LOGGED_IN.
 */
public class SmartCard {

    static final long CKR_SLOT_ID_INVALID = 0x03L;
    static final long CKR_FUNCTION_FAILED = 0x06L;
    static final long CKR_KEY_HANDLE_INVALID = 0x60L;
    static final long CKR_PIN_INCORRECT = 0xA0L;
    static final long CKR_SESSION_HANDLE_INVALID = 0xB3L;
    static final long CKR_USER_NOT_LOGGED_IN = 0x101L;

    private static final AtomicLong NEXT = new AtomicLong(1);
    /** session -> logged in */
    private final Map<Long, Boolean> sessions = new ConcurrentHashMap<>();

    public SmartCard(CardType type) throws PKCS11Exception, IOException {
        if (type == null) {
            throw new IOException("No card type");
        }
    }

    public long openSession(long slot) throws PKCS11Exception {
        if (slot != SoftToken.SLOT) {
            throw error(CKR_SLOT_ID_INVALID);
        }
        long s = NEXT.getAndIncrement();
        sessions.put(s, Boolean.FALSE);
        return s;
    }

    public void closeSession(long session) throws PKCS11Exception {
        if (sessions.remove(session) == null) {
            throw error(CKR_SESSION_HANDLE_INVALID);
        }
    }

    public void login(long session, String pin) throws PKCS11Exception {
        check(session);
        if (pin == null || !pin.equals(SoftToken.pin())) {
            throw error(CKR_PIN_INCORRECT);
        }
        sessions.put(session, Boolean.TRUE);
    }

    public void logout(long session) throws PKCS11Exception {
        check(session);
        sessions.put(session, Boolean.FALSE);
    }

    /** DER of the signing certificates on the token. */
    public List<byte[]> getSignatureCertificates(long session) throws PKCS11Exception, SmartCardException {
        check(session);
        try {
            return List.of(SoftToken.get().getSignerCertificate().getEncoded());
        } catch (CertificateEncodingException e) {
            throw new SmartCardException("Cannot read the certificate", e);
        }
    }

    /**
     * Signs data (alg: JCA name, e.g. SHA256withRSA) with the key of the certificate whose serial
     * (BigInteger bytes) is given; the session must be logged in. Used by SCSignerWithCertSerialNo.
     */
    public byte[] signDataWithCertSerialNo(long session, byte[] certSerialNo, String alg, byte[] data)
            throws PKCS11Exception {
        if (!check(session)) {
            throw error(CKR_USER_NOT_LOGGED_IN);
        }
        SoftToken t = SoftToken.get();
        if (!new BigInteger(certSerialNo).equals(t.getSignerCertificate().getSerialNumber())) {
            throw error(CKR_KEY_HANDLE_INVALID);
        }
        try {
            Signature s = Signature.getInstance(alg);
            s.initSign(t.getSignerKey());
            s.update(data);
            return s.sign();
        } catch (GeneralSecurityException e) {
            throw error(CKR_FUNCTION_FAILED);
        }
    }

    private boolean check(long session) throws PKCS11Exception {
        Boolean in = sessions.get(session);
        if (in == null) {
            throw error(CKR_SESSION_HANDLE_INVALID);
        }
        return in;
    }

    /** getMessage() is the CKR_* name, as with a card (the constructor differs between JDK 17 updates). */
    static PKCS11Exception error(long code) {
        try {
            return PKCS11Exception.class.getConstructor(long.class, String.class).newInstance(code, null);
        } catch (ReflectiveOperationException e) {
            try {
                return PKCS11Exception.class.getConstructor(long.class).newInstance(code);
            } catch (ReflectiveOperationException e2) {
                throw new IllegalStateException("PKCS11Exception", e2);
            }
        }
    }
}
