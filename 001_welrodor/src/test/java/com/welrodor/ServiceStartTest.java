package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.controllers.Utils;
import com.welrodor.controllers.web.HttpUtils;
import com.welrodor.lib.models.GenConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program started as "start" serves the local HTTPS routes; the legacy
 * com.sun server answers the same.
 */
class ServiceStartTest {

    /**
     * The assertions below expect code 100 for this clientid and for a short one.
     */
    static final String BAD_CLIENT = "clientid=ABCDEFGHIJKLMNOPQRSTUVWXYZ&credential=x&appAction=TOKENS";
    static String base;

    /** Starts the program once in service mode on a free port, as its usage text says. */
    @BeforeAll
    static synchronized void startService() throws Exception {
        // SignServiceTest calls this too. Being synchronized, together with this check, starts the
        // service only once per JVM.
        if (base != null) {
            return;
        }
        int port = TestHttps.freePort();
        File config = new File(Utils.getWorkingPathConfig(false) + "esignboxconfig.json");
        Files.write(config.toPath(), ("{\"webport\":" + port + "}").getBytes(StandardCharsets.UTF_8));
        EImzaLogin.main(new String[]{"start"});
        base = "https://127.0.0.1:" + port;
        // No test runs until the base URL answers.
        TestHttps.awaitUp(base);
        // the port was for this run only; the jar beside it starts on the default again
        Files.delete(config.toPath());
    }

    @Test
    void serviceStartsAndAnswersItsRoutes() throws Exception {
        assertRoutes(base);
        // Starting the service is expected to leave a log directory in the working directory.
        assertTrue(new File("log").isDirectory());
    }

    @Test
    void legacyServerAnswersTheSameRoutes() throws Exception {
        GenConfig gc = new GenConfig();
        // Started on its own free port so it does not collide with the service already running.
        HttpUtils legacy = new HttpUtils(false, gc);
        int port = TestHttps.freePort();
        legacy.setWebPort(port);
        assertTrue(legacy.servStart());
        try {
            assertRoutes("https://127.0.0.1:" + port);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            legacy.servStop();
        }
    }

    private static void assertRoutes(String url) throws Exception {
        String credential = new String(TestHttps.get(url + "/Credential").body(), StandardCharsets.UTF_8);
        // /Credential must return a UUID whose embedded time passes uuidDateLessThan with 15.
        assertTrue(com.welrodor.lib.tools.Utils.uuidDateLessThan(credential, 15), credential);
        // /ID must be a time-based (version 1) UUID.
        assertEquals(1, java.util.UUID.fromString(new String(TestHttps.get(url + "/ID").body(), StandardCharsets.UTF_8)).version());
        assertEquals(200, new JSONObject(new String(TestHttps.get(url + "/favicon.ico").body(), StandardCharsets.UTF_8)).getInt("sonucKodu"));
        // An empty POST to /eImza must give 761.
        assertEquals(761, new JSONObject(TestHttps.post(url + "/eImza", "")).getInt("sonucKodu"));
        // the clientid licence rule stays in force
        assertEquals(100, new JSONObject(TestHttps.post(url + "/eImza", BAD_CLIENT)).getInt("sonucKodu"));
        assertEquals(100, new JSONObject(TestHttps.post(url + "/eImza", "clientid=SHORT&credential=x&appAction=TOKENS")).getInt("sonucKodu"));
    }
}
