/*
 * Echoes the request headers back to the client as text, one header per line, with status 200 and
 * a length taken from the built string.
 */
package com.welrodor.controllers.web;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EchoHeaderHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
            String response ="";
            Headers requestHeaders = exchange.getRequestHeaders();
            Set<Map.Entry<String,List<String>>> entries = requestHeaders.entrySet();

            for (Map.Entry<String,List<String>> entry :  entries){
                // Each line is the entry's toString, the header name then its list of values, in
                // the header map's iteration order.
                response += entry.toString() +"\n";
            }
            exchange.sendResponseHeaders(200,response.length());
            OutputStream os = exchange.getResponseBody();
            os.write(response.getBytes(StandardCharsets.UTF_8));
            os.close();
    }
}
