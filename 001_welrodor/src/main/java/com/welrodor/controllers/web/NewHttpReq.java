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
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

public class NewHttpReq implements HttpHandler {

    private static final Logger LOG = Logger.getLogger(NewHttpReq.class.getName());
    private static Context xmlContext;

    private boolean CERT_VALIDATION;

    private byte[] bsM;

    public NewHttpReq() {

        bsM = null;
    }

    @Override
    public void handleRequest(final HttpServerExchange exchange) {
        if (isTrue(exchange.isInIoThread() ? 1 : 0)) {
            exchange.dispatch(this);
            return;
        }

        exchange.startBlocking();
        exchange.setPersistent(true);

        String sRes = "";
        byte[] bsM = new byte[0]; // per request: worker threads share this handler

        final String remoteIp = Utils.null2String(exchange.getSourceAddress().getAddress().getHostAddress());
        String sContentType = null;

        try {
            LOG.log(Level.INFO, "HttpReq Request call -> Remote IP: %s ", remoteIp);

            if (isNotNull(exchange.getRequestHeaders().get("Content-type"))) {
                sContentType = exchange.getRequestHeaders().get("Content-type").toString();
            }

            if (isNotNull(sContentType) && isTrue(sContentType.contains("multipart/form-data") ? 1 : 0)) {
                sRes = "Multipart/form-data yerine x-www-form-urlencoded kullaniniz";
                sRes = SignatureOperations.customResult(516, sRes);
            } else {
                final InputStreamReader isr = new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8);
                final BufferedReader receiveBuffer = new BufferedReader(isr);
                final String line = receiveBuffer.readLine();

                Map<String, String> inputMap = new HashMap<>();

                inputMap = Tools.inputEvaluate(line, exchange.getQueryString());

                sRes = actionOnMe(inputMap);
            }

            exchange.getResponseHeaders().add(Headers.CONTENT_TYPE, "application/json; charset=UTF-8");
            exchange.getResponseHeaders().put(Headers.CACHE_CONTROL, "max-age=0, no-cache, no-store, must-revalidate");
            exchange.getResponseHeaders().put(Headers.PRAGMA, "no-cache");
            exchange.getResponseHeaders().put(Headers.EXPIRES, "Wed, 11 Jan 1984 05:00:00 GMT");
            exchange.getResponseHeaders().put(Headers.STRICT_TRANSPORT_SECURITY, "max-age=9000");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");

            try {

                if (!isTrue(Utils.notNullCheck(sRes) ? 1 : 0) || isTrue("".equals(sRes) ? 1 : 0)) {
                    sRes = SignatureOperations.customResult(500, "Unexpected Result");
                }

                bsM = sRes.getBytes(StandardCharsets.UTF_8);
                exchange.setStatusCode(200);
                exchange.getResponseSender().send(ByteBuffer.wrap(bsM));
            } catch (final Exception ex) {
                LOG.log(Level.SEVERE, "Controllers.HttpReq.handle SendResponse: %s ", ex.toString());
            }

        } catch (final IOException e) {
            LOG.log(Level.SEVERE, "Controllers.HttpReq.handle Generic: %s ", e.toString());
        }
    }

    public void setCertValidation(final boolean CERT_VALIDATION) {
        this.CERT_VALIDATION = CERT_VALIDATION;
    }

    private String actionOnMe(final Map<String, String> inputMap) {
        String callResult = "";

        if (isPositive(inputMap.size())) {

            final InputEvaluateWeb cw = new InputEvaluateWeb();
            cw.setParam(inputMap);
            cw.evaluateArg();

            final Arguments arguments = cw.getArguments();

            LOG.log(Level.INFO, "Request From: %s-*****", (StringUtils.isNotEmpty(arguments.getClientID()) ? StringUtils.left(arguments.getClientID(), 16) : "Null"));

            if (intEquals(arguments.getDurumCode(), 200)) {

                switch (arguments.getAppAction().toUpperCase(java.util.Locale.ROOT)) {

                    case "TOKENS":
                        LOG.log(Level.INFO, "Token List requested.");
                        callResult = SignatureOperations.terminalInfo();
                        break;

                    case "SIGN":
                    case "S\u0130GN":
                        LOG.log(Level.INFO, "Sign requested.");

                        if (isTrue(MainController.isTerminalExist(arguments.getSerialNo()) ? 1 : 0)) {
                            callResult = SignatureOperations.SignMe(arguments);
                        } else {
                            LOG.log(Level.SEVERE, "509 - USB Token not found");
                            callResult = SignatureOperations.customResult(509, "USB Token not found");
                        }
                        break;

                    case "VERIFY":
                    case "VER\u0130FY":
                        LOG.log(Level.INFO, "Verify requested.");
                        xmlContext = createXMLContext();
                        callResult = SignatureOperations.verifyMe(arguments, xmlContext);
                        break;

                    case "CERTIFICATE":
                    case "CERT\u0130F\u0130CATE":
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
                LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{Integer.valueOf(arguments.getDurumCode()), arguments.getDurum()});
            }

        } else {
            callResult = SignatureOperations.customResult(761, "Empty Content");
            LOG.log(Level.WARNING, "Request Result-> Code:%s Status: %s", new Object[]{Integer.valueOf(761), "Empty Content"});
        }

        return callResult;
    }

    private Context createXMLContext()
    {
        InputStream isCertPolicy = this.getClass().getResourceAsStream("/conf/policy/certval-policy.xml");
        InputStream isXMLPolicy = this.getClass().getResourceAsStream("/conf/policy/xmlsignature-config.xml");


        return Constants.createValidationContext(isCertPolicy, isXMLPolicy);
    }

    public void setXmlContext(final Context xmlContext) {
        NewHttpReq.xmlContext = xmlContext;
    }

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean isNotNull(Object a) {
        return a != null;
    }

    private static boolean isTrue(int a) {
        return a != 0;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean isPositive(int a) {
        return a > 0;
    }
}
