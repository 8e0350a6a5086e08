/*
 * Builds unsigned .eyp packages in a per-test folder with Paket and checks three paths. First,
 * EYPReader renders a package as HTML, and MainController.signMeEYP signs it twice, the second
 * signer beside the first. Second, SignatureOperations.SignMeSurec signs a process package stored
 * on TestCompanyServer, uploads it and marks the signer's slot, and the main window then shows it
 * after a fetch. Third, an unsigned package yields digests that cover its parts, while a
 * non-package input fails with 2200. assertSignedOver is the shared check: a signature is present,
 * the CMS verifies, and its content equals the package digest.
 */
package com.welrodor;

import static com.welrodor.GuiTests.await;
import static com.welrodor.GuiTests.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.Utils.SignPurpose;
import com.welrodor.models.EYPReader;

import dpt.eYazisma.tipler.Paket;
import dpt.eYazisma.tipler.PaketModu;
import dpt.eYazisma.tipler.Ustveri;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.bouncycastle.cms.CMSSignedData;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import urn.dpt.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.dpt.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.dpt.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;
import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.dpt.eyazisma.schema.xsd.tipler.CTKisi;
import urn.dpt.eyazisma.schema.xsd.tipler.CTKurumKurulus;
import urn.dpt.eyazisma.schema.xsd.tipler.CTOlusturan;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

/**
 * Showing an .eyp (EYPReader.htmlOut), signing it (MainController.signMeEYP) and the EYP branch of process signing
 * (SignatureOperations.SignMeSurec with SUREC_EYP, uploaded to the in-process company server), then that process
 * shown in the main window. The packages
 * are made with the e-Yazışma stand-in; signing uses the software token behind the licence check.
 */
class EypPackageTest {

    /**
     * JUnit gives each test its own empty folder, so reusing file names such as belge.eyp across
     * tests cannot clash.
     */
    @TempDir
    Path dir;

    @Test
    void packageIsShownSignedAndShowsItsSigner() throws Exception {
        Path p = unsigned("belge.eyp");
        EYPReader r = new EYPReader(p.toString());
        assertTrue(r.openEYP());
        String html = r.htmlOut();
        // Each value is checked separately and passed as the failure message, so a miss names the
        // missing text. All but the last come from the metadata written by unsigned, and the last
        // is expected only while the package holds no signature.
        for (String v : new String[]{"belge.pdf", "B-1", "Kira Sözleşmesi", "02.01.2024", "Tasnif Dışı", "Deneme Kurumu", "Gereği", "Ayşe", "İmzacı Bulunamadı"}) {
            assertTrue(html.contains(v), v);
        }
        SignProperties props = MainController.signMeEYP(props(), args(Files.readAllBytes(p)), new GenConfig());
        // The status sits on the smart-card properties, and its info text is shown if it is not
        // 200.
        assertEquals(200, props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
        Path s = Files.write(dir.resolve("imzali.eyp"), props.getSignedContent());
        assertSignedOver(s);
        EYPReader shown = new EYPReader(s.toString());
        assertTrue(shown.openEYP());
        String signedHtml = shown.htmlOut();
        // (?s) lets . cross line breaks, and \s+ accepts any whitespace between the two name
        // words. The "not found" notice must also be gone once a signer exists.
        assertTrue(signedHtml.matches("(?s).*Test\\s+Imzaci.*") && !signedHtml.contains("İmzacı Bulunamadı"), signedHtml);
        // the next signer of a signed package signs beside the first, over the same package digest
        SignProperties second = MainController.signMeEYP(props(), args(props.getSignedContent()), new GenConfig());
        assertEquals(200, second.getSmartCardProp().getSignOperationStatus(), second.getSmartCardProp().getSignOperationStatusInfo());
        Path s2 = Files.write(dir.resolve("imzali2.eyp"), second.getSignedContent());
        assertSignedOver(s2);
        // Two signer infos in the stored CMS show the second signature was added beside the first
        // rather than replacing it.
        assertEquals(2, new CMSSignedData(new EYPReader(s2.toString()).getImzaAl()).getSignerInfos().size());
    }

    // ---- a process package (SUREC_EYP)
    @Test
    void processPackageIsSignedAndUploaded() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (TestCompanyServer t = new TestCompanyServer()) {
            byte[] eyp = Files.readAllBytes(unsigned("surec.eyp"));
            // The process has two unsigned slots, ali then veli. filePath doc1 names the stored
            // document file, and the id p1 names the definition file.
            String sc = "{\"surecAdi\":\"EYP\",\"filePath\":\"doc1\",\"orgfileName\":\"surec.eyp\",\"fileType\":\"EYP\",\"surecCreateUsername\":\"ali\","
                    + "\"userListe\":[{\"username\":\"ali\",\"imzaladiMi\":0},{\"username\":\"veli\",\"imzaladiMi\":0}]}";
            Files.writeString(t.data("/SUREC/p1.sc"), sc);
            // The package is stored as a one-entry zip under its original name, the form that is
            // read back below.
            Files.write(t.data("/SUREC/doc1.ac"), zip("surec.eyp", eyp));
            Arguments a = args(eyp);
            a.setSignpurpose(SignPurpose.SUREC_EYP);
            // The downloaded definition is parsed from the same JSON written to the server, so
            // both sides agree on the slots.
            a.setDownloadedSurecTanim(com.welrodor.lib.tools.Utils.getStr2Surec(sc));
            // The host points at the in-process server's port, and the session belongs to ali, the
            // user whose slot should change.
            a.setHostName("127.0.0.1:" + t.srv.getPort());
            a.setSession(t.srv.getStore().session("ali"));
            a.setLoginUserName("ali");
            a.setSurecID("p1");
            a.setDisSurec("false");
            JSONObject r = new JSONObject(SignatureOperations.SignMeSurec(a, t.config()));
            assertEquals(200, r.getInt("sonucKodu"), r.toString());
            Path up = dir.resolve("up.eyp");
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(t.data("/SUREC/doc1.ac")))) {
                // Only the first entry of the uploaded zip is read. It is written to a file
                // because assertSignedOver takes a path.
                z.getNextEntry();
                Files.write(up, z.readAllBytes());
            }
            assertSignedOver(up);
            // Slot 0 is ali's, and it changes from 0 to 1. Veli's slot is not checked here.
            assertEquals(1, new JSONObject(Files.readString(t.data("/SUREC/p1.sc"))).getJSONArray("userListe").getJSONObject(0).getInt("imzaladiMi"));

