// Stand-in for the e-signature API (MA3): the software token's key material and the stand-in CA.
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * One software token in one terminal. Its keys are made on first use and kept in a PKCS#12 file
 * (system property "ma3.softtoken.file", default java.io.tmpdir/ma3-softtoken.p12), so a later
 * run finds the same certificate. The PIN is the system property "ma3.softtoken.pin" (default
 * "123456"). The stand-in CA issues the signing certificate (qualified, with a TC kimlik no) and
 * the stand-in timestamp authority's certificate.
 */
public final class SoftToken {

    public static final String TERMINAL = "Stand-in Software Token 0";
    public static final long SLOT = 1L;

    private static final char[] STORE_PASSWORD = "softtoken".toCharArray();
    private static SoftToken instance;

    private final X509Certificate caCertificate;
    private final X509Certificate signerCertificate;
    private final PrivateKey signerKey;
    private final X509Certificate tsaCertificate;
    private final PrivateKey tsaKey;

    private SoftToken(KeyStore ks) throws Exception {
        caCertificate = (X509Certificate) ks.getCertificate("ca");
        signerCertificate = (X509Certificate) ks.getCertificate("signer");
        signerKey = (PrivateKey) ks.getKey("signer", STORE_PASSWORD);
        tsaCertificate = (X509Certificate) ks.getCertificate("tsa");
        tsaKey = (PrivateKey) ks.getKey("tsa", STORE_PASSWORD);
    }

    public static synchronized SoftToken get() {
        if (instance == null) {
            try {
                File file = new File(System.getProperty("ma3.softtoken.file",
                        new File(System.getProperty("java.io.tmpdir"), "ma3-softtoken.p12").getPath()));
                KeyStore ks = KeyStore.getInstance("PKCS12");
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        ks.load(in, STORE_PASSWORD);
                    }
                } else {
                    ks = create();
                    File tmp = new File(file.getPath() + "." + System.nanoTime());
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        ks.store(out, STORE_PASSWORD);
                    }
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                }
                instance = new SoftToken(ks);
            } catch (Exception ex) {
                throw new IllegalStateException("software token: " + ex, ex);
            }
        }
        return instance;
    }

    public static String pin() {
        return System.getProperty("ma3.softtoken.pin", "123456");
    }

    public X509Certificate getCaCertificate() {
        return caCertificate;
    }

    public X509Certificate getSignerCertificate() {
        return signerCertificate;
    }

    public PrivateKey getSignerKey() {
        return signerKey;
    }

    public X509Certificate getTsaCertificate() {
        return tsaCertificate;
    }

    public PrivateKey getTsaKey() {
        return tsaKey;
    }

    private static KeyStore create() throws Exception {
        KeyPair ca = keyPair();
        KeyPair signer = keyPair();
        KeyPair tsa = keyPair();
        X500Name caName = new X500Name("CN=Stand-in Root CA, O=Stand-in, C=TR");
        long now = System.currentTimeMillis();
        Date from = new Date(now - 86400000L);
        Date to = new Date(now + 5L * 365 * 86400000L);
        JcaX509ExtensionUtils ext = new JcaX509ExtensionUtils();

        X509v3CertificateBuilder cab = builder(caName, caName, from, to, ca.getPublic());
        cab.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        cab.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        cab.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(ca.getPublic()));
        X509Certificate caCert = sign(cab, ca.getPrivate());

        X509v3CertificateBuilder sb = builder(caName,
                new X500Name("CN=Test Imzaci, SERIALNUMBER=10000000146, C=TR"), from, to, signer.getPublic());
        sb.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        sb.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation));
        sb.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.rfc822Name, "imzaci@example.org")));
        sb.addExtension(Extension.qCStatements, false, new DERSequence(new QCStatement[]{
            new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance),
            new QCStatement(new ASN1ObjectIdentifier("2.16.792.1.61.0.1.5070.1.1"))}));
        sb.addExtension(Extension.authorityKeyIdentifier, false, ext.createAuthorityKeyIdentifier(caCert));
        X509Certificate signerCert = sign(sb, ca.getPrivate());

        X509v3CertificateBuilder tb = builder(caName, new X500Name("CN=Stand-in Timestamp Authority, O=Stand-in, C=TR"),
                from, to, tsa.getPublic());
        tb.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        tb.addExtension(Extension.authorityKeyIdentifier, false, ext.createAuthorityKeyIdentifier(caCert));
        X509Certificate tsaCert = sign(tb, ca.getPrivate());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("ca", caCert);
        ks.setKeyEntry("signer", signer.getPrivate(), STORE_PASSWORD, new X509Certificate[]{signerCert, caCert});
        ks.setKeyEntry("tsa", tsa.getPrivate(), STORE_PASSWORD, new X509Certificate[]{tsaCert, caCert});
        return ks;
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        return kpg.generateKeyPair();
    }

    private static X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, Date from, Date to, PublicKey key) {
        return new JcaX509v3CertificateBuilder(issuer, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE),
                from, to, subject, key);
    }

    private static X509Certificate sign(X509v3CertificateBuilder b, PrivateKey key) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)));
    }
}
