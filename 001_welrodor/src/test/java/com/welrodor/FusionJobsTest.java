package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Workflow signing from the browser. Each test POSTs to the program's /eSignBoxFusion as a web page
 * does; the program fetches from and uploads to the company-server replacement (FlowOp, FlowAction), and the
 * test reads the result in that server's data folder. Processes are seeded there as the server keeps them.
 */
class FusionJobsTest {

    /**
     * A fixed client id of 32 'C' characters, used in every form and in the vi hash.
     */
    static final String CLIENT = "C".repeat(32);
    /**
     * Finished processes move to a folder named by the current year.
     */
    static final String BITEN = "/SURECBITEN/" + Year.now() + "/";
    static TestCompanyServer cs;
    static String serial;
    static String session;

    @BeforeAll
    static void start() throws Exception {
        // The service and company server start once for all tests. The token serial is read from
        // the first certificate of the "tokens" reply.
        ServiceStartTest.startService();
        cs = new TestCompanyServer();
        session = cs.srv.getStore().session("ali");
        JSONObject t = new JSONObject(post("tokens", id(), ""));
        serial = t.getJSONArray("certificates").getJSONObject(0).getString("SertifikaSeriNo");
    }

    @AfterAll
    static void stop() throws Exception {
        cs.close();
    }

    static String id() {
        // 32 hex characters without dashes, used as a process or request id.
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String enc(String v) {
        // The value is URL-encoded as UTF-8. Otherwise a '+' in a Base64 hash would arrive as a
        // space.
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /** The form a web page posts: action, client, process, validID = sha256Hex("1"+client+process+"-OU-"), …. */
    static String post(String aa, String si, String extra) throws Exception {
        // vi is hashSHA256Calculate over CLIENT + si + "-OU-". The extra text goes after the
        // defaults, and the tests use it to send a second se or p value.
        String form = "aa=" + aa + "&ci=" + CLIENT + "&si=" + si + "&vi=" + GenUtils.hashSHA256Calculate(CLIENT + si + "-OU-")
                + "&h=" + enc("127.0.0.1:" + cs.srv.getPort()) + "&s=" + serial + "&p=123456&se=" + session + extra;
        return TestHttps.post(ServiceStartTest.base + "/eSignBoxFusion", form);
    }

    static void assertOk(String reply) {
        assertEquals(200, new JSONObject(reply).getInt("sonucKodu"), reply);
    }

    /** Seeds folder/id.sc (the process, creator veli, these signer slots) and id.ac (the document zipped). */
    static String seed(String folder, String type, byte[] doc, String... signers) throws Exception {
        String id = id();
        SurecTanim st = new SurecTanim();
        st.setSurecAdi("Sozlesme " + type);
        st.setFilePath(id);
        st.setOrgfileName(id + "." + type.toLowerCase());
        st.setFileType(type);
        st.setSurecCreateUsername("veli");
        for (String s : signers) {
            SurecImzaci i = new SurecImzaci();
            i.setUsername(s);
            st.getUserListe().add(i);
        }
        // JSONObject(st) serialises the bean's getters, so the .sc holds the process as SurecTanim
        // exposes it.
        Files.writeString(cs.data(folder + id + ".sc"), new JSONObject(st).toString());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(st.getOrgfileName()));
            z.write(doc);
        }
        Files.write(cs.data(folder + id + ".ac"), b.toByteArray());
        return id;
    }

