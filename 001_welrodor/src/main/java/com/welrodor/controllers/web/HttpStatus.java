package com.welrodor.controllers.web;

import com.sun.net.httpserver.HttpExchange;
import com.welrodor.controllers.SignatureOperations;

import io.undertow.server.HttpServerExchange;

import java.io.IOException;

/**
 * Answers "/favicon.ico" with the service status, so a browser sees that the service is up.
 */
public class HttpStatus implements com.sun.net.httpserver.HttpHandler, io.undertow.server.HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Both servers return the same fixed JSON, so a status check does not depend on which
        // server is in use.
        HttpUUID.send(exchange, SignatureOperations.customResult(200, "OK"), "application/json; charset=UTF-8");
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) {
        HttpUUID.send(exchange, SignatureOperations.customResult(200, "OK"), "application/json; charset=UTF-8");
    }
}
