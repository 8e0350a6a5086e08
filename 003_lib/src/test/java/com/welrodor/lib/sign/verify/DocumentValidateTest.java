/*
 * Runs DocumentValidate end to end on a PDF, an attached CAdES and a detached CAdES built by
 * SignedInputs, then checks the text of the PDF report it produces. Most tests follow the same
 * path: validate() runs the check, report() asserts that it completed, and the assertions look for
 * the signer, the VALID or INVALID phrase and level tags such as "[ES_T]". Other tests call
 * CAdESAttachedValidator and PdfValidator directly to read signature levels and application flags.
 * Two tests change the conf folder found by conf() and undo the change in finally blocks. Tests
 * run in parallel that read the same folder could fail while a change is in place.
 */
package com.welrodor.lib.sign.verify;

import static com.welrodor.lib.sign.verify.SignedInputs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;
import com.welrodor.lib.validation.CAdESAttachedValidator;
import com.welrodor.lib.validation.PdfValidator;
import com.welrodor.lib.validation.ValidationResult;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureFactory;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

class DocumentValidateTest {

    /**
     * Builds a fresh DocumentValidate with a default GenConfig and uses the byte-array overload
     * with fixed names. org is the original content for detached input and null otherwise. The
     * outcome is not checked here, so failure cases can assert on it.
     */
    static DocumentValidate validate(GenValidProp gp, byte[] file, String type, byte[] org) {
        DocumentValidate dv = new DocumentValidate(gp, new GenConfig());
        dv.validateDoc(file, type, org, "belge", "orjinal");
        return dv;
    }

    /** The report of a completed validation, as text. */
    static String report(DocumentValidate dv) throws Exception {
        // The message of a failed validation becomes the assertion message, so the reason shows up
        // in the test output.
        assertTrue(dv.isReportCompleted(), dv.getMessage());
        assertTrue(dv.getGeneratedReport().length > 0);
        return text(dv.getGeneratedReport());
    }

    /**
     * Counts literal, non-overlapping occurrences. Pattern.quote keeps "[ES_T]" from being read as
     * a regex class. The limit of -1 keeps trailing empty pieces, so "aXbX" split on "X" gives
     * three pieces and a count of 2, not 1.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The conf/ folder the validators read: beside the folder that holds the 002 jar. */
    static Path conf() {
        // If getJarPath gives /a/b/lib.jar, FilenameUtils.getFullPath keeps "/a/b/" and this
        // returns /a/b/conf.
        return Path.of(FilenameUtils.getFullPath(Utils.getJarPath()), "conf");
    }

    /**
     * Enabling signed-timestamp reports makes the generated report a signed PDF. The test expects
     * that report's first signature dictionary to have the RFC 3161 SubFilter, and the validated
     * document to be upgraded to ES_T.
     */
    @Test
    void signedPdfIsValidUpgradedToEsTAndReportedWithATimestampedReport() throws Exception {
        GenValidProp gp = props();
        gp.setSignTSReportEnable(true);
        DocumentValidate dv = validate(gp, pdf(), "pdf", null);
        String text = report(dv);
        assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
        assertTrue(text.contains("[ES_T]") && text.contains("ZAMAN DAMGASI BİLGİLERİ") && text.contains("Stand-in Timestamp Authority"), text);
        // The report bytes are loaded with PDFBox and closed by try-with-resources after the
        // SubFilter check.
        try (PDDocument report = PDDocument.load(dv.getGeneratedReport())) {
            assertEquals("ETSI.RFC3161", report.getSignatureDictionaries().get(0).getSubFilter());
        }
    }

    /**
     * An attached CAdES carries its own content, so no original is passed. "Uygundur" appears here
     * for the qualified signer, unlike the non-qualified case in the last test.
     */
    @Test
    void attachedCadesIsValidUpgradedToEsTAndReported() throws Exception {
        String text = report(validate(props(), cades(CONTENT, true), "cadesattached", null));
        assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
        assertTrue(text.contains("[ES_T]") && text.contains("Stand-in Timestamp Authority"), text);
        assertTrue(text.contains("Uygundur"), text);
    }

    @Test
    void detachedCadesWithItsOriginalIsValidUpgradedToEsTAndReported(@TempDir Path dir) throws Exception {
        // Real files in the JUnit temp folder exercise the path-based validateDoc overload. The
        // same folder receives the report, and report2File must return true.
        Path sig = Files.write(dir.resolve("belge.p7s"), cades(CONTENT, false));
        Path org = Files.write(dir.resolve("belge.txt"), CONTENT);
        DocumentValidate dv = new DocumentValidate(props(), new GenConfig());
        dv.validateDoc(sig.toString(), "cadesdetached", org.toString());
        String text = report(dv);
        assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
        assertTrue(text.contains("[ES_T]") && text.contains("Stand-in Timestamp Authority"), text);
        assertTrue(dv.report2File(dir.resolve("rapor.pdf").toString()));
    }

    @Test
    void alteredDocumentsAreReportedInvalidAndNotUpgraded() throws Exception {
        // altered() changes bytes the signature covers, so the report must show INVALID, keep the
        // "[BES]" level and have no timestamp section, because an invalid signature is not
        // upgraded.
        String text = report(validate(props(), altered(pdf()), "pdf", null));
        assertTrue(text.contains(INVALID) && text.contains("[BES] Temel eImza") && !text.contains("ZAMAN DAMGASI"), text);
        // A detached signature over CONTENT checked against different original bytes must also be
        // reported INVALID and not upgraded.
        byte[] other = "another text".getBytes();
        text = report(validate(props(), cades(CONTENT, false), "cadesdetached", other));
        assertTrue(text.contains(INVALID) && !text.contains("ZAMAN DAMGASI"), text);
    }

