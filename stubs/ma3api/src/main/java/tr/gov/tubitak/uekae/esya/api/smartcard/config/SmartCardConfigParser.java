// Stand-in for the e-signature API (MA3): reads the stand-in's own smartcard-config.xml.
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * Format: {@code <smartcard-config><card-type name="SOFTWARE_TOKEN"/></smartcard-config>}.
 */
public class SmartCardConfigParser {

    public List<CardTypeConfig> readConfig(InputStream in) throws SmartCardException {
        Element root;
        try {
            root = PolicyReader.parse(in, "smartcard-config");
        } catch (ESYAException e) {
            throw new SmartCardException(e.getMessage(), e);
        }
        List<CardTypeConfig> out = new ArrayList<>();
        NodeList types = root.getElementsByTagName("card-type");
        for (int i = 0; i < types.getLength(); i++) {
            String name = ((Element) types.item(i)).getAttribute("name").trim();
            if (name.isEmpty()) {
                throw new SmartCardException("A <card-type> has no name");
            }
            out.add(new CardTypeConfig(name));
        }
        return out;
    }
}
