// Stand-in for the e-signature API (MA3): offline certificate-path validation (no part of the API's surface; used by its validators).
package tr.gov.tubitak.uekae.esya.api.certificate.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.cert.X509CRLEntryHolder;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SoftToken;

/**
 * A chain is trusted when it ends at the stand-in CA or at a trust anchor of the policy. Every link's
 * signature and every certificate's validity period (at the reference time) are checked; CRLs come from
 * the policy's CRL finders and from the signature itself. A policy whose files cannot be read adds no anchors
 * (the text says so). Nothing is downloaded.
 */
public final class CertificateValidation {

    private CertificateValidation() {
    }

    /** Outcome: valid or not, what the validators print (status info) and one line of text. */
    public static final class Result {
        private final boolean valid;
        private final CertificateStatusInfo statusInfo;
        private final String text;

        Result(boolean valid, CertificateStatusInfo statusInfo, String text) {
            this.valid = valid;
            this.statusInfo = statusInfo;
            this.text = text;
        }

        public boolean isValid() {
            return valid;
        }

        public CertificateStatusInfo getStatusInfo() {
            return statusInfo;
        }

        /** The certificates of the built chain, the certificate itself first. */
        public List<X509CertificateHolder> getChain() {
            List<X509CertificateHolder> out = new ArrayList<>();
            for (ECertificate c : statusInfo.getTrustedCertificates()) {
                out.add(c.unwrap());
            }
            return out;
        }

        /** The CRLs consulted. */
        public List<X509CRLHolder> getCrls() {
            List<X509CRLHolder> out = new ArrayList<>();
            for (CRLStatusInfo c : statusInfo.getCRLInfoList()) {
                out.add(c.getCRL().unwrap());
            }
            return out;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * pool: further certificates that may complete the chain (e.g. the signature's certificate set);
     * crls: CRLs carried by the signature; policy may be null; at: reference time.
     */
    public static Result validate(X509CertificateHolder cert, Collection<X509CertificateHolder> pool,
            Collection<X509CRLHolder> crls, ValidationPolicy policy, Date at) {
        Set<X509CertificateHolder> anchors = new LinkedHashSet<>();
        String problem = null;
        String note = "";
        try {
            anchors.add(new JcaX509CertificateHolder(SoftToken.get().getCaCertificate()));
        } catch (Exception e) {
            problem = "stand-in CA unavailable: " + e.getMessage();
        }
        List<X509CRLHolder> allCrls = new ArrayList<>(crls == null ? List.of() : crls);
        if (policy != null) {
            try {
                for (ECertificate c : policy.getTrustedCertificates()) {
                    anchors.add(c.unwrap());
                }
                for (ECRL c : policy.getCRLs()) {
                    allCrls.add(c.unwrap());
                }
            } catch (Exception e) {
                note = "; policy not read: " + e.getMessage();
            }
        }
        List<X509CertificateHolder> chain = new ArrayList<>();
        List<CRLStatusInfo> used = new ArrayList<>();
        boolean revoked = false;
        X509CertificateHolder current = cert;
        boolean trusted = false;
        while (problem == null && chain.size() < 10) {
            chain.add(current);
            if (!current.isValidOn(at)) {
                problem = "not valid at " + at + ": " + current.getSubject();
                break;
            }
            if (anchors.contains(current)) {
                trusted = true;
                break;
            }
            X509CertificateHolder issuer = findIssuer(current, anchors);
            if (issuer == null) {
                issuer = findIssuer(current, pool == null ? List.of() : pool);
            }
            if (issuer == null) {
                problem = "no trusted issuer for " + current.getSubject();
                break;
            }
            boolean checked = false;
            for (X509CRLHolder crl : allCrls) {
                if (crl.getIssuer().equals(current.getIssuer()) && signedBy(crl, issuer)) {
                    checked = true;
                    used.add(new CRLStatusInfo(new ECRL(crl)));
                    X509CRLEntryHolder entry = crl.getRevokedCertificate(current.getSerialNumber());
                    if (entry != null && !entry.getRevocationDate().after(at)) {
                        revoked = true;
                        problem = "revoked on " + entry.getRevocationDate() + ": " + current.getSubject();
                    }
                }
            }
            if (problem == null && !checked && policy != null && policy.isRevocationRequired()) {
                problem = "no revocation data for " + current.getSubject();
            }
            current = issuer;
        }
        if (problem == null && !trusted) {
            problem = "chain too long";
        }
        List<ECertificate> chainE = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (X509CertificateHolder c : chain) {
            chainE.add(new ECertificate(c));
            names.append(names.length() == 0 ? "" : " > ").append(c.getSubject());
        }
        CertificateStatusInfo info = new CertificateStatusInfo(chainE, used, new ArrayList<>(), revoked);
        String text = (problem == null ? "Certificate Check : VALID (" + names : "Certificate Check : INVALID (" + problem) + note + ")";
        return new Result(problem == null, info, text);
    }

    private static X509CertificateHolder findIssuer(X509CertificateHolder child, Collection<X509CertificateHolder> candidates) {
        for (X509CertificateHolder c : candidates) {
            if (c.getSubject().equals(child.getIssuer()) && isCa(c)) {
                try {
                    if (child.isSignatureValid(new JcaContentVerifierProviderBuilder().build(c))) {
                        return c;
                    }
                } catch (Exception e) {
                    // not this one
                }
            }
        }
        return null;
    }

    private static boolean isCa(X509CertificateHolder c) {
        BasicConstraints bc = BasicConstraints.fromExtensions(c.getExtensions());
        return c.getVersionNumber() < 3 || (bc != null && bc.isCA());
    }

    private static boolean signedBy(X509CRLHolder crl, X509CertificateHolder issuer) {
        try {
            return crl.isSignatureValid(new JcaContentVerifierProviderBuilder().build(issuer));
        } catch (Exception e) {
            return false;
        }
    }
}
