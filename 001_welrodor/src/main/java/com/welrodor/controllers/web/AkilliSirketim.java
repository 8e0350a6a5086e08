package com.welrodor.controllers.web;

import com.sun.net.httpserver.HttpExchange;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The com.sun twin of NewAkilliSirketim for HttpUtils: "/eSignBoxFusion" with the same actions.
 */
public class AkilliSirketim extends NewAkilliSirketim implements com.sun.net.httpserver.HttpHandler {

    public AkilliSirketim(GenConfig genConfig) {
        super(genConfig);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        // Only the first line of the body is read, together with the raw query string.
        Map<String, String> param = Tools.inputEvaluate(reader.readLine(), exchange.getRequestURI().getRawQuery());
        // The answer is always status 200; any outcome is carried in the body.
        HttpUUID.send(exchange, actionOnMe(param), "text/html; charset=UTF-8");
    }

    public void setGenConfig(GenConfig genConfig) {
        // gc is the field inherited from NewAkilliSirketim.
        this.gc = genConfig;
    }

    /**
     * Nothing is held open between requests: each action opens and closes its own connections.
     */
    public void disConnect() {
    }
}
