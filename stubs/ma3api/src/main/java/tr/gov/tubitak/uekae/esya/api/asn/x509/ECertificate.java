// Stand-in for the e-signature API (MA3): an X.509 certificate (BouncyCastle X509CertificateHolder) and its MA3 classification rules.
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.cert.X509CertificateHolder;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.StringUtil;

public class ECertificate {

    private static final String QC_COMPLIANCE = "0.4.0.1862.1.1";
    private static final String[] TR_QUALIFIED = {"2.16.792.1.61.0.1.5070.1.1", "2.16.792.1.61.0.1.5070.2.1"};
    private static final String MALI_MUHUR_POLICY = "2.16.792.1.2.1.1.5.7.4.1";
    private static final String MALI_MUHUR_EKU = "2.16.792.1.2.1.1.5.7.50.1";

    private final X509CertificateHolder cert;

    /** DER (or PEM) certificate bytes. */
    public ECertificate(byte[] encoded) throws ESYAException {
        if (encoded == null) {
            throw new ESYAException("No certificate bytes");
        }
        try {
            this.cert = new X509CertificateHolder(pemToDer(encoded));
        } catch (Exception e) {
            throw new ESYAException("Not an X.509 certificate: " + e.getMessage(), e);
        }
    }

    public ECertificate(X509CertificateHolder cert) {
        this.cert = cert;
    }

    public X509CertificateHolder unwrap() {
        return cert;
    }

    public EName getSubject() {
        return new EName(cert.getSubject());
    }

    public EName getIssuer() {
        return new EName(cert.getIssuer());
    }

    /** First rfc822Name of subjectAltName; null if none. */
    public String getEmail() {
        GeneralNames names = GeneralNames.fromExtensions(cert.getExtensions(), Extension.subjectAlternativeName);
        if (names != null) {
            for (GeneralName gn : names.getNames()) {
                if (gn.getTagNo() == GeneralName.rfc822Name) {
                    return gn.getName().toString();
                }
            }
        }
        return null;
    }

    /** Uppercase hex of the two's-complement serial (a leading 00 is kept). */
    public String getSerialNumberHex() {
        return StringUtil.toString(cert.getSerialNumber().toByteArray());
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    public Calendar getNotBefore() {
        Calendar c = Calendar.getInstance();
        c.setTime(cert.getNotBefore());
        return c;
    }

    public Calendar getNotAfter() {
        Calendar c = Calendar.getInstance();
        c.setTime(cert.getNotAfter());
        return c;
    }

    public EExtensions getExtensions() {
        return new EExtensions(cert.getExtensions());
    }

    public EAlgorithmIdentifier getSignatureAlgorithm() {
        return new EAlgorithmIdentifier(cert.getSignatureAlgorithm());
    }

    /** QcCompliance statement plus a Turkish qualified-certificate OID (as QC statement or certificate policy). */
    public boolean isQualifiedCertificate() {
        Set<String> statements = qcStatementIds();
        if (!statements.contains(QC_COMPLIANCE)) {
            return false;
        }
        Set<String> policies = policyIds();
        for (String oid : TR_QUALIFIED) {
            if (statements.contains(oid) || policies.contains(oid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCACertificate() {
        BasicConstraints bc = BasicConstraints.fromExtensions(cert.getExtensions());
        return bc != null && bc.isCA();
    }

    public boolean isMaliMuhurCertificate() {
        return policyIds().contains(MALI_MUHUR_POLICY) && hasEku(new ASN1ObjectIdentifier(MALI_MUHUR_EKU));
    }

    public boolean isOCSPSigningCertificate() {
        return hasEku(KeyPurposeId.id_kp_OCSPSigning.toOID());
    }

    public boolean isSelfIssued() {
        return cert.getIssuer().equals(cert.getSubject());
    }

    public boolean isTimeStampingCertificate() {
        return hasEku(KeyPurposeId.id_kp_timeStamping.toOID());
    }

    private boolean hasEku(ASN1ObjectIdentifier purpose) {
        ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(cert.getExtensions());
        return eku != null && eku.hasKeyPurposeId(KeyPurposeId.getInstance(purpose));
    }

    private Set<String> policyIds() {
        Set<String> ids = new HashSet<>();
        CertificatePolicies cp = CertificatePolicies.fromExtensions(cert.getExtensions());
        if (cp != null) {
            for (PolicyInformation pi : cp.getPolicyInformation()) {
                ids.add(pi.getPolicyIdentifier().getId());
            }
        }
        return ids;
    }

    private Set<String> qcStatementIds() {
        Set<String> ids = new HashSet<>();
        Extensions exts = cert.getExtensions();
        Extension ext = exts == null ? null : exts.getExtension(Extension.qCStatements);
        if (ext != null) {
            for (Object o : ASN1Sequence.getInstance(ext.getParsedValue())) {
                ids.add(QCStatement.getInstance(o).getStatementId().getId());
            }
        }
        return ids;
    }

    private static byte[] pemToDer(byte[] data) {
        if (data.length > 0 && data[0] == 0x30) {
            return data;
        }
        String text = new String(data, StandardCharsets.US_ASCII);
        int begin = text.indexOf("-----BEGIN");
        if (begin < 0) {
            return data;
        }
        int start = text.indexOf('\n', begin);
        int end = text.indexOf("-----END", start);
        return Base64.getMimeDecoder().decode(text.substring(start + 1, end));
    }

    @Override
    public String toString() {
        return cert.getSubject().toString() + " [" + getSerialNumberHex() + "]";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ECertificate && ((ECertificate) o).cert.equals(cert);
    }

    @Override
    public int hashCode() {
        return cert.hashCode();
    }
}
