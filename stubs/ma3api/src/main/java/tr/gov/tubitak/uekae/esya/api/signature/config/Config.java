// Stand-in for the e-signature API (MA3): signature API configuration (the stand-in's own esya-signature-config.xml plus setters).
package tr.gov.tubitak.uekae.esya.api.signature.config;

import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;

/**
 * File format (root {@code signature-config}; every element and attribute is optional):
 * <pre>
 * &lt;signature-config&gt;
 *   &lt;algorithms digest="SHA-256" ocsp-digest="SHA-256" signature="SHA256withRSA"/&gt;
 *   &lt;certificate-validation grace-period="86400" last-revocation-period="17280000"
 *       use-validation-data-published-after-creation="false" validate-certificate-before-signing="false"/&gt;
 *   &lt;parameters check-policy-uri="false" force-strict-reference-use="false" trust-signing-time="false"
 *       use-cades-atsv2="false" validate-timestamp-while-signing="false"
 *       write-referenced-validation-data-to-file-on-upgrade="false"/&gt;
 *   &lt;timestamp url="..." user="..." password="..." digest="SHA-256"/&gt;
 * &lt;/signature-config&gt;
 * </pre>
 */
public class Config {

    private AlgorithmsConfig algorithmsConfig = new AlgorithmsConfig();
    private CertificateValidationConfig certificateValidationConfig = new CertificateValidationConfig();
    private CertValidationPolicies certificateValidationPolicies = new CertValidationPolicies();
    private Parameters parameters = new Parameters();
    private TimestampConfig timestampConfig;

    public Config() {
    }

    public Config(String path) {
        try {
            read(new FileInputStream(path));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read signature config " + path + ": " + e.getMessage(), e);
        }
    }

    public Config(InputStream in) throws ConfigurationException {
        read(in);
    }

    private void read(InputStream in) throws ConfigurationException {
        Element root;
        try {
            root = PolicyReader.parse(in, "signature-config");
        } catch (ESYAException e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
        Element e = child(root, "algorithms");
        if (e != null) {
            algorithmsConfig.setDigestAlg(digest(e.getAttribute("digest"), algorithmsConfig.getDigestAlg()));
            algorithmsConfig.setDigestAlgForOCSP(digest(e.getAttribute("ocsp-digest"), algorithmsConfig.getDigestAlgForOCSP()));
            String sig = e.getAttribute("signature").trim();
            if (!sig.isEmpty() && !sig.equalsIgnoreCase(SignatureAlg.RSA_SHA256.getName()) && !sig.equalsIgnoreCase("RSA_SHA256")) {
                throw new ConfigurationException("Unknown signature algorithm " + sig);
            }
        }
        e = child(root, "certificate-validation");
        if (e != null) {
            CertificateValidationConfig c = certificateValidationConfig;
            c.setGracePeriodInSeconds(number(e, "grace-period", c.getGracePeriodInSeconds()));
            c.setLastRevocationPeriodInSeconds(number(e, "last-revocation-period", c.getLastRevocationPeriodInSeconds()));
            c.setUseValidationDataPublishedAfterCreation(flag(e, "use-validation-data-published-after-creation", false));
            c.setValidateCertificateBeforeSigning(flag(e, "validate-certificate-before-signing", false));
        }
        e = child(root, "parameters");
        if (e != null) {
            parameters.setCheckPolicyUri(flag(e, "check-policy-uri", false));
            parameters.setForceStrictReferenceUse(flag(e, "force-strict-reference-use", false));
            parameters.setTrustSigningTime(flag(e, "trust-signing-time", false));
            parameters.setUseCAdESATSv2(flag(e, "use-cades-atsv2", false));
            parameters.setValidateTimestampWhileSigning(flag(e, "validate-timestamp-while-signing", false));
            parameters.setWriteReferencedValidationDataToFileOnUpgrade(
                    flag(e, "write-referenced-validation-data-to-file-on-upgrade", false));
        }
        e = child(root, "timestamp");
        if (e != null) {
            timestampConfig = new TimestampConfig(e.getAttribute("url").trim(), e.getAttribute("user").trim(),
                    e.getAttribute("password"), digest(e.getAttribute("digest"), DigestAlg.SHA256));
        }
    }

    private static Element child(Element root, String name) {
        NodeList l = root.getElementsByTagName(name);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static boolean flag(Element e, String attr, boolean def) {
        String v = e.getAttribute(attr).trim();
        return v.isEmpty() ? def : Boolean.parseBoolean(v);
    }

    private static long number(Element e, String attr, long def) throws ConfigurationException {
        String v = e.getAttribute(attr).trim();
        try {
            return v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException x) {
            throw new ConfigurationException(attr + " is not a number: " + v);
        }
    }

    private static DigestAlg digest(String name, DigestAlg def) throws ConfigurationException {
        String n = name.trim();
        if (n.isEmpty()) {
            return def;
        }
        for (DigestAlg a : DigestAlg.values()) {
            if (a.getName().equalsIgnoreCase(n) || a.name().equalsIgnoreCase(n)) {
                return a;
            }
        }
        throw new ConfigurationException("Unknown digest algorithm " + n);
    }

    public void setAlgorithmsConfig(AlgorithmsConfig c) {
        this.algorithmsConfig = c;
    }

    public void setCertificateValidationConfig(CertificateValidationConfig c) {
        this.certificateValidationConfig = c;
    }

    public CertValidationPolicies getCertificateValidationPolicies() {
        return certificateValidationPolicies;
    }

    public void setCertificateValidationPolicies(CertValidationPolicies p) {
        this.certificateValidationPolicies = p;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters p) {
        this.parameters = p;
    }

    /** null until set or read from the file. */
    public TimestampConfig getTimestampConfig() {
        return timestampConfig;
    }

    public void setTimestampConfig(TimestampConfig t) {
        this.timestampConfig = t;
    }
}
