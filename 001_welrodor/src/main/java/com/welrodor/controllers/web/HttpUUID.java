/*
 * Answers with a fresh UUID from Tools.generateUUID as plain text on both servers. The two send
 * helpers are shared with the other handlers and write a 200 response with no-cache and any-origin
 * CORS headers.
 */
package com.welrodor.controllers.web;

import com.sun.net.httpserver.HttpExchange;
import com.welrodor.utils.Tools;

import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Answers "/", "/ID" and "/Credential" with a fresh time-based UUID, the value the
 * "credential" rule accepts for 15 minutes. Serves both the com.sun and the Undertow server.
 */
public class HttpUUID implements com.sun.net.httpserver.HttpHandler, io.undertow.server.HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        send(exchange, Tools.generateUUID().toString(), "text/plain; charset=UTF-8");
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) {
        send(exchange, Tools.generateUUID().toString(), "text/plain; charset=UTF-8");
    }

    static void send(HttpExchange exchange, String body, String contentType) throws IOException {
        byte[] r = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.getResponseHeaders().add("Cache-Control", "max-age=0, no-cache, no-store, must-revalidate");
        exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
        // The length counts UTF-8 bytes, not characters, so "ç" adds 2. It must be sent before the
        // body is written, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(200, r.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(r);
        }
    }

    /**
     * put replaces any value a header already has, and the sender writes the body as UTF-8 and
     * then ends the exchange.
     */
    static void send(HttpServerExchange exchange, String body, String contentType) {
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, contentType);
        exchange.getResponseHeaders().put(Headers.CACHE_CONTROL, "max-age=0, no-cache, no-store, must-revalidate");
        exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
        exchange.setStatusCode(200);
        exchange.getResponseSender().send(body, StandardCharsets.UTF_8);
    }
}
