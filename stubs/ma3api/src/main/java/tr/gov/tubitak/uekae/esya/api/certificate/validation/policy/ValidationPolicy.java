// Stand-in for the e-signature API (MA3): a parsed certificate-validation policy (trust-anchor and CRL sources).
package tr.gov.tubitak.uekae.esya.api.certificate.validation.policy;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.cert.X509CRLHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class ValidationPolicy {

    private List<PolicyClassInfo> trustedCertificateCheckers;
    private final List<PolicyClassInfo> crlFinders;
    private final boolean revocationRequired;
    private File baseDirectory;

    ValidationPolicy(List<PolicyClassInfo> trusted, List<PolicyClassInfo> crlFinders, boolean revocationRequired) {
        this.trustedCertificateCheckers = trusted;
        this.crlFinders = crlFinders;
        this.revocationRequired = revocationRequired;
    }

    /** A copy whose relative finder paths are resolved against dir (e.g. a PAdES context's conf directory). */
    public ValidationPolicy withBaseDirectory(File dir) {
        ValidationPolicy copy = new ValidationPolicy(trustedCertificateCheckers, crlFinders, revocationRequired);
        copy.baseDirectory = dir;
        return copy;
    }

    public void setTrustedCertificateCheckers(List<PolicyClassInfo> checkers) {
        this.trustedCertificateCheckers = checkers == null ? new ArrayList<>() : new ArrayList<>(checkers);
    }

    /** true when a certificate without usable revocation data must not count as valid. */
    public boolean isRevocationRequired() {
        return revocationRequired;
    }

    /**
     * Trust anchors named by the finders: TrustedCertificateFinderFromXml (param storepath: certificate-store XML)
     * and TrustedCertificateFinderFromFileSystem (param dir: a directory of .cer/.crt/.der/.pem files, or one file).
     */
    public List<ECertificate> getTrustedCertificates() throws ESYAException {
        Set<ECertificate> out = new LinkedHashSet<>();
        for (PolicyClassInfo f : trustedCertificateCheckers) {
            String kind = simpleName(f.getClassName());
            if (kind.equals("TrustedCertificateFinderFromXml")) {
                out.addAll(readStore(resolve(param(f, "storepath"))));
            } else if (kind.equals("TrustedCertificateFinderFromFileSystem")) {
                for (File file : files(resolve(param(f, "dir")), ".cer", ".crt", ".der", ".pem")) {
                    out.add(new ECertificate(read(file)));
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** CRLs named by the CRL finders: CRLFinderFromFileSystem (param dir: a directory of .crl files, or one file). */
    public List<ECRL> getCRLs() throws ESYAException {
        List<ECRL> out = new ArrayList<>();
        for (PolicyClassInfo f : crlFinders) {
            if (simpleName(f.getClassName()).equals("CRLFinderFromFileSystem")) {
                for (File file : files(resolve(param(f, "dir")), ".crl")) {
                    try {
                        out.add(new ECRL(new X509CRLHolder(read(file))));
                    } catch (Exception e) {
                        throw new ESYAException("Not a CRL: " + file, e);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Certificate-store format (root {@code certificate-store}): one {@code <certificate alias="...">} per trusted
     * certificate holding Base64 DER or a PEM block.
     */
    private String resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() || baseDirectory == null ? path : new File(baseDirectory, path).getPath();
    }

    private static List<ECertificate> readStore(String path) throws ESYAException {
        List<ECertificate> out = new ArrayList<>();
        Element root;
        try {
            root = PolicyReader.parse(new FileInputStream(path), "certificate-store");
        } catch (java.io.IOException e) {
            throw new ESYAException("Cannot read certificate store " + path, e);
        }
        NodeList certs = root.getElementsByTagName("certificate");
        for (int i = 0; i < certs.getLength(); i++) {
            String text = certs.item(i).getTextContent().trim();
            byte[] der = text.contains("-----BEGIN") ? text.getBytes(StandardCharsets.US_ASCII)
                    : Base64.getMimeDecoder().decode(text);
            out.add(new ECertificate(der));
        }
        return out;
    }

    private static List<File> files(String path, String... suffixes) {
        File f = new File(path);
        File[] list = f.isDirectory() ? f.listFiles() : f.isFile() ? new File[]{f} : new File[0];
        List<File> out = new ArrayList<>();
        if (list != null) {
            Arrays.sort(list);
            for (File c : list) {
                String n = c.getName().toLowerCase();
                if (c.isFile() && Arrays.stream(suffixes).anyMatch(n::endsWith)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private static byte[] read(File file) throws ESYAException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new ESYAException("Cannot read " + file, e);
        }
    }

    private static String param(PolicyClassInfo f, String name) throws ESYAException {
        Object v = f.getParameters().getParameter(name);
        if (v == null || v.toString().isEmpty()) {
            throw new ESYAException(f.getClassName() + " needs the parameter " + name);
        }
        return v.toString();
    }

    private static String simpleName(String className) {
        return className == null ? "" : className.substring(className.lastIndexOf('.') + 1);
    }
}
