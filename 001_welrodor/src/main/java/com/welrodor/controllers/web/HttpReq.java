/*
 * Handles HTTP requests that drive token listing, signing and verification. handle reads the first
 * body line and the raw URL query, parses both into name/value maps with body values replacing URL
 * values of the same name, and passes the merged map to actionOnMe. actionOnMe builds Arguments
 * through an InputEvaluateWeb evaluator, then dispatches on the upper-cased action to a
 * SignatureOperations call or a coded placeholder result. The result is written as UTF-8 with open
 * CORS headers and HTTP status 200. The verification context sits in a static field shared by
 * every instance.
 */
package com.welrodor.controllers.web;

import com.welrodor.EImzaLogin;
import com.welrodor.MainController;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWeb;
import com.welrodor.lib.models.Arguments;
import com.welrodor.sign.verify.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

public class HttpReq implements HttpHandler {
    /**
     * Records go to the logger named after EImzaLogin, so they appear alongside that class's
     * output.
     */
    private final static Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    
    private boolean certValidation;
    /**
     * Static, so one value serves all HttpReq instances; each verify request replaces it, as does
     * setXmlContext.
     */
    private static Context xmlContext;

    @Override
    public void handle(HttpExchange exchange){
        String result ="";
        try {
            LOG.log(Level.INFO, "HttpReq Request call -> Remote IP: %s ", exchange.getRemoteAddress().getAddress().getHostAddress());
            InputStreamReader isr = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
            String contentType =null;
            // Headers keys are case-insensitive, so any spelling of Content-Type matches; the
            // value is a List, and its toString text is what the multipart check searches.
            if(exchange.getRequestHeaders().get("Content-type") != null) {
                contentType = exchange.getRequestHeaders().get("Content-type").toString();
            }
            // Multipart bodies are refused because the body is read as one url-encoded line; the
            // returned text becomes the response body unchanged.
            if(contentType != null && contentType.contains("multipart/form-data")){
                result="Multipart/form-data yerine x-www-form-urlencoded kullaniniz";
                SignatureOperations.customResult(516, result);
            }
            else {
                URI requestedUri = exchange.getRequestURI();

                BufferedReader br = new BufferedReader(isr);
                // Only the first line of the body is read; a url-encoded form body has no line
                // breaks, but anything after a newline would be ignored.
                String query = br.readLine();
                String queryUrl = requestedUri.getRawQuery();
                Map<String, String> bodyParameters = new HashMap<>();
                if (query != null) {
                    bodyParameters = parseQuery(query);
                }
                Map<String, String> urlParameters = new HashMap<>();

                if (queryUrl != null) {
                    urlParameters = parseQuery(queryUrl);
                }
                // body parameters override URL parameters
                urlParameters.putAll(bodyParameters);
                result = actionOnMe(urlParameters);
            }
                // Response headers must be added before sendResponseHeaders, which commits them.
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
                exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
                exchange.getResponseHeaders().add("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept");
                try {

                    // A null or empty result is replaced by a 500-coded result so the client
                    // always gets a body.
                    if(!Utils.notNullCheck(result) || "".equals(result)){
                        result=SignatureOperations.customResult(500,"Unexpected Result");
                    }
                    byte[] r =  result.getBytes(StandardCharsets.UTF_8);
                    // The status is 200 whatever the outcome, and the length is the UTF-8 byte
                    // count of exactly what is written.
                    exchange.sendResponseHeaders(200, r.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(r);
                    os.close();


                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, "Controllers.HttpReq.handle SendResponse: %s ", ex.toString());
                }



        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Controllers.HttpReq.handle Generic: %s ", ex.toString());
        }
    }

        public void setCertValidation (boolean certValidation){
            this.certValidation = certValidation;
        }

