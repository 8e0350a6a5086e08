package com.welrodor.lib.sign.verify;

import static com.welrodor.lib.sign.verify.SignedInputs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.validation.CAdESAttachedValidator;
import com.welrodor.lib.validation.PdfValidator;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureFactory;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

class DocumentValidateTest {

    static DocumentValidate validate(GenValidProp gp, byte[] file, String type, byte[] org) {
        DocumentValidate dv = new DocumentValidate(gp, new GenConfig());
        dv.validateDoc(file, type, org, "belge", "orjinal");
        return dv;
    }

    /** The report of a completed validation, as text. */
    static String report(DocumentValidate dv) throws Exception {
        assertTrue(dv.isReportCompleted(), dv.getMessage());
        assertTrue(dv.getGeneratedReport().length > 0);
        return text(dv.getGeneratedReport());
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void j30SignedPdfIsValidUpgradedToEsTAndReportedWithATimestampedReport() throws Exception {
        GenValidProp gp = props();
        gp.setSignTSReportEnable(true);
        DocumentValidate dv = validate(gp, pdf(), "pdf", null);
        String text = report(dv);
        assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
        assertTrue(text.contains("[ES_T]") && text.contains("ZAMAN DAMGASI BİLGİLERİ") && text.contains("Stand-in Timestamp Authority"), text);
        try (PDDocument report = PDDocument.load(dv.getGeneratedReport())) {
            assertEquals("ETSI.RFC3161", report.getSignatureDictionaries().get(0).getSubFilter());
        }
    }

    @Test
    void j31AttachedCadesIsValidUpgradedToEsTAndReported() throws Exception {
        String text = report(validate(props(), cades(CONTENT, true), "cadesattached", null));
        assertTrue(text.contains(SIGNER) && text.contains(VALID), text);
        assertTrue(text.contains("[ES_T]") && text.contains("Stand-in Timestamp Authority"), text);
    }

    @Test
    void j32DetachedCadesWithItsOriginalIsValidUpgradedToEsTAndReported(@TempDir Path dir) throws Exception {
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
        String text = report(validate(props(), altered(pdf()), "pdf", null));
        assertTrue(text.contains(INVALID) && text.contains("[BES] Temel eImza") && !text.contains("ZAMAN DAMGASI"), text);
        byte[] other = "another text".getBytes();
        text = report(validate(props(), cades(CONTENT, false), "cadesdetached", other));
        assertTrue(text.contains(INVALID) && !text.contains("ZAMAN DAMGASI"), text);
    }

    @Test
    void unreadableInputGivesTheCodesMessage(@TempDir Path dir) {
        DocumentValidate dv = new DocumentValidate(props(), new GenConfig());
        dv.validateDoc(dir.resolve("missing.pdf").toString(), "pdf", null);
        assertFalse(dv.isReportCompleted());
        assertEquals("Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.", dv.getMessage());
        assertNull(dv.getGeneratedReport());
    }

    @Test
    void levelIsReadFromTheSignatureAndGrowsWithEachUpgrade() throws Exception {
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
        return SignatureFactory.readContainer(new ByteArrayInputStream(pdf), new PAdESContext()).getSignatures().get(0).getSignatureType();
    }

    @Test
    void onlyAValidEsBesIsUpgraded() throws Exception {
        byte[] est = new CAdESAttachedValidator(props()).updateCAdESAttach2EST(cades(CONTENT, true));
        String text = report(validate(props(), est, "cadesattached", null));
        assertTrue(text.contains(VALID) && text.contains("[ES_T]"), text);
        assertEquals(1, count(text, "ZD Sağlayıcı"), text);
    }
}
