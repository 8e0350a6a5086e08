/*
 * Serves HTTP requests for a signing service by turning form-encoded parameters into an action
 * such as listing tokens, signing or verifying, and always replying with a JSON body.
 * handleRequest moves work off the IO thread, rejects multipart bodies, parses the first body line
 * together with the query string into a map, and hands that map to actionOnMe. actionOnMe
 * validates it through InputEvaluateWeb and dispatches on the requested action. Verification
 * builds a fresh XML validation context from classpath policy files and stores it in a static
 * field shared by every instance.
 */
package com.welrodor.controllers.web;

import com.welrodor.MainController;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWeb;
import com.welrodor.lib.models.Arguments;
import com.welrodor.sign.verify.Constants;
import com.welrodor.utils.Tools;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

public class NewHttpReq implements HttpHandler {

    private static final Logger LOG = Logger.getLogger(NewHttpReq.class.getName());
    private static Context xmlContext;

    private boolean certValidation;

    private byte[] responseBody;

    public NewHttpReq() {

        responseBody = null;
    }

    @Override
    public void handleRequest(final HttpServerExchange exchange) {
        // Undertow runs handlers on a non-blocking IO thread first, so the exchange is
        // re-dispatched to a worker thread, where this method runs again and skips this branch.
        if (exchange.isInIoThread()) {
            exchange.dispatch(this);
            return;
        }

        // Blocking mode must be on before getInputStream and the blocking reads below can be used.
        exchange.startBlocking();
        exchange.setPersistent(true);

        String sRes = "";
        byte[] responseBody = new byte[0]; // per request: worker threads share this handler

        final String remoteIp = Utils.null2String(exchange.getSourceAddress().getAddress().getHostAddress());
        String sContentType = null;

        try {
            LOG.log(Level.INFO, "HttpReq Request call -> Remote IP: %s ", remoteIp);

            if (exchange.getRequestHeaders().get("Content-type") != null) {
                sContentType = exchange.getRequestHeaders().get("Content-type").toString();
            }

            // Multipart uploads are refused with code 516 instead of being parsed, since only a
            // single url-encoded line is read below.
            if (sContentType != null && sContentType.contains("multipart/form-data")) {
                sRes = "Multipart/form-data yerine x-www-form-urlencoded kullaniniz";
                sRes = SignatureOperations.customResult(516, sRes);
            } else {
                final InputStreamReader isr = new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8);
                final BufferedReader receiveBuffer = new BufferedReader(isr);
                // Only the first line is read, which holds a whole x-www-form-urlencoded body;
                // readLine yields null when the body is empty.
                final String line = receiveBuffer.readLine();

                Map<String, String> inputMap = Tools.inputEvaluate(line, exchange.getQueryString());

                sRes = actionOnMe(inputMap);
            }

            // The headers are set on every path, including the 516 rejection, so each reply is
            // uncached JSON.
            exchange.getResponseHeaders().add(Headers.CONTENT_TYPE, "application/json; charset=UTF-8");
            exchange.getResponseHeaders().put(Headers.CACHE_CONTROL, "max-age=0, no-cache, no-store, must-revalidate");
            exchange.getResponseHeaders().put(Headers.PRAGMA, "no-cache");
            exchange.getResponseHeaders().put(Headers.EXPIRES, "Wed, 11 Jan 1984 05:00:00 GMT");
            exchange.getResponseHeaders().put(Headers.STRICT_TRANSPORT_SECURITY, "max-age=9000");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");

            try {

                // A missing or empty result becomes a code 500 JSON message, so the client never
                // receives an empty body.
                if (!Utils.notNullCheck(sRes) || "".equals(sRes)) {
                    sRes = SignatureOperations.customResult(500, "Unexpected Result");
                }

                responseBody = sRes.getBytes(StandardCharsets.UTF_8);
                // The HTTP status is 200 even for failures; the outcome code travels inside the
                // JSON built by customResult.
                exchange.setStatusCode(200);
                exchange.getResponseSender().send(ByteBuffer.wrap(responseBody));
            } catch (final Exception ex) {
                LOG.log(Level.SEVERE, "Controllers.HttpReq.handle SendResponse: %s ", ex.toString());
            }

        } catch (final IOException e) {
            LOG.log(Level.SEVERE, "Controllers.HttpReq.handle Generic: %s ", e.toString());
        }
    }

    public void setCertValidation(final boolean certValidation) {
        this.certValidation = certValidation;
    }

    private String actionOnMe(final Map<String, String> inputMap) {
        String callResult = "";

        // An empty parameter map short-circuits to code 761 without running the evaluator.
        if (inputMap.size() > 0) {

            final InputEvaluateWeb evaluator = new InputEvaluateWeb();
            evaluator.setParam(inputMap);
            evaluator.evaluateArg();

            final Arguments arguments = evaluator.getArguments();

            // At most the first 16 characters of the client ID are logged, followed by a fixed
            // mask.
            LOG.log(Level.INFO, "Request From: %s-*****", (StringUtils.isNotEmpty(arguments.getClientID()) ? StringUtils.left(arguments.getClientID(), 16) : "Null"));

            // A status code of 200 from the evaluator means the arguments passed validation; any
            // other code and its text are returned to the client as is.
            if (arguments.getDurumCode() == 200) {

                // Uppercasing with Locale.ROOT keeps "sign" as "SIGN" on any host locale, while
                // the U+0130 variants below match names that already contain the dotted capital I,
                // as Turkish-locale uppercasing produces.
                switch (arguments.getAppAction().toUpperCase(java.util.Locale.ROOT)) {

                    case "TOKENS":
                        LOG.log(Level.INFO, "Token List requested.");
                        callResult = SignatureOperations.terminalInfo();
                        break;

                    case "SIGN":
                    case "S\u0130GN":
                        LOG.log(Level.INFO, "Sign requested.");

                        // Signing runs only when a terminal with the requested serial number is
                        // present; otherwise the reply is code 509.
                        if (MainController.isTerminalExist(arguments.getSerialNo())) {
                            callResult = SignatureOperations.SignMe(arguments);
                        } else {
                            LOG.log(Level.SEVERE, "509 - USB Token not found");
                            callResult = SignatureOperations.customResult(509, "USB Token not found");
                        }
                        break;

                    case "VERIFY":
                    case "VER\u0130FY":
                        LOG.log(Level.INFO, "Verify requested.");
                        // Each verify request builds a new context and writes it to the static
                        // field before passing it on, so the value set through setXmlContext is
                        // replaced here.
                        xmlContext = createXMLContext();
                        callResult = SignatureOperations.verifyMe(arguments, xmlContext);
                        break;

                    case "CERTIFICATE":
                    case "CERT\u0130F\u0130CATE":
                        // These actions are accepted but produce only a code 701 message naming
                        // the action; unknown actions get the same code with "DEFAULT Empty".
                        callResult = SignatureOperations.customResult(701, "CERTIFICATE Empty");
                        break;

                    case "ASN1":
                        callResult = SignatureOperations.customResult(701, "ASN1 Empty");
                        break;

                    case "STATUS":
                        callResult = SignatureOperations.customResult(701, "STATUS Empty");
                        break;

                    case "STARTAPP":
                        callResult = SignatureOperations.customResult(701, "STARTAPP Empty");
                        break;

                    case "MINIMIZE":
                    case "M\u0130N\u0130M\u0130ZE":
                        callResult = SignatureOperations.customResult(701, "MINIMIZE Empty");
                        break;

                    case "MAXIMIZE":
                    case "MAX\u0130M\u0130ZE":
                        callResult = SignatureOperations.customResult(701, "MAXIMIZE Empty");
                        break;

                    case "APPMESSAGE":
                        callResult = SignatureOperations.customResult(701, "APPMESSAGE Empty");
                        break;

                    default:
                        callResult = SignatureOperations.customResult(701, "DEFAULT Empty");
                        break;
                }

            } else {
                callResult = SignatureOperations.customResult(arguments.getDurumCode(), arguments.getDurum());
                LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{arguments.getDurumCode(), arguments.getDurum()});
            }

        } else {
            callResult = SignatureOperations.customResult(761, "Empty Content");
            LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{761, "Empty Content"});
        }

        return callResult;
    }

    private Context createXMLContext()
    {
        // The leading slash makes both paths absolute within the classpath; getResourceAsStream
        // returns null when a file is not packaged.
        InputStream isCertPolicy = this.getClass().getResourceAsStream("/conf/policy/certval-policy.xml");
        InputStream isXMLPolicy = this.getClass().getResourceAsStream("/conf/policy/xmlsignature-config.xml");


        return Constants.createValidationContext(isCertPolicy, isXMLPolicy);
    }

    /**
     * Writes the static field, so the value is seen by every instance of this handler.
     */
    public void setXmlContext(final Context xmlContext) {
        NewHttpReq.xmlContext = xmlContext;
    }
}
