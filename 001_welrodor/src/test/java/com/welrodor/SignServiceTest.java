/*
 * Exercises signing in two ways: direct calls to `SignatureOperations` with `Arguments` built by
 * `args`, and HTTPS requests to the service that `ServiceStartTest.startService` starts once and
 * whose base URL all HTTP tests share. A local `HttpServer` on an OS-chosen port serves a
 * generated one-page PDF under `/doc` and stores the body of the latest POST to `/recv` in a
 * static field. Signed results come back as Base64 in "imzaliIcerik". They are checked with Bouncy
 * Castle against the certificate carried in the CMS, or through PDFBox for PDFs. The cached PDF
 * and the received body are static state shared by every test.
 */
package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWeb;
import com.welrodor.lib.models.AkilliSirketInfo;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils.CommitmentType;
import com.welrodor.lib.tools.Utils.SignPurpose;
import com.welrodor.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ess.ContentIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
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
 * Listing tokens, signing (LOGIN, CADESATTACHED, CADESDETACHED, PDFSIGN, ERECETE), verifying, posting
 * the result, and the /eSignBox FILE, SHOWFILE and CONFIGURE actions. Signing starts right behind the clientid
 * licence rule (Arguments built by hand), which stays in force (ServiceStartTest); VERIFY and /eSignBox run
 * through the service. A local server on 127.0.0.1 serves signdataurl files and receives resultposturl posts.
 */
class SignServiceTest {

    /**
     * Chosen so that its Base64 form contains '+', which
     * `signValidationIsCheckedOnTheSingleDecodedData` asserts and relies on.
     */
    static final byte[] DATA = "Onay metni: ab>?c/ş==".getBytes(StandardCharsets.UTF_8);
    static HttpServer local;
    static String localUrl;
    /**
     * Overwritten by each POST to `/recv`; empty until the first one.
     */
    static String received = "";
    /**
     * Built lazily by `pdf()`.
     */
    static byte[] pdf;

