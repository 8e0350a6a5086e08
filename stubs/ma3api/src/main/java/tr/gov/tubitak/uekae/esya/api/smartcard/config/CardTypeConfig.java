// Stand-in for the e-signature API (MA3): one card-type entry of smartcard-config.xml.
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

public class CardTypeConfig {

    private final String name;

    public CardTypeConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
