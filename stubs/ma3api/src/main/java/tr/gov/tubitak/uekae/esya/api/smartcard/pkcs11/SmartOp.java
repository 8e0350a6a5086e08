// Stand-in for the e-signature API (MA3): terminal enumeration of the (software) token.
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;

/** One terminal: the software token's (SoftToken.TERMINAL), its slot SoftToken.SLOT, card type SOFTWARE_TOKEN. */
public class SmartOp {

    private SmartOp() {
    }

    public static String[] getCardTerminals() throws SmartCardException {
        return new String[]{SoftToken.TERMINAL};
    }

    public static Pair<Long, CardType> getSlotAndCardType(String terminal) throws SmartCardException {
        if (!SoftToken.TERMINAL.equals(terminal)) {
            throw new SmartCardException("No card in terminal " + terminal);
        }
        return new Pair<>(SoftToken.SLOT, CardType.getCardType("SOFTWARE_TOKEN"));
    }
}
