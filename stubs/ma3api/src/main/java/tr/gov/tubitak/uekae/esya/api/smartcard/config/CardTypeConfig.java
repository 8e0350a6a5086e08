// Stand-in for the e-signature API (MA3): one card-type entry of smartcard-config.xml.
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

import java.util.List;

public class CardTypeConfig {

    private final String name;
    private final String library;
    private final List<String> atrs;

    public CardTypeConfig(String name, String library, List<String> atrs) {
        this.name = name;
        this.library = library;
        this.atrs = atrs;
    }

    public String getName() {
        return name;
    }

    /** The token library (for the stand-in: "software"). */
    public String getLibrary() {
        return library;
    }

    /** ATRs (uppercase hex) that identify this card type. */
    public List<String> getAtrs() {
        return atrs;
    }
}