    @BeforeAll
    static void start() throws Exception {
        // Returns at once if another class already started the service, so the two classes can run
        // in either order.
        ServiceStartTest.startService();
        // Port 0 lets the OS choose a free port, which is read back for `localUrl`.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under `/doc` gets the same PDF bytes, whatever file name the request uses.
        local.createContext("/doc", ex -> { // doc.pdf, doc.jpg
            byte[] b = pdf();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        local.createContext("/recv", ex -> {
            received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // This body, with code 201 and "Kaydedildi", is what the posting test expects `sign()`
            // to return.
            byte[] b = "{\"sonucKodu\":201,\"sonuc\":\"Kaydedildi\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        local.start();
        localUrl = "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops without waiting for open exchanges.
        local.stop(0);
    }

    @Test
    void tokensListTheCertificate() throws Exception {
        // The first listed certificate is the one every test signs with, through `args`.
        JSONObject r = new JSONObject(SignatureOperations.terminalInfo());
        assertEquals(200, r.getInt("sonucKodu"));
        JSONObject c = r.getJSONArray("certificates").getJSONObject(0);
        assertTrue(c.getString("TcKimlikNo").matches("\\d{11}"), c.toString());
        assertEquals("TRUE", c.getString("GecerliMi"));
        assertTrue(MainController.isTerminalExist(c.getString("SertifikaSeriNo")));
        // the fusion route lists them too (it checks a process hash, not the licence)
        String client = "C".repeat(32);
        String process = "P".repeat(32);
        // The fusion route accepts the request when `validID` is the SHA-256 of clientID, surecID
        // and "-OU-" joined, here 32 'C's, 32 'P's and the suffix.
        JSONObject f = new JSONObject(TestHttps.post(ServiceStartTest.base + "/eSignBoxFusion", "appAction=tokens&hostname=localhost"
                + "&clientID=" + client + "&surecID=" + process + "&validID=" + GenUtils.hashSHA256Calculate(client + process + "-OU-")));
        assertEquals(c.getString("SertifikaSeriNo"), f.getJSONArray("certificates").getJSONObject(0).getString("SertifikaSeriNo"));
    }

    @Test
    void loginSignatureComesBackInline() throws Exception {
        JSONObject r = sign(args(SignPurpose.LOGIN));
        // Null detached content means the signed data must travel inside the CMS itself.
        CMSSignedData cms = verified(r, null);
        assertArrayEquals(DATA, (byte[]) cms.getSignedContent().getContent());
        assertEquals("Test Imzaci", r.getJSONArray("sertifikalar").getJSONObject(0).getString("adSoyad"));
        SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
        // Present because `args` sets the commitment type to APPROVAL.
        assertNotNull(si.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_ets_commitmentType));
        // the content identifier names the machine (its MAC stays empty on a loopback host)
        byte[] id = ContentIdentifier.getInstance(si.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_contentIdentifier)
                .getAttrValues().getObjectAt(0)).getValue().getOctets();
        // The identifier octets are Base64 of JSON whose "sysInfo" field is itself a JSON string,
        // hence the two parses.
        JSONObject sysInfo = new JSONObject(new JSONObject(new String(Base64.getDecoder().decode(id), StandardCharsets.UTF_8)).getString("sysInfo"));
        assertFalse(sysInfo.getString("HostName").isEmpty(), sysInfo.toString());
    }

    // ---- data and signdataurl
    @Test
    void cadesAttachedOfDataAndOfUrl() throws Exception {
        JSONObject r = sign(args(SignPurpose.CADESATTACHED));
        assertArrayEquals(DATA, (byte[]) verified(r, null).getSignedContent().getContent());
        Arguments a = args(SignPurpose.CADESATTACHED);
        // Switching the source to a URL: the data flag is off, and the content must come from the
        // local server's `/doc` handler.
        a.setSigndataString(false);
        a.setSigndataurl(localUrl + "/doc.pdf");
        assertArrayEquals(pdf(), (byte[]) verified(sign(a), null).getSignedContent().getContent());
    }

    @Test
    void cadesDetachedOfTheHash() throws Exception {
        JSONObject r = sign(args(SignPurpose.CADESDETACHED));
        // Detached mode signs without embedding content, so verification gets `DATA` supplied from
        // outside.
        verified(r, DATA);
        assertEquals(null, new CMSSignedData(Base64.getDecoder().decode(r.getString("imzaliIcerik"))).getSignedContent());
    }

    @Test
    void pdfSignatureWithAVisibleStamp() throws Exception {
        Arguments a = args(SignPurpose.PDFSIGN);
        // The PDF goes in as Base64 data; the stamp is placed on page 1.
        a.setSignbase64data(Base64.getEncoder().encodeToString(pdf()));
        a.setPdfInsertSignIcon(true);
        a.setPdfSignIconOnPage(1);
        a.setPdfReasonOptional("Onay");
        JSONObject r = sign(a);
        assertEquals(200, r.getInt("sonucKodu"), r.toString());
        byte[] signed = Base64.getDecoder().decode(r.getString("imzaliIcerik"));
        try (PDDocument doc = PDDocument.load(signed)) {
            PDSignature sig = doc.getLastSignatureDictionary();
            assertEquals("ETSI.CAdES.detached", sig.getSubFilter());
            assertEquals("Onay", sig.getReason());
            // A widget wider than zero means the stamp is visible on the page.
            assertTrue(doc.getSignatureFields().get(0).getWidgets().get(0).getRectangle().getWidth() > 0);
            // The CMS in the signature's Contents is checked against the byte ranges it covers,
            // not against the whole file.
            byte[] signedRanges = sig.getSignedContent(signed);
            try (ASN1InputStream in = new ASN1InputStream(sig.getContents(signed))) {
                verifiedCms(new CMSSignedData(new CMSProcessableByteArray(signedRanges), ContentInfo.getInstance(in.readObject())));
            }
        }
    }

    // ---- e-Recete
    @Test
    void eReceteSignedThenVerifiedThroughTheService() throws Exception {
        Arguments a = args(SignPurpose.ERECETE);
        a.setSignbase64data(Base64.getEncoder().encodeToString(
                "<recete xmlns=\"urn:test\"><ilac>Parasetamol</ilac></recete>".getBytes(StandardCharsets.UTF_8)));
        JSONObject r = sign(a);
        assertEquals(200, r.getInt("sonucKodu"), r.toString());
        String xml = new String(Base64.getDecoder().decode(r.getString("imzaliIcerik")), StandardCharsets.UTF_8);
        assertTrue(xml.contains("SignatureValue"), xml);
        // Verification goes through the `/eImza` route: 200 for the intact XML, 204 once the drug
        // name inside the signed element is changed.
        JSONObject v = verify("ERECETE", xml.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, v.getInt("imzadogrulamakodu"), v.toString());
        assertEquals(204, verify("ERECETE", xml.replace("Parasetamol", "Morfin").getBytes(StandardCharsets.UTF_8))
                .getInt("imzadogrulamakodu"));
    }

    // ---- CAdES through the service
    @Test
    void verifyCadesThroughTheService() throws Exception {
        // Signed directly, then verified over HTTP, so both paths meet on the same bytes.
        byte[] cms = Base64.getDecoder().decode(sign(args(SignPurpose.CADESATTACHED)).getString("imzaliIcerik"));
        JSONObject v = verify("CADESATTACHED", cms);
        assertEquals(200, v.getInt("sonucKodu"), v.toString());
        assertEquals(200, v.getInt("imzadogrulamakodu"), v.toString());
        assertFalse(v.getString("imzadogrulama").isEmpty());
        // ISO-8859-1 maps each byte to one char and back unchanged, so the replace alters only the
        // embedded ASCII text and keeps the DER length.
        String text = new String(cms, StandardCharsets.ISO_8859_1);
        byte[] tampered = text.replace("Onay metni", "Onay METNI").getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(204, verify("CADESATTACHED", tampered).getInt("imzadogrulamakodu"));
        // Input that is not a CMS at all gives 702 in "sonucKodu", not a verification code.
        assertEquals(702, verify("CADESATTACHED", "not a signature".getBytes(StandardCharsets.UTF_8)).getInt("sonucKodu"));
        // the rule the route rests on: detached and PDF verification are not offered
        assertEquals(401, new JSONObject(SignatureOperations.verifyMe(args(SignPurpose.PDFSIGN), null)).getInt("sonucKodu"));
    }

    // ---- posting the result, and the LOCAL rule
    @Test
    void resultIsPostedToTheIntegratorUnlessLocal() throws Exception {
        Arguments a = args(SignPurpose.CADESATTACHED);
        // With a post URL other than LOCAL, the signed result is posted there and the integrator's
        // reply becomes the answer.
        a.setResultposturl(localUrl + "/recv");
        a.setResultpostval1("order-7");
        JSONObject r = sign(a);
        assertEquals(201, r.getInt("sonucKodu"), r.toString());
        assertEquals("Kaydedildi", r.getString("sonuc"));
        // The posted form carries the caller's `resultpostval1` back with the CMS in "signedData".
        Map<String, String> form = Tools.parseQuery(received);
        assertEquals("order-7", form.get("resultpostval1"));
        verifiedCms(new CMSSignedData(Base64.getDecoder().decode(form.get("signedData"))));
        // Nothing listens on loopback port 1, so the post fails and the answer is 503.
        a.setResultposturl("http://127.0.0.1:1/none");
        assertEquals(503, sign(a).getInt("sonucKodu"));
    }

    // ---- the rules SIGN rests on: signpurpose dispatch, PIN, serial, signvalidation
    @Test
    void unknownPurposeWrongPinAndUnknownSerial() {
        // KEP is not a handled purpose here and is answered with 403.
        assertEquals(403, sign(args(SignPurpose.KEP)).getInt("sonucKodu"));
        Arguments a = args(SignPurpose.LOGIN);
        a.setPin("000000");
        JSONObject r = sign(a);
        // The code is the one the PKCS#11 error table maps CKR_PIN_INCORRECT to.
        assertEquals(Utils.getPkcs11Hata().get("CKR_PIN_INCORRECT").intValue(), r.getInt("sonucKodu"), r.toString());
        assertTrue(r.getString("sonuc").contains("PIN"), r.toString());
        assertFalse(MainController.isTerminalExist("00DEADBEEF"));
        a = args(SignPurpose.LOGIN);
        a.setSerialNo("00DEADBEEF");
        // An unknown serial on an otherwise valid LOGIN is answered with 509.
        assertEquals(509, sign(a).getInt("sonucKodu"));
        a = args(SignPurpose.CADESATTACHED);
        a.setSerialNo("00DEADBEEF");
        a.setSigndataString(false);
        a.setSigndataurl(localUrl + "/none");
        // With the same unknown serial, a data URL the local server has no context for yields 702,
        // so here the failed download decides the code.
        assertEquals(702, sign(a).getInt("sonucKodu"));
    }

    @Test
    void signValidationIsCheckedOnTheSingleDecodedData() {
        String b64 = Base64.getEncoder().encodeToString(DATA);
        assertTrue(b64.contains("+"), b64);
        String client = "1111-2222-3333";
        String credential = Tools.generateUUID().toString();
        // The validation string covers the SHA-256 hex of the Base64 text as sent.
        String good = GenUtils.calValidationString(client, credential, DigestUtils.sha256Hex(b64));
        assertFalse(evaluate(b64, client, credential, good).contains("validation"));
        // Prefixing one character breaks the match, and the durum text then names validation.
        assertTrue(evaluate(b64, client, credential, "x" + good).contains("validation"));
    }

    @Test
    void fileServesTheWebClientWithItsValuesFilledIn() throws Exception {
        // The FILE action takes the file name from contentHint, appended by each request below.
        String base = ServiceStartTest.base + "/eSignBox?appAction=FILE&credential=&contentHint=";
        assertTrue(body(TestHttps.get(base + "signme")).contains("var SignMe"));
        assertTrue(body(TestHttps.get(base + "esignbox")).contains("SignMe.tokens"));
        HttpResponse<byte[]> page = TestHttps.get(base + "page&clientid=CLIENT-7&signpurpose=PDFSIGN&resultposturl=LOCAL");
        assertTrue(page.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
        String html = body(page);
        assertTrue(html.contains("value=\"CLIENT-7\"") && html.contains("value=\"PDFSIGN\""), html);
        // Every placeholder in the page template is filled, the unused ones included.
        assertFalse(html.contains("{clientid}"));
        // request values stay inside their attribute; a lower-case action is the same action
        assertTrue(body(TestHttps.get(base + "page&resultpostval1=" + URLEncoder.encode("a\"b", StandardCharsets.UTF_8)))
                .contains("value=\"a&quot;b\""));
        assertTrue(body(TestHttps.get(base.replace("FILE", "file") + "signme")).contains("var SignMe"));
    }

    @Test
    void showFileReturnsTheBytesWithTheirType() throws Exception {
        HttpResponse<byte[]> r = TestHttps.get(ServiceStartTest.base + "/eSignBox?appAction=SHOWFILE&credential=&signdataurl="
                + URLEncoder.encode(localUrl + "/doc.pdf", StandardCharsets.UTF_8));
        assertArrayEquals(pdf(), r.body());
        assertEquals("application/pdf", r.headers().firstValue("Content-Type").orElse(""));
        r = TestHttps.get(ServiceStartTest.base + "/eSignBox?appAction=SHOWFILE&credential=&signdataurl="
                + URLEncoder.encode(localUrl + "/doc.jpg", StandardCharsets.UTF_8));
        // The local server sends the same PDF bytes for doc.jpg, so the image/jpeg type cannot
        // come from the content.
        assertEquals("image/jpeg", r.headers().firstValue("Content-Type").orElse(""));
    }

    @Test
    void configureWritesTheAccount() throws Exception {
        File config = new File(Utils.getWorkingPathConfig(false) + "esignboxconfig.json");
        // The existing config is kept as bytes, or null if there is none, so the finally block can
        // restore or delete it.
        byte[] before = config.isFile() ? Files.readAllBytes(config.toPath()) : null;
        try {
            String account = new JSONObject().put("ip", "127.0.0.1").put("port", 19620).put("firmaAdi", "Deneme AŞ")
                    .put("username", "ali").put("tanimAdi", "Test").put("defaultHesap", true).toString();
            // The account JSON travels Base64-encoded and then URL-encoded in `signbase64data`.
            JSONObject r = new JSONObject(TestHttps.post(ServiceStartTest.base + "/eSignBox", "appAction=CONFIGURE&credential=&signbase64data="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)));
            assertEquals(200, r.getInt("sonucKodu"), r.toString());
            File written = new File(Utils.getWorkingPathConfig(false) + "esignboxconfig.json");
            JSONObject saved = new JSONObject(Files.readString(written.toPath()));
            assertEquals("Deneme AŞ", saved.getJSONArray("akillisirketim").getJSONObject(0).getString("firmaAdi"));
            assertEquals(19620, Utils.readConfig().getAkilliSirketim().get(0).getPort());
            // a later update that names only the company keeps the stored user and password
            String lisans = "LISANS-0000-0001";
            // The password is sent transformed by `calTestVal` from the plain text, the user and
            // the licence; the check below expects `readConfig` to hand back the plain "gizli".
            configure(new JSONObject(account).put("lisansKey", lisans).put("passwd", GenUtils.calTestVal("gizli", "ali", lisans)));
            // This update names no user, licence or password.
            configure(new JSONObject().put("ip", "127.0.0.1").put("port", 19620).put("firmaAdi", "Yeni AŞ"));
            AkilliSirketInfo kept = Utils.readConfig().getAkilliSirketim().get(0);
            assertEquals(List.of("Yeni AŞ", "ali", lisans, "gizli"), List.of(kept.getFirmaAdi(), kept.getUsername(), kept.getLisansKey(), kept.getPasswd()));
        } finally {
            if (before != null) {
                Files.write(config.toPath(), before);
            } else {
                Files.deleteIfExists(config.toPath());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Arguments as the /eImza evaluator leaves them for SIGN, behind the clientid rule. */
    static Arguments args(SignPurpose purpose) {
        // Starts at the `appAction` and `signpurpose` the /eImza evaluator would have set,
        // skipping the clientid rule.
        Arguments a = new Arguments();
        a.setAppAction("SIGN");
        a.setSignpurpose(purpose);
        // The first token certificate's serial, so signing uses the same key that
        // `tokensListTheCertificate` lists.
        a.setSerialNo(new JSONObject(SignatureOperations.terminalInfo()).getJSONArray("certificates")
                .getJSONObject(0).getString("SertifikaSeriNo"));
        // The PIN can be overridden with the `ma3.softtoken.pin` system property.
        a.setPin(System.getProperty("ma3.softtoken.pin", "123456"));
        a.setSignbase64data(Base64.getEncoder().encodeToString(DATA));
        a.setSigndataString(true);
        // LOCAL returns the signed result in the answer instead of posting it.
        a.setResultposturl("LOCAL");
        a.setCommitmentType(CommitmentType.APPROVAL);
        a.setContentHint("test");
        // A fresh UUID per call gives each request its own credential.
        a.setCredential(Tools.generateUUID().toString());
        return a;
    }

    static void configure(JSONObject account) throws Exception {
        assertEquals(200, new JSONObject(TestHttps.post(ServiceStartTest.base + "/eSignBox", "appAction=CONFIGURE&credential=&signbase64data="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(account.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)))
                .getInt("sonucKodu"));
    }

    static JSONObject sign(Arguments a) {
        // `SignMe` answers with JSON text, parsed here for the assertions.
        return new JSONObject(SignatureOperations.SignMe(a));
    }

    static JSONObject verify(String purpose, byte[] signed) throws Exception {
        // VERIFY runs through the HTTPS service with the result returned inline.
        return new JSONObject(TestHttps.post(ServiceStartTest.base + "/eImza", "appAction=VERIFY&resultposturl=LOCAL&signpurpose="
                + purpose + "&signbase64data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signed), StandardCharsets.UTF_8)));
    }

    /** The durum text of the /eImza evaluator for a SIGN form read as the Undertow handler reads it. */
    static String evaluate(String b64, String client, String credential, String validation) {
        // `Map.of` fixes the form fields; their order in the joined line does not matter to a
        // key-value form.
        Map<String, String> form = Map.of("appAction", "SIGN", "serialNo", "0123456789ABCDEF0123456789ABCDEF", "pin", "1234",
                "resultposturl", "LOCAL", "signbase64data", b64, "clientid", client, "credential", credential, "validation", validation);
        // `URLEncoder` turns the '+' in the Base64 into %2B, so only a second decode could change
        // it.
        String line = form.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        InputEvaluateWeb ev = new InputEvaluateWeb();
        ev.setParam(Tools.inputEvaluate(line, null));
        ev.evaluateArg();
        // Equal to the input Base64, which shows the data was decoded exactly once.
        assertEquals(b64, ev.getArguments().getSignbase64data());
        // Both the good and the bad validation end with code 100, so the durum text is what tells
        // the cases apart.
        assertEquals(100, ev.getArguments().getDurumCode());
        return ev.getArguments().getDurum();
    }

    /** The signed CMS of a LOCAL answer, its signature checked with the certificate it carries. */
    static CMSSignedData verified(JSONObject r, byte[] detachedContent) throws Exception {
        assertEquals(200, r.getInt("sonucKodu"), r.toString());
        byte[] der = Base64.getDecoder().decode(r.getString("imzaliIcerik"));
        // One constructor reads encapsulated content; the other pairs the external bytes with the
        // DER for a detached check.
        return verifiedCms(detachedContent == null ? new CMSSignedData(der)
                : new CMSSignedData(new CMSProcessableByteArray(detachedContent), der));
    }

    static CMSSignedData verifiedCms(CMSSignedData cms) throws Exception {
        // Each signer is verified with the first certificate in the CMS whose identifier matches
        // its SID.
        for (SignerInformation si : cms.getSignerInfos().getSigners()) {
            @SuppressWarnings("unchecked")
            X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
            assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
        }
        return cms;
    }

    /**
     * Synchronized because the local server's handler thread and the tests may build the PDF at
     * the same time.
     */
    static synchronized byte[] pdf() {
        if (pdf == null) {
            try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // A single blank page is enough for a PDF that PDFBox can load and sign.
                doc.addPage(new PDPage());
                doc.save(out);
                pdf = out.toByteArray();
            } catch (Exception ex) {
                // Rethrown unchecked so that callers, including the server handler, need no throws
                // clause.
                throw new IllegalStateException(ex);
            }
        }
        return pdf;
    }

    static String body(HttpResponse<byte[]> r) {
        // Used only for text replies; binary bodies are compared as bytes.
        return new String(r.body(), StandardCharsets.UTF_8);
    }
}
