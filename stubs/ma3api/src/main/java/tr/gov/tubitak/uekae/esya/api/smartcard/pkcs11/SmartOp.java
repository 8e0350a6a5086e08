// Stand-in for the e-signature API (MA3): terminal enumeration of the (software) token.
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;

public class SmartOp {

    private static final String TODO = "the software smart-card token is not written yet";

    private SmartOp() {
    }

    public static String[] getCardTerminals() throws SmartCardException {
        throw new UnsupportedOperationException(TODO);
    }

    public static Pair<Long, CardType> getSlotAndCardType(String terminal) throws SmartCardException {
        throw new UnsupportedOperationException(TODO);
    }
}
