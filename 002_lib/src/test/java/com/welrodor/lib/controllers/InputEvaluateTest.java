/*
 * Checks how the request evaluators turn incoming parameters into Arguments and which status code
 * each failure gives. InputEvaluate reads a JSON request, either directly or base64-wrapped.
 * InputEvaluateWebV2 downloads its document from a local plain-HTTP server. InputEvaluateWeb's
 * fusion signing path talks to a local HTTPS server whose self-signed certificate is made trusted
 * through the JVM trust-store properties.
 */
package com.welrodor.lib.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputEvaluateTest {

    /**
     * The tests show the mapping: "a" gives the sign purpose, "i" the commitment type, "w" wlan,
     * "e" the first result value, and "j" the sign-icon options, with "u" as the page and "x" as
     * the X position.
     */
    private static final String REQUEST = "{\"a\":\"PDFSIGN\",\"i\":\"APPROVAL\",\"w\":\"true\","
            + "\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/result\",\"e\":\"ref-1\","
            + "\"j\":{\"o\":\"true\",\"u\":\"2\",\"x\":\"40\",\"y\":\"60\"}}";

    @Test
    void readsJsonRequestIntoArguments() {
        InputEvaluate in = new InputEvaluate();
        in.setVal(REQUEST);
        in.evaluateArg();
        Arguments args = in.getArguments();
        // The status text is the assertion message, so a failure shows why evaluation refused the
        // request.
        assertEquals(200, args.getDurumCode(), args.getDurum());
        assertEquals(Utils.SignPurpose.PDFSIGN, args.getSignpurpose());
        assertEquals(Utils.CommitmentType.APPROVAL, args.getCommitmentType());
        assertTrue(args.isWlan());
        assertEquals("ref-1", args.getResultpostval1());
        assertTrue(args.isPdfInsertSignIcon());
        assertEquals(40, args.getPdfSignIconPosX());
        assertEquals(2, args.getPdfSignIconOnPage());
    }

    @Test
    void readsBase64JsonRequestAndRefusesWhatIsNotJson() {
        InputEvaluate in = new InputEvaluate();
        in.setBase64Val(Base64.getEncoder().encodeToString(REQUEST.getBytes(StandardCharsets.UTF_8)));
        in.evaluateArg();
        assertEquals(200, in.getArguments().getDurumCode(), in.getArguments().getDurum());
        assertEquals("ref-1", in.getArguments().getResultpostval1());

        InputEvaluate bad = new InputEvaluate();
        bad.setVal("not json");
        bad.evaluateArg();
        // Text that is not JSON is expected to give 202.
        assertEquals(202, bad.getArguments().getDurumCode());
    }

    @Test
    void refusesMissingPurposeAndBadUrl() {
        InputEvaluate noPurpose = new InputEvaluate();
        noPurpose.setVal("{\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/r\",\"e\":\"x\"}");
        noPurpose.evaluateArg();
        // A request without "a" is expected to give 441, and an unparsable result URL to give 100.
        assertEquals(441, noPurpose.getArguments().getDurumCode());

        InputEvaluate badUrl = new InputEvaluate();
        badUrl.setVal(REQUEST.replace("https://example.org/result", "not a url"));
        badUrl.evaluateArg();
        assertEquals(100, badUrl.getArguments().getDurumCode());
    }

    private static final byte[] DOC = "a document to show".getBytes(StandardCharsets.UTF_8);

    /** Serves /doc.txt over plain HTTP on 127.0.0.1; anything else answers 404. */
    private static HttpServer fileServer() throws Exception {
        // Port 0 lets the OS choose the port; tests read it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "/doc.txt".equals(ex.getRequestURI().getPath()) ? DOC : null;
            // A length of -1 sends the 404 with no body at all.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static Arguments evaluateV2(String appAction, String signdataurl) {
        Map<String, String> param = new HashMap<>();
        // "q" carries the action and "c" the URL of the data to sign.
        param.put("q", appAction);
        param.put("c", signdataurl);
        InputEvaluateWebV2 in = new InputEvaluateWebV2();
        in.setParam(param);
        in.evaluateArg();
        return in.getArguments();
    }

    @Test
    void reportsSigndataurlThatCannotBeDownloaded() throws Exception {
        HttpServer server = fileServer();
        try {
            String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.pdf";
            // The URL answers 404, and both SIGN and SHOWFILE are expected to report that as 401.
            assertEquals(401, evaluateV2("SIGN", missing).getDurumCode());
            assertEquals(401, evaluateV2("SHOWFILE", missing).getDurumCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void showsFileAskedInLowerCaseUnderTurkishLocale() throws Exception {
        HttpServer server = fileServer();
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale, "showfile".toUpperCase() gives "SHOWFİLE" with a dotted
        // İ, so a locale-sensitive match would miss "SHOWFILE". The test expects status 200 and
        // the document passed through as base64.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Arguments args = evaluateV2("showfile", "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.txt");
            assertEquals(200, args.getDurumCode(), args.getDurum());
            assertEquals(Base64.getEncoder().encodeToString(DOC), args.getSignbase64data());
        } finally {
            // The saved default locale is restored even if an assertion fails, so later tests are
            // not affected.
            Locale.setDefault(locale);
            server.stop(0);
        }
    }

    @Test
    void fusionSignmeReportsUserDataThatDoesNotDecrypt(@TempDir File dir) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        // The certificate's name is the address the client connects to, and it is valid from one
        // minute ago to one hour ahead.
        X500Name name = new X500Name("CN=127.0.0.1");
        long now = System.currentTimeMillis();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(now - 60000), new Date(now + 3600000), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", kp.getPrivate(), pw, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // A null trust manager and null random mean the JDK defaults are used; the server only
        // needs to present its key.
        ctx.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        // The trust file holds only this certificate, so the client's HTTPS calls accept exactly
        // this server.
        trust.setCertificateEntry("server", cert);
        File trustFile = new File(dir, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, pw);
        }

        String surecId = "11111111111111111111111111111111";
        // the company server's user data, encrypted for another process
        String userData = GenUtils.encryptString("U0|secret", "ZAK" + "22222222222222222222222222222222");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        ExecutorService pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/FlowOp", ex -> {
            String query = ex.getRequestURI().getQuery();
            // Any query containing action=suhesap gets the encrypted user data, action=sdownload
            // gets "{}", and every other query gets a minimal PDF header.
            byte[] body = (query.contains("action=suhesap") ? userData : query.contains("action=sdownload") ? "{}" : "%PDF-1.4")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Setting the JVM trust-store properties makes the code under test trust the self-signed
        // server.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try {
            Map<String, String> param = new HashMap<>();
            param.put("aa", "signme");
            param.put("si", surecId);
            param.put("h", "127.0.0.1:" + server.getAddress().getPort());
            // "se" is base64 of "|"-separated fields, with ali as the middle one.
            param.put("se", Base64.getEncoder().encodeToString("1|ali|2".getBytes(StandardCharsets.UTF_8)));
            InputEvaluateWeb in = new InputEvaluateWeb();
            in.setParam(param);
            in.evaluateArgFusion();
            // User data that does not decrypt for this process is expected to give 401.
            assertEquals(401, in.getArguments().getDurumCode());
        } finally {
            // Cleared rather than restored, so any trust store set before the test is not put
            // back.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.stop(0);
            // The cached pool's threads are stopped too, since stopping the server does not end
            // them.
            pool.shutdownNow();
        }
    }
}