    @Test
    void unreadableInputGivesTheCodesMessage(@TempDir Path dir) {
        DocumentValidate dv = new DocumentValidate(props(), new GenConfig());
        // The path points at a file that is never created. Validation must stop without a report
        // and give the fixed message asserted below.
        dv.validateDoc(dir.resolve("missing.pdf").toString(), "pdf", null);
        assertFalse(dv.isReportCompleted());
        assertEquals("Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.", dv.getMessage());
        assertNull(dv.getGeneratedReport());
    }

    @Test
    void levelIsReadFromTheSignatureAndGrowsWithEachUpgrade() throws Exception {
        // Each upgrade starts from the same BES bytes rather than from the previous result. The
        // level is read back from the signature itself, not from any report.
        byte[] bes = cades(CONTENT, true);
        CAdESAttachedValidator cv = new CAdESAttachedValidator(props());
        assertEquals(ESignatureType.TYPE_BES, new BaseSignedData(bes).getSignerList().get(0).getType());
        assertEquals(ESignatureType.TYPE_EST, new BaseSignedData(cv.updateCAdESAttach2EST(bes)).getSignerList().get(0).getType());
        assertEquals(ESignatureType.TYPE_ESA, new BaseSignedData(cv.updateCAdESAttach2ESA(bes)).getSignerList().get(0).getType());

        byte[] pdf = pdf();
        PdfValidator pv = new PdfValidator(props(), new GenConfig());
        assertEquals(SignatureType.ES_BES, pdfLevel(pdf));
        assertEquals(SignatureType.ES_T, pdfLevel(pv.updatePdf2EST(pdf)));
        assertEquals(SignatureType.ES_A, pdfLevel(pv.upgradePDFArchive(pdf)));
    }

    static SignatureType pdfLevel(byte[] pdf) throws Exception {
        // Reads the PAdES container with a fresh context and takes the type of its first
        // signature.
        return SignatureFactory.readContainer(new ByteArrayInputStream(pdf), new PAdESContext()).getSignatures().get(0).getSignatureType();
    }

    @Test
    void onlyAValidEsBesIsUpgraded() throws Exception {
        // The input is already ES_T before validation. Exactly one timestamp-provider line in the
        // report shows that no second timestamp was added.
        byte[] est = new CAdESAttachedValidator(props()).updateCAdESAttach2EST(cades(CONTENT, true));
        String text = report(validate(props(), est, "cadesattached", null));
        assertTrue(text.contains(VALID) && text.contains("[ES_T]"), text);
        assertEquals(1, count(text, "ZD Sağlayıcı"), text);
    }

    @Test
    void aMissingCertificateStoreStopsTheValidationWithItsMessage() throws Exception {
        // The certificate store is moved aside and always moved back. If it is absent when the
        // test starts, Files.move throws before the try and nothing needs restoring.
        Path store = conf().resolve("SertifikaDeposu.xml");
        Path away = store.resolveSibling("SertifikaDeposu.xml.away");
        Files.move(store, away);
        try {
            DocumentValidate dv = validate(props(), cades(CONTENT, false), "cadesdetached", CONTENT);
            assertFalse(dv.isReportCompleted());
            assertNull(dv.getGeneratedReport());
            // The expected message is the fixed text followed directly by the full store path,
            // with no separator.
            assertEquals("Policy File Not Found." + store, dv.getMessage());
        } finally {
            Files.move(away, store);
        }
    }

    @Test
    void applicationsNeedAQualifiedSignerAndTemlikATimestamp() throws Exception {
        // A non-qualified certificate, trusted through conf/cert/ as in the README.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // The certificate is self-signed, with the same name as issuer and subject. Its serial is
        // the current time in milliseconds, and it is valid from 60000 ms before now to 86400000
        // ms (one day) after.
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=Ayse Yilmaz, SERIALNUMBER=10000000078, C=TR");
        long now = System.currentTimeMillis();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 60000L), new Date(now + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        // Writing the DER file into conf/cert makes the new certificate trusted. The finally block
        // deletes it so later tests do not see the extra anchor.
        Path anchor = Files.write(conf().resolve("cert").resolve("ayse-nonqualified.der"), cert.getEncoded());
        try {
            // List.of evaluates all three reports before the loop starts, so a failed validation
            // stops the test before any text is checked.
            for (String text : List.of(
                    report(validate(props(), pdf(kp.getPrivate(), cert), "pdf", null)),
                    report(validate(props(), cades(CONTENT, true, kp.getPrivate(), cert), "cadesattached", null)),
                    report(validate(props(), cades(CONTENT, false, kp.getPrivate(), cert), "cadesdetached", CONTENT)))) {
                assertTrue(text.contains("Ayse Yilmaz") && text.contains(VALID) && text.contains("[ES_T]"), text);
                assertFalse(text.contains("Uygundur"), text);
            }
        } finally {
            Files.delete(anchor);
        }

        // A qualified signer's ES_BES PDF, not yet upgraded, has no timestamp.
        ValidationResult pf = new PdfValidator(new ByteArrayInputStream(pdf()), props(), new GenConfig()).validate();
        assertTrue(pf.isSignValid() && pf.getTsList().isEmpty() && pf.isAppValidTaahhutname());
        assertFalse(pf.isAppValidTemlik());
    }
}
