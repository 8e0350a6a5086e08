// Stand-in for the e-signature API (MA3): XAdES config (the stand-in's own xmlsignature-config.xml).
package tr.gov.tubitak.uekae.esya.api.xmlsignature.config;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Format: {@code <xmlsignature-config><validation policy-file="conf/certval-policy.xml"/></xmlsignature-config>}. */
public class Config {

    private final ValidationConfig validationConfig;

    public Config(InputStream in) {
        if (in == null) {
            throw new IllegalArgumentException("No xmlsignature config (stream is null)");
        }
        Element root;
        try (InputStream is = in) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = f.newDocumentBuilder().parse(is).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse xmlsignature config: " + e.getMessage(), e);
        }
        if (!"xmlsignature-config".equals(root.getTagName())) {
            throw new IllegalArgumentException("Expected <xmlsignature-config> but found <" + root.getTagName() + ">");
        }
        NodeList v = root.getElementsByTagName("validation");
        String policyFile = v.getLength() == 0 ? "" : ((Element) v.item(0)).getAttribute("policy-file").trim();
        validationConfig = new ValidationConfig(policyFile.isEmpty() ? null : policyFile);
    }

    public ValidationConfig getValidationConfig() {
        return validationConfig;
    }
}
