// Stand-in for the e-signature API (MA3): token type, with a registry fed by smartcard-config.xml.
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tr.gov.tubitak.uekae.esya.api.smartcard.config.CardTypeConfig;

public class CardType {

    private static final Map<String, CardType> TYPES = new ConcurrentHashMap<>();

    static {
        register(new CardType("SOFTWARE_TOKEN"));
    }

    private final String name;

    private CardType(String name) {
        this.name = name;
    }

    private static void register(CardType t) {
        TYPES.put(t.name, t);
    }

    /** Adds or replaces the card types named in the config. */
    public static void applyCardTypeConfig(List<CardTypeConfig> config) {
        if (config != null) {
            for (CardTypeConfig c : config) {
                register(new CardType(c.getName()));
            }
        }
    }

    /** The registered type of this name; null if none. */
    public static CardType getCardType(String name) {
        return name == null ? null : TYPES.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
