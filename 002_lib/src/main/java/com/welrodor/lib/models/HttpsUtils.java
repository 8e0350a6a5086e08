/*
 * Holds the TLS key material of the local service. The constructor makes a fresh self-signed
 * localhost certificate on each call and wraps it in a KeyManagerFactory and a TrustManagerFactory
 * built from the same in-memory key store; the getters hand those to whatever builds the
 * SSLContext. The static helpers split a PEM file into labelled DER blocks and turn those blocks
 * into an RSA private key or an X.509 certificate.
 */
package com.welrodor.lib.models;

import com.welrodor.lib.tools.Utils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * TLS key material of the local service: PEM parsing for an external local.desktop.pem, and the
 * built-in localhost certificate, made when the service starts.
 */
public class HttpsUtils
{

    /**
     * Group 1 is the label and group 2 the base64 body. The \1 back-reference requires the END
     * label to equal the BEGIN label, and the body may contain no '-'.
     */
    private static final Pattern PEM = Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]*)-----END \\1-----");

    private final KeyManagerFactory kmf;
    private final TrustManagerFactory tmf;

    public HttpsUtils() throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        long now = System.currentTimeMillis();
        // The serial number is the creation time in milliseconds. The certificate is valid from
        // one day before now (86400000 ms) to 3650 days after, so a client whose clock runs up to
        // a day behind still accepts it.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, kp.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
            new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1")}));
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // load(null) starts an empty key store held only in memory.
        keyStore.load(null);
        keyStore.setCertificateEntry("cert-alias", cert);
        keyStore.setKeyEntry("alias", kp.getPrivate(), Utils.getKeyPassword(), new X509Certificate[]{cert});
        kmf = KeyManagerFactory.getInstance("SunX509");
        // The password must match the one used for the key entry above; otherwise the key cannot
        // be recovered.
        kmf.init(keyStore, Utils.getKeyPassword());
        tmf = TrustManagerFactory.getInstance("SunX509");
        // The trust factory trusts exactly the certificates in this store, that is, the service's
        // own certificate.
        tmf.init(keyStore);
    }

    /**
     * Splits a PEM file into its DER parts: "private" (PKCS#8), "encprivate" (encrypted PKCS#8)
     * and "public" (the certificate).
     */
    public static HashMap<String, byte[]> parseDERFromPEM(byte[] pem)
    {
        HashMap<String, byte[]> items = new HashMap<>();
        // The file is read as US-ASCII. Input with no PEM blocks yields an empty map.
        Matcher m = PEM.matcher(new String(pem, StandardCharsets.US_ASCII));
        while (m.find())
        {
            // The MIME decoder skips the line breaks inside the body. Malformed base64 throws
            // IllegalArgumentException.
            byte[] der = Base64.getMimeDecoder().decode(m.group(2).trim());
            switch (m.group(1))
            {
                case "PRIVATE KEY":
                    // A later PRIVATE KEY block replaces an earlier one.
                    items.put("private", der);
                    break;
                case "ENCRYPTED PRIVATE KEY":
                    items.put("encprivate", der);
                    break;
                case "CERTIFICATE":
                    // putIfAbsent keeps the first certificate, so in a chain listed leaf first the
                    // leaf wins.
                    items.putIfAbsent("public", der);
                    break;
                default:
                    // Other labels, for example "RSA PRIVATE KEY", are ignored.
                    break;
            }
        }
        return items;
    }

    public static RSAPrivateKey generatePrivateKeyFromDER(byte[] keyBytes) throws Exception
    {
        // Accepts only unencrypted PKCS#8. The "encprivate" bytes from parseDERFromPEM do not fit
        // here, and a key that is not RSA fails inside KeyFactory.
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    public static X509Certificate generateCertificateFromDER(byte[] certBytes) throws Exception
    {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certBytes));
    }

    public KeyManagerFactory getKmf()
    {
        return kmf;
    }

    public TrustManagerFactory getTmf()
    {
        return tmf;
    }

}