            // in the window: the opened process shows its package (subject, signer) once "Dosyayı Al" has fetched it
            NewEImzaScreeen[] w = new NewEImzaScreeen[1];
            // Swing objects are created and driven on the event thread, and edt waits until each
            // call has finished.
            edt(() -> w[0] = new NewEImzaScreeen(t.config()));
            edt(() -> w[0].openSurec("/SUREC/p1.sc"));
            // await polls for up to 30 seconds until a showing dialog titled "EYP" exists.
            JDialog d = await(() -> Stream.of(Window.getWindows()).filter(x -> x instanceof JDialog && x.isShowing() && "EYP".equals(((JDialog) x).getTitle()))
                    .map(x -> (JDialog) x).findFirst().orElse(null));
            edt(() -> GuiTests.find(d, AbstractButton.class, b -> "Dosyayı Al".equals(b.getText())).doClick());
            JEditorPane view = GuiTests.find(d, JEditorPane.class, e -> true);
            // The editor's text is polled rather than read once, since it may fill in only after
            // the click has returned.
            String shown = await(() -> {
                String text = view.getDocument().getText(0, view.getDocument().getLength());
                return text.contains("Kira Sözleşmesi") ? text : null;
            });
            assertTrue(shown.matches("(?s).*Test\\s+Imzaci.*"), shown);
            edt(() -> {
                // Disposing hides both windows, so later searches that filter on isShowing do not
                // find them.
                d.dispose();
                w[0].dispose();
            });
        }
    }

    // ---- the rules: unsigned package -> package digest with the core part in the final digest; not a package -> failure results
    @Test
    void unsignedPackageGivesItsDigestAndNonPackageFails() throws Exception {
        Path p = unsigned("kural.eyp");
        EYPReader r = new EYPReader(p.toString());
        // For an unsigned package, getImzaAl gives the package digest as text, which must contain
        // the base64 SHA-256 of the main PDF.
        String ozet = new String(r.getImzaAl(), StandardCharsets.UTF_8);
        assertFalse(r.isImzaVarMi());
        assertTrue(ozet.contains(sha256B64(SignServiceTest.pdf())), ozet);
        byte[] core;
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(p))) {
            // This skips entries until the core part is reached. If that part were absent,
            // getNextEntry would return null and the loop would fail the test with a
            // NullPointerException.
            while (!z.getNextEntry().getName().equals("docProps/core.xml")) { }
            core = z.readAllBytes();
        }
        String nihai = new String(r.getEyp().nihaiOzetAl().readAllBytes(), StandardCharsets.UTF_8);
        // The final digest must reference the core part by URI and carry the digest of its exact
        // bytes.
        assertTrue(nihai.contains("URI=\"/docProps/core.xml\"") && nihai.contains(sha256B64(core)), nihai);

        // Plain text is not a zip archive, so opening fails and no digest or signature is
        // available.
        Path bad = Files.writeString(dir.resolve("bad.eyp"), "not a package");
        EYPReader b = new EYPReader(bad.toString());
        assertFalse(b.openEYP());
        assertNull(b.getImzaAl());
        // Both entry points must report the same failure code, 2200. signMeEYP reports it as the
        // status code, and SignMeSurec reports it as sonucKodu in its JSON.
        assertEquals(2200, MainController.signMeEYP(props(), args(Files.readAllBytes(bad)), new GenConfig()).getStatusCode());
        Arguments a = args(Files.readAllBytes(bad));
        a.setSignpurpose(SignPurpose.SUREC_EYP);
        assertEquals(2200, new JSONObject(SignatureOperations.SignMeSurec(a, new GenConfig())).getInt("sonucKodu"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The package is signed: getImzaAl returns the stored CAdES, which verifies over the package digest. */
    static void assertSignedOver(Path signed) throws Exception {
        EYPReader r = new EYPReader(signed.toString());
        byte[] sig = r.getImzaAl();
        assertTrue(r.isImzaVarMi());
        // The digest is recomputed from the file opened in Ac mode, independently of EYPReader.
        byte[] paketOzeti = Paket.ac(signed.toString(), PaketModu.Ac).paketOzetiAl().readAllBytes();
        CMSSignedData cms = SignServiceTest.verifiedCms(new CMSSignedData(sig));
        // The CMS must carry the package digest bytes as its encapsulated content, not the files
        // themselves.
        assertArrayEquals(paketOzeti, (byte[]) cms.getSignedContent().getContent());
    }

    /** An .eyp as the stand-in makes it: main PDF, metadata (konu, tarih, güvenlik, creator, one distribution), no signature. */
    Path unsigned(String name) throws Exception {
        Path f = dir.resolve(name);
        // Olustur mode creates a new package at f. Nothing is final until kapat runs at the end.
        Paket p = Paket.ac(f.toString(), PaketModu.Olustur);
        p.ustYaziEkle(new ByteArrayInputStream(SignServiceTest.pdf()), "belge.pdf", "application/pdf");
        Ustveri u = p.getUstveri();
        u.konuBelirle("Kira Sözleşmesi");
        u.belgeNoBelirle("B-1");
        // GregorianCalendar months start at 0, so this is 2 January 2024, which the HTML shows as
        // 02.01.2024.
        u.tarihBelirle(new GregorianCalendar(2024, 0, 2));
        u.guvenlikKoduBelirle(STKodGuvenlikKodu.TSD);
        CTKurumKurulus k = new CTKurumKurulus();
        k.setAdi(name("Deneme Kurumu"));
        k.setKKK("12345678");
        CTOlusturan o = new CTOlusturan();
        o.setKurumKurulus(k);
        u.olusturanBelirle(o);
        CTKisi kisi = new CTKisi();
        kisi.setIlkAdi(name("Ayşe"));
        kisi.setSoyadi(name("Yılmaz"));
        CTGercekSahis g = new CTGercekSahis();
        g.setKisi(kisi);
        CTDagitim d = new CTDagitim();
        d.setGercekSahis(g);
        d.setIvedilik(STKodIvedilik.NRM);
        d.setDagitimTuru(STKodDagitimTuru.GRG);
        u.dagitimEkle(d);
        // Closing writes the package file. Without this step the returned path would not hold a
        // complete package.
        p.kapat();
        return f;
    }

    /**
     * Wraps a plain string in the NameType that the schema's name fields expect.
     */
    static NameType name(String v) {
        NameType n = new NameType();
        n.setValue(v);
        return n;
    }

    /** Arguments as the fusion route leaves them for signing (token serial and PIN), behind the licence check. */
    static Arguments args(byte[] eyp) {
        // Reuses the signing arguments of SignServiceTest with purpose SUREC_EYP and adds only the
        // package bytes as the downloaded data.
        Arguments a = SignServiceTest.args(SignPurpose.SUREC_EYP);
        a.setDownloadedData(eyp);
        return a;
    }

    /** SignProperties as SignMeSurec and the main window build them for the token of SignServiceTest.args. */
    static SignProperties props() {
        Arguments a = SignServiceTest.args(SignPurpose.SUREC_EYP);
        SignProperties p = new SignProperties();
        p.setSmartCardProp(SignatureOperations.serialToTerminalInfo(a.getSerialNo()));
        // Status 200 is set in advance, matching the state these properties have before signing.
        p.setStatusCode(200);
        p.setPinNumber(a.getPin());
        return p;
    }

    static byte[] zip(String entry, byte[] data) throws Exception {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        // The zip is closed before toByteArray, because closing writes the central directory.
        // Bytes taken inside the try would not form a readable archive.
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bos)) {
            z.putNextEntry(new java.util.zip.ZipEntry(entry));
            z.write(data);
        }
        return bos.toByteArray();
    }

    static String sha256B64(byte[] data) throws Exception {
        // A SHA-256 digest is 32 bytes, which base64-encodes to a 44-character string ending in
        // "=". That is the form searched for in the digest texts.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
