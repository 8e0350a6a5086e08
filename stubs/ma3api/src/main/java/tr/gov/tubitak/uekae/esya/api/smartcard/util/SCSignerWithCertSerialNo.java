// Stand-in for the e-signature API (MA3): signs on the token with the key of the certificate with the given serial.
package tr.gov.tubitak.uekae.esya.api.smartcard.util;

import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCard;

public class SCSignerWithCertSerialNo {

    public SCSignerWithCertSerialNo(SmartCard card, long session, long slot, byte[] certSerialNo, String signingAlg) {
        throw new UnsupportedOperationException("the software smart-card token is not written yet");
    }
}
