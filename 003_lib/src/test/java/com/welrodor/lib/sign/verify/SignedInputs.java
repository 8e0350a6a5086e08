/*
 * Builds signed test inputs in memory: CAdES structures with BouncyCastle, and a one-page PDF
 * whose PDFBox signature callback calls cades() in detached mode. Unless a key and certificate are
 * given, the signer comes from SoftToken.get(). altered() corrupts a signed PDF, and text() turns
 * a generated report back into searchable text. The constants are the phrases the tests search for
 * in that text.
 */
package com.welrodor.lib.sign.verify;

import com.welrodor.lib.tools.GenValidProp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SoftToken;

/** Inputs signed here with BouncyCastle and PDFBox by the software token's signer (CN=Test Imzaci); shared with 004's tests. */
public final class SignedInputs {

    public static final String SIGNER = "Test Imzaci";
    public static final String VALID = "Doğrulanmış ve Geçerlidir";
    public static final String INVALID = "Doğrulanamamıştır";
    /**
     * The content is encoded as UTF-8 explicitly, so the signed bytes and the original passed for
     * detached checks match whatever the platform charset is.
     */
    public static final byte[] CONTENT = "Sözleşme metni / contract text".getBytes(StandardCharsets.UTF_8);

    private SignedInputs() {
    }

    /** Validation settings: the (stand-in) timestamp server, names and TC numbers shown unmasked. */
    public static GenValidProp props() {
        GenValidProp gp = new GenValidProp();
        gp.setTsServerUrl("http://127.0.0.1/unused-tsa");
        gp.setTsServerUsername(1);
        gp.setTsServerPass("unused");
        gp.setTsDigestAlgorithm(DigestAlg.SHA256);
        // Unmasked names let the tests find the signer's full name in reports with contains().
        gp.setMaskNameSurname(false);
        gp.setMaskTckimlik(false);
        return gp;
    }

    /** A CAdES-BES (content-type, signing-time, message-digest) over content, attached or detached. */
    public static byte[] cades(byte[] content, boolean attached) throws Exception {
        return cades(content, attached, SoftToken.get().getSignerKey(), SoftToken.get().getSignerCertificate());
    }

    /** The same, signed by another key and certificate. */
    public static byte[] cades(byte[] content, boolean attached, PrivateKey key, X509Certificate cert) throws Exception {
        CMSSignedDataGenerator g = new CMSSignedDataGenerator();
        // The signature algorithm is SHA256withRSA, so the key must be RSA. The signer certificate
        // is also put in the certificate set, so the signature carries it.
        g.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, cert));
        g.addCertificates(new JcaCertStore(List.of(cert)));
        // When attached is false, only the digest of the content is signed, and the same bytes
        // must be supplied as the original when validating.
        return g.generate(new CMSProcessableByteArray(content), attached).getEncoded();
    }

    /** A one-page PDF titled "Original document", signed once (PDFBox signature dictionary, ETSI.CAdES.detached). */
    public static byte[] pdf() throws Exception {
        return pdf(SoftToken.get().getSignerKey(), SoftToken.get().getSignerCertificate());
    }

    /** The same, signed by another key and certificate. */
    public static byte[] pdf(PrivateKey key, X509Certificate cert) throws Exception {
        // Signing takes two passes: a plain PDF is built and saved, then reloaded, given a
        // signature and written with saveIncremental, which PDFBox signing needs.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Contract text");
                cs.endText();
            }
            // altered() depends on this exact title appearing in the saved bytes.
            doc.getDocumentInformation().setTitle("Original document");
            doc.save(plain);
        }
        try (PDDocument doc = PDDocument.load(plain.toByteArray())) {
            PDSignature sig = new PDSignature();
            sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            sig.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            sig.setName(SIGNER);
            sig.setReason("Onay");
            sig.setSignDate(Calendar.getInstance());
            // PDFBox passes the byte ranges to be signed. The callback returns a detached CMS over
            // them, and checked exceptions are wrapped because the callback may only throw
            // IOException.
            doc.addSignature(sig, content -> {
                try {
                    return cades(IOUtils.toByteArray(content), false, key, cert);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.saveIncremental(out);
            return out.toByteArray();
        }
    }

    /** The signed PDF with its title changed inside the signed bytes. */
    public static byte[] altered(byte[] pdf) {
        // ISO-8859-1 maps each byte to one char and back unchanged. Both titles are 17 characters,
        // so offsets and byte ranges stay in place and only the signed digest stops matching.
        String s = new String(pdf, StandardCharsets.ISO_8859_1).replace("Original document", "Tampered document");
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String text(byte[] pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            // Returns the plain text of every page, which the tests search for report phrases.
            return new PDFTextStripper().getText(doc);
        }
    }
}
