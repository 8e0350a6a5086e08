/*
 * Test helper that sends HTTP requests to the local HTTPS service through one shared HttpClient.
 * client() builds that client lazily under the class lock, with a TLSv1.2 context that takes its
 * trust managers from GenUtils.TRUST_ALL_CERTS and offers no client key; post and get both reuse
 * it. awaitUp polls get until the service answers, and freePort asks the OS for a port number that
 * is unused at that moment.
 */
package com.welrodor;

import com.welrodor.lib.tools.GenUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.SecureRandom;
import java.time.Duration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * Test helper: calls the local HTTPS service, trusting its self-made localhost certificate.
 */
public final class TestHttps {

    /**
     * Built on the first call to client() and then kept for the life of the JVM, so every request
     * from every test goes through this one instance.
     */
    private static HttpClient client;

    private TestHttps() {
    }

    public static synchronized HttpClient client() throws Exception {
        if (client == null) {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // The empty KeyManager array means the client offers no certificate of its own.
            sc.init(new KeyManager[0], GenUtils.TRUST_ALL_CERTS, new SecureRandom());
            client = HttpClient.newBuilder().sslContext(sc).connectTimeout(Duration.ofSeconds(5)).build();
        }
        return client;
    }

    /** POSTs the body (a form or JSON line) and returns the answer text. */
    public static String post(String url, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        // Only the body is returned, whatever the status code is.
        return client().send(req, HttpResponse.BodyHandlers.ofString()).body();
    }

    public static HttpResponse<byte[]> get(String url) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60)).GET().build();
        return client().send(req, HttpResponse.BodyHandlers.ofByteArray());
    }

    /** Waits until the service at base answers /favicon.ico. */
    public static void awaitUp(String base) throws Exception {
        // The deadline is 60 s ahead. With instant failures and 200 ms pauses between them, that
        // allows about 300 attempts.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Any answer counts as up, including an error status, because get does not check the
            // code. Only IOException is retried; any other exception ends the wait at once.
            try {
                get(base + "/favicon.ico");
                return;
            } catch (IOException ex) {
                if (System.currentTimeMillis() > end) {
                    // Once the deadline has passed, the last connection error itself is rethrown.
                    throw ex;
                }
                Thread.sleep(200);
            }
        }
    }

    public static int freePort() throws IOException {
        // Port 0 lets the OS choose the port. The socket is closed on return, so only the number
        // is handed back.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
