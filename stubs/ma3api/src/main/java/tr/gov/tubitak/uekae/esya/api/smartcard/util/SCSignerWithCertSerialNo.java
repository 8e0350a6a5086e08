// Stand-in for the e-signature API (MA3): signs on the token with the key of the certificate with the given serial.
package tr.gov.tubitak.uekae.esya.api.smartcard.util;

import tr.gov.tubitak.uekae.esya.api.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCard;

public class SCSignerWithCertSerialNo implements BaseSigner {

    private final SmartCard card;
    private final long session;
    private final byte[] certSerialNo;
    private final String signingAlg;

    /** certSerialNo: BigInteger bytes of the certificate serial; signingAlg: JCA name (SignatureAlg.getName()). */
    public SCSignerWithCertSerialNo(SmartCard card, long session, long slot, byte[] certSerialNo, String signingAlg) {
        this.card = card;
        this.session = session;
        this.certSerialNo = certSerialNo.clone();
        this.signingAlg = signingAlg;
    }

    @Override
    public byte[] sign(byte[] data) throws CryptoException {
        try {
            return card.signDataWithCertSerialNo(session, certSerialNo, signingAlg, data);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public String getAlgorithmName() {
        return signingAlg;
    }
}