        /**
         * An empty map returns code 761 without building an evaluator. Otherwise a status code
         * from the evaluator other than 200 is returned with its message, and 200 leads to
         * dispatch on the action name.
         */
        private String actionOnMe (Map < String, String > map){
            String result = "";
            if (map.size() > 0) {
            InputEvaluateWeb evaluator = new InputEvaluateWeb();
            evaluator.setParam(map);
            evaluator.evaluateArg();
            Arguments arg = evaluator.getArguments();
            // At most the first 16 characters of the client ID are logged, or "Null" when it is
            // empty.
            LOG.log(Level.INFO, "Request From: %s-*****", StringUtils.isNotEmpty(arg.getClientID()) ? StringUtils.left(arg.getClientID(), 16) :"Null");

                if (arg.getDurumCode() == 200) {
                    // dotted-İ spellings come from upper-casing in a Turkish locale
                    switch (arg.getAppAction().toUpperCase(java.util.Locale.ROOT)) {
                        case "TOKENS": {
                            LOG.log(Level.INFO, "Token List requested.");
                            result = SignatureOperations.terminalInfo();
                        }
                        break;
                        case "SIGN":
                        case "SİGN": {
                            LOG.log(Level.INFO, "Sign requested.");
                            // Signing goes ahead only when a terminal with the requested serial
                            // number exists; otherwise the result is code 509.
                            if (MainController.isTerminalExist(arg.getSerialNo())) {
                            result = SignatureOperations.SignMe(arg);
                            } else {
                                LOG.log(Level.SEVERE, "509 - USB Token not found");
                                result = SignatureOperations.customResult(509, "USB Token not found");
                            }
                        }
                        break;
                        case "VERİFY":
                        case "VERIFY": {
                            LOG.log(Level.INFO, "Verify requested.");
                            // The context is rebuilt from the classpath policy files on every
                            // verify request, discarding any context stored earlier.
                            xmlContext = createXMLContext();
                            result = SignatureOperations.verifyMe(arg,xmlContext);
                        }
                        break;
                        case "CERTİFİCATE":
                        case "CERTIFICATE": {
                            // This action and the ones below it, and any unknown action through
                            // default, return code 701 with a message naming the action.
                            result = SignatureOperations.customResult(701,"CERTIFICATE Empty");
                        }
                        break;
                        case "ASN1": {
                            result = SignatureOperations.customResult(701,"ASN1 Empty");
                        }
                        break;
                        case "STATUS": {
                            result = SignatureOperations.customResult(701,"STATUS Empty");
                        }
                        break;
                        case "STARTAPP": {
                            result = SignatureOperations.customResult(701,"STARTAPP Empty");
                        }
                        break;
                        case "MİNİMİZE":
                        case "MINIMIZE": {
                            result = SignatureOperations.customResult(701,"MINIMIZE Empty");
                        }
                        break;
                        case "MAXİMİZE":
                        case "MAXIMIZE": {
                            result = SignatureOperations.customResult(701,"MAXIMIZE Empty");
                        }
                        break;
                        case "APPMESSAGE": {
                            result = SignatureOperations.customResult(701,"APPMESSAGE Empty");
                        }
                        break;
                        default:
                            result = SignatureOperations.customResult(701,"DEFAULT Empty");
                            break;
                    }
                } else {
                    result = SignatureOperations.customResult(arg.getDurumCode(),arg.getDurum());
                    LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{arg.getDurumCode(), arg.getDurum()});
                }
            } else {
                /** Empty Request*/
                result = SignatureOperations.customResult(761,"Empty Content");
                LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{761, "Empty Content"});
            }
            return result;
        }

        /**
         * Maps the exact, case-sensitive action "certList" to terminal info and every other value,
         * or null, to an empty string.
         */
        private String parseActionMe (String action){
            String result = "";
            if (action != null) {
                switch (action) {
                    case "certList": {
                        result = SignatureOperations.terminalInfo();
                    }
                    break;
                    case "status": {
                        result = "";
                    }
                    break;
                    default:
                        result = "";
                        break;
                }
            }
            return result;
        }


    /**
     * Collects repeated keys in order: the first value is stored as a String, a second turns it
     * into a two-element List, and later ones are appended. Values are not URL-decoded and text
     * after a second '=' is dropped, so "a=1&a=2&b" gives a=[1, 2] and b=null. A key first seen
     * without a value stays null when it repeats.
     */
    public static void parseQuery (String query, Map < String, Object > parameters) throws UnsupportedEncodingException {
        if (query != null) {
            String[] pairs = query.split("[&]");
            for (String pair : pairs) {
                String[] param = pair.split("[=]");
                String key = null;
                String value = null;
                if (param.length > 0) {
                    key = param[0];
                }

                if (param.length > 1) {
                    value = param[1];
                }

                if (parameters.containsKey(key)) {
                    Object obj = parameters.get(key);
                    if (obj instanceof List<?>) {
                        List<String> values = (List<String>) obj;
                        values.add(value);
                    } else if (obj instanceof String) {
                        List<String> values = new ArrayList<String>();
                        values.add((String) obj);
                        values.add(value);
                        parameters.put(key, values);
                    }
                } else {
                    parameters.put(key, value);
                }
            }
        }
    }

        /**
         * Unlike the static overload, a repeated key keeps only its last value, blank keys are
         * skipped and every key maps to a String. Keys stay raw while values are decoded: "k=a=b"
         * gives k="a=b", "k" and "k=" both give k="", "=v" is dropped. A malformed percent escape
         * makes the decoder throw IllegalArgumentException, which handle does not catch.
         */
        public Map<String, String> parseQuery (String query){
            Map<String, String> parameters = new HashMap<String, String>();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] param = pair.split("=");

                 if(!"".equals(param[0].trim())) {
                    // the value is everything after the first '=', URL-decoded once (the evaluators do not decode again)
                    parameters.put(param[0], java.net.URLDecoder.decode(pair.length() > param[0].length() ? pair.substring(param[0].length() + 1, pair.length()) : "", java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            return parameters;
        }


    /**
     * Loads the certificate-validation and XML-signature policies from /conf/policy on the
     * classpath; a missing resource yields a null stream, passed on as is.
     */
    private Context createXMLContext(){
        InputStream certValidationPolicy = getClass().getResourceAsStream("/conf/policy/certval-policy.xml");
        InputStream xmlSignaturePolicy = getClass().getResourceAsStream("/conf/policy/xmlsignature-config.xml");
        return Constants.createValidationContext(certValidationPolicy, xmlSignaturePolicy);
    }

    /**
     * Writes the static field, so the value is seen by all instances until the next verify request
     * replaces it.
     */
    public void setXmlContext (Context xmlContext){
        HttpReq.xmlContext = xmlContext;
    }
}
