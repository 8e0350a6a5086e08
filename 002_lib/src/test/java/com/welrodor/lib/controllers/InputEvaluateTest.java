package com.welrodor.lib.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.tools.Utils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InputEvaluateTest {

    private static final String REQUEST = "{\"a\":\"PDFSIGN\",\"i\":\"APPROVAL\",\"w\":\"true\","
            + "\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/result\",\"e\":\"ref-1\","
            + "\"j\":{\"o\":\"true\",\"u\":\"2\",\"x\":\"40\",\"y\":\"60\"}}";

    @Test
    void readsJsonRequestIntoArguments() {
        InputEvaluate in = new InputEvaluate();
        in.setVal(REQUEST);
        in.evaluateArg();
        Arguments args = in.getArguments();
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
        assertEquals(202, bad.getArguments().getDurumCode());
    }

    @Test
    void refusesMissingPurposeAndBadUrl() {
        InputEvaluate noPurpose = new InputEvaluate();
        noPurpose.setVal("{\"b\":\"SGVsbG8gd29ybGQgZnJvbSB0aGUgdGVzdA==\",\"d\":\"https://example.org/r\",\"e\":\"x\"}");
        noPurpose.evaluateArg();
        assertEquals(441, noPurpose.getArguments().getDurumCode());

        InputEvaluate badUrl = new InputEvaluate();
        badUrl.setVal(REQUEST.replace("https://example.org/result", "not a url"));
        badUrl.evaluateArg();
        assertEquals(100, badUrl.getArguments().getDurumCode());
    }

    private static final byte[] DOC = "a document to show".getBytes(StandardCharsets.UTF_8);

    /** Serves /doc.txt over plain HTTP on 127.0.0.1; anything else answers 404. */
    private static HttpServer fileServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "/doc.txt".equals(ex.getRequestURI().getPath()) ? DOC : null;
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
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Arguments args = evaluateV2("showfile", "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.txt");
            assertEquals(200, args.getDurumCode(), args.getDurum());
            assertEquals(Base64.getEncoder().encodeToString(DOC), args.getSignbase64data());
        } finally {
            Locale.setDefault(locale);
            server.stop(0);
        }
    }
}