    static byte[] document(String vpath) throws Exception {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(cs.data(vpath))))) {
            // Only the first entry is read; seed writes exactly one.
            z.getNextEntry();
            return z.readAllBytes();
        }
    }

    static int signed(String scPath, int slot) throws Exception {
        // slot indexes userListe in seed order. imzaladiMi is 1 once that signer has signed.
        return new JSONObject(Files.readString(cs.data(scPath))).getJSONArray("userListe").getJSONObject(slot).getInt("imzaladiMi");
    }

    /** The CMS, each signer verified with its own certificate; content given for a detached one. */
    static CMSSignedData verified(byte[] cms, byte[] detached) throws Exception {
        // For a detached signature the content must be supplied, or verify has nothing to hash.
        CMSSignedData s = detached == null ? new CMSSignedData(cms) : new CMSSignedData(new CMSProcessableByteArray(detached), cms);
        for (SignerInformation si : s.getSignerInfos().getSigners()) {
            // The certificate is looked up by the signer id, and the first match is used.
            X509CertificateHolder c = (X509CertificateHolder) s.getCertificates().getMatches(si.getSID()).iterator().next();
            assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(c)));
        }
        return s;
    }

    static byte[] pdf() throws Exception {
        try (PDDocument d = new PDDocument(); ByteArrayOutputStream b = new ByteArrayOutputStream()) {
            d.addPage(new PDPage());
            d.save(b);
            return b.toByteArray();
        }
    }

    // ---- a PDF process gets a PAdES signature; a wrong validID is refused first
    @Test
    void signmeSignsAPdfProcess() throws Exception {
        String id = seed("/SUREC/", "PDF", pdf(), "ali", "veli");
        String sc = "/SUREC/" + id + ".sc";
        String before = Files.readString(cs.data(sc));
        // The hash has its 'a' characters turned into 'b'. h points at port 1. A reply other than
        // 200 together with an unchanged .sc shows nothing was signed or written.
        String bad = TestHttps.post(ServiceStartTest.base + "/eSignBoxFusion", "aa=signme&ci=" + CLIENT + "&si=" + id
                + "&vi=" + GenUtils.hashSHA256Calculate(CLIENT + id + "-OU-").replace('a', 'b') + "&h=127.0.0.1:1&s=" + serial + "&p=123456&se=" + session);
        assertNotEquals(200, new JSONObject(bad).getInt("sonucKodu"), bad);
        assertEquals(before, Files.readString(cs.data(sc)));
        assertOk(post("signme", id, ""));
        try (PDDocument d = PDDocument.load(document("/SUREC/" + id + ".ac"))) {
            assertEquals(1, d.getSignatureDictionaries().size());
        }
        // Only ali's slot is marked. veli's slot stays open, so the process stays in /SUREC/.
        assertEquals(1, signed(sc, 0));
        assertEquals(0, signed(sc, 1));
    }

    // ---- a P7S process gets an attached CAdES; its last signature completes it
    @Test
    void signmeSignsAP7sProcess() throws Exception {
        byte[] doc = "imzali sozlesme".getBytes(StandardCharsets.UTF_8);
        String id = seed("/SUREC/", "P7S", doc, "ali");
        assertOk(post("signme", id, ""));
        // A single signer completes the process, so its files are read from the year folder under
        // /SURECBITEN/.
        assertArrayEquals(doc, (byte[]) verified(document(BITEN + id + ".ac"), null).getSignedContent().getContent());
        assertEquals(1, new JSONObject(Files.readString(cs.data(BITEN + id + ".sc"))).getInt("imzaTamamlandimi"));
    }

    // the rule process signing rests on for a document signed before: the next signature goes beside the earlier one,
    // in the document (P7S) or, for a text signed detached by two signers, in the .p7s beside the kept text
    @Test
    void signmeSignsBesideAnEarlierSignature() throws Exception {
        byte[] doc = "imzali sozlesme".getBytes(StandardCharsets.UTF_8);
        String txt = seed("/SUREC/", "TXT", doc, "ali", "veli");
        assertOk(post("signme", txt, ""));
        // The same process is signed again under veli's session.
        assertOk(post("signme", txt, "&se=" + cs.srv.getStore().session("veli")));
        // The text document stays as it was. Both signatures sit in the .p7s beside it.
        assertArrayEquals(doc, document(BITEN + txt + ".ac"));
        assertEquals(2, verified(Files.readAllBytes(cs.data(BITEN + txt + ".p7s")), doc).getSignerInfos().size());

        SignProperties first = EypPackageTest.props();
        first.setSignableByteContent(doc);
        // This process is seeded with a document that already carries one CAdES signature.
        String id = seed("/SUREC/", "P7S", MainController.signMeCades(first, null, null).getSignedContent(), "ali");
        assertOk(post("signme", id, ""));
        CMSSignedData cms = verified(document(BITEN + id + ".ac"), null);
        assertEquals(2, cms.getSignerInfos().size());
        assertArrayEquals(doc, (byte[]) cms.getSignedContent().getContent());
    }

    // ---- an external process (an anonymous slot in /OUTSUREC/) is signed without a session
    @Test
    void signcadesattSignsAnExternalProcess() throws Exception {
        byte[] doc = pdf();
        // An empty username gives the anonymous slot, and "se=" sends no session.
        String id = seed("/OUTSUREC/", "PDF", doc, "");
        assertOk(post("signcadesatt", id, "&se="));
        String to = "/OUTBITEN/" + Year.now() + "/" + id;
        assertArrayEquals(doc, (byte[]) verified(document(to + ".ac"), null).getSignedContent().getContent());
        assertEquals(1, signed(to + ".sc", 0));
    }

    // ---- a base64 hash (with '+') is signed and comes back; a wrong PIN answers the card's code and text
    @Test
    void signmebesSignsAHashAndReturnsIt() throws Exception {
        byte[] data;
        String hash;
        int n = 0;
        // The loop tries texts until the Base64 hash contains '+', so the URL-encoding of '+' is
        // always exercised.
        do {
            data = ("belge " + n++).getBytes(StandardCharsets.UTF_8);
            hash = Base64.getEncoder().encodeToString(DigestUtils.sha256(data));
        } while (!hash.contains("+"));
        String si = id();
        JSONObject r = new JSONObject(post("signmebes", si, "&sl=" + enc(hash)));
        assertEquals(200, r.getInt("sonucKodu"), r.toString());
        assertEquals(si, r.getString("surecid"));
        verified(Base64.getDecoder().decode(r.getString("signeddata")), data);
        JSONObject wrong = new JSONObject(post("signmebes", si, "&sl=" + enc(hash) + "&p=000000"));
        // The expected code is the CKR_PIN_INCORRECT entry of the PKCS#11 error table.
        assertEquals(Utils.getPkcs11Hata().get("CKR_PIN_INCORRECT").intValue(), wrong.getInt("sonucKodu"), wrong.toString());
        assertTrue(wrong.getString("sonuc").contains("CKR_PIN_INCORRECT"), wrong.toString());
    }

    /** Two of ali's processes, signed by a batch action; each gets a detached .p7s and its slot marked. */
    static String batch(String aa, String extra) throws Exception {
        byte[] d1 = "bordro 1".getBytes(StandardCharsets.UTF_8);
        byte[] d2 = pdf();
        String id1 = seed("/SUREC/", "PDF", d1, "ali", "veli");
        String id2 = seed("/SUREC/", "PDF", d2, "ali", "veli");
        // sl lists the processes separated by commas. si is a fresh request id.
        assertOk(post(aa, id(), "&sl=" + id1 + "," + id2 + extra));
        if (aa.startsWith("hr")) {
            String p = "";
            // The background run is polled up to 300 times at 100 ms, about 30 s, until tamamlanan
            // answers JSON.
            for (int i = 0; i < 300 && !p.startsWith("{"); i++) {
                Thread.sleep(100);
                p = post("tamamlanan", id(), "");
            }
            assertOk(p);
        }
        // veli's slot is still open, so each detached .p7s stays in /SUREC/.
        verified(Files.readAllBytes(cs.data("/SUREC/" + id1 + ".p7s")), d1);
        verified(Files.readAllBytes(cs.data("/SUREC/" + id2 + ".p7s")), d2);
        assertEquals(1, signed("/SUREC/" + id1 + ".sc", 0));
        assertEquals(1, signed("/SUREC/" + id2 + ".sc", 0));
        return id1;
    }

    // ---- the action name is matched whatever its case, also under the tr_TR default locale
    @Test
    void multisignmeSignsEveryListedProcess() throws Exception {
        String id = batch("multisignme", "");
        // veli signs the first process. That completes it, so its .p7s, with two signers, is in
        // the year folder.
        assertOk(post("multisignme", id(), "&sl=" + id + "&se=" + cs.srv.getStore().session("veli")));
        assertEquals(2, verified(Files.readAllBytes(cs.data(BITEN + id + ".p7s")), "bordro 1".getBytes(StandardCharsets.UTF_8)).getSignerInfos().size());
    }

    @Test
    void multisignmeuiSignsEveryListedProcess() throws Exception {
        batch("multiSignMeUI", "&vt=1&vv=onay");
    }

    // ---- the batch runs in the background; tamamlanan reports its result
    @Test
    void hrmultisignmeSignsInTheBackground() throws Exception {
        batch("hrmultisignme", "");
    }

    @Test
    void versionAnswersTheBuild() throws Exception {
        Properties p = new Properties();
        p.load(getClass().getResourceAsStream("/conf/EImzaLogin.properties"));
        // VERSION answers the bare build number from EImzaLogin.properties, not JSON.
        assertEquals(p.getProperty("Application.buildnumber"), post("VERSION", id(), ""));
    }
}
