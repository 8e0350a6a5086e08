// Stand-in for the e-signature API (MA3): XAdES config (the stand-in's own xmlsignature-config.xml).
package tr.gov.tubitak.uekae.esya.api.xmlsignature.config;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** Format: {@code <xmlsignature-config><validation policy-file="conf/certval-policy.xml"/></xmlsignature-config>}. */
public class Config {

    private final ValidationConfig validationConfig;

    public Config(InputStream in) {
        Element root;
        try {
            root = PolicyReader.parse(in, "xmlsignature-config");
        } catch (ESYAException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        NodeList v = root.getElementsByTagName("validation");
        String policyFile = v.getLength() == 0 ? "" : ((Element) v.item(0)).getAttribute("policy-file").trim();
        validationConfig = new ValidationConfig(policyFile.isEmpty() ? null : policyFile);
    }

    public ValidationConfig getValidationConfig() {
        return validationConfig;
    }
}
