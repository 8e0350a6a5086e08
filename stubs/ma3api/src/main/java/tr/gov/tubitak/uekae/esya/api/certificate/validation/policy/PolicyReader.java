// Stand-in for the e-signature API (MA3): reads the stand-in's own certificate-validation policy XML.
package tr.gov.tubitak.uekae.esya.api.certificate.validation.policy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.ParameterList;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/**
 * Policy format (root {@code validation-policy}):
 * <pre>
 * &lt;validation-policy&gt;
 *   &lt;trusted-certificates&gt;
 *     &lt;finder class="TrustedCertificateFinderFromXml"&gt;&lt;param name="storepath" value="SertifikaDeposu.xml"/&gt;&lt;/finder&gt;
 *     &lt;finder class="TrustedCertificateFinderFromFileSystem"&gt;&lt;param name="dir" value="cert/"/&gt;&lt;/finder&gt;
 *   &lt;/trusted-certificates&gt;
 *   &lt;crls&gt;&lt;finder class="CRLFinderFromFileSystem"&gt;&lt;param name="dir" value="cert/"/&gt;&lt;/finder&gt;&lt;/crls&gt;
 *   &lt;revocation required="false"/&gt;
 * &lt;/validation-policy&gt;
 * </pre>
 * Finder classes are matched by their simple name (a package prefix is ignored); unknown finders are kept but do nothing.
 * Parameter values may use ${system.property}; relative paths are resolved against the working directory
 * (or the directory given by ValidationPolicy.withBaseDirectory).
 */
public class PolicyReader {

    private PolicyReader() {
    }

    public static ValidationPolicy readValidationPolicy(InputStream in) throws ESYAException {
        Element root = parse(in, "validation-policy");
        List<PolicyClassInfo> trusted = finders(root, "trusted-certificates");
        List<PolicyClassInfo> crls = finders(root, "crls");
        boolean required = false;
        NodeList rev = root.getElementsByTagName("revocation");
        if (rev.getLength() > 0) {
            required = Boolean.parseBoolean(((Element) rev.item(0)).getAttribute("required").trim());
        }
        return new ValidationPolicy(trusted, crls, required);
    }

    /** Parses an XML stream and checks the root element name (the stand-in's config readers share it). */
    public static Element parse(InputStream in, String rootName) throws ESYAException {
        if (in == null) {
            throw new ESYAException("No " + rootName + " document (stream is null)");
        }
        try (InputStream is = in) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(is);
            Element root = doc.getDocumentElement();
            if (!rootName.equals(root.getTagName())) {
                throw new ESYAException("Expected <" + rootName + "> but found <" + root.getTagName() + ">");
            }
            return root;
        } catch (ESYAException e) {
            throw e;
        } catch (Exception e) {
            throw new ESYAException("Cannot read " + rootName + ": " + e.getMessage(), e);
        }
    }

    private static List<PolicyClassInfo> finders(Element root, String section) {
        List<PolicyClassInfo> out = new ArrayList<>();
        NodeList sections = root.getElementsByTagName(section);
        for (int s = 0; s < sections.getLength(); s++) {
            for (Node n = sections.item(s).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "finder".equals(((Element) n).getTagName())) {
                    Element finder = (Element) n;
                    ParameterList params = new ParameterList();
                    NodeList ps = finder.getElementsByTagName("param");
                    for (int i = 0; i < ps.getLength(); i++) {
                        Element p = (Element) ps.item(i);
                        params.addParameter(p.getAttribute("name").trim(), expand(p.getAttribute("value").trim()));
                    }
                    out.add(new PolicyClassInfo(finder.getAttribute("class").trim(), params));
                }
            }
        }
        return out;
    }

    private static String expand(String value) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            int start = value.indexOf("${", i);
            int end = start < 0 ? -1 : value.indexOf('}', start);
            if (end < 0) {
                sb.append(value.substring(i));
                break;
            }
            sb.append(value, i, start).append(System.getProperty(value.substring(start + 2, end), ""));
            i = end + 1;
        }
        return sb.toString();
    }
}
