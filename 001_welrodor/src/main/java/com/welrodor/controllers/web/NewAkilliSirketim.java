/*
 * Serves HTTP requests for document signing: it reads request parameters, runs the signing action
 * that the parameters name, and returns the result as an uncached UTF-8 text/html body.
 * handleRequest moves itself to a worker thread and reads the first body line together with the
 * query string into a parameter map. It passes that map to actionOnMe, which validates it through
 * InputEvaluateWeb and then switches on the lowercased action name. The myk holder is shared by
 * every request this instance serves: signing actions write progress strings into it, the
 * background HR batch stores its final result there, and the "tamamlanan" action reads it back.
 */
package com.welrodor.controllers.web;

import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWeb;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.models.MyKeyValue;
import com.welrodor.tools.GenProperties;
import com.welrodor.utils.Tools;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NewAkilliSirketim implements HttpHandler {
    private static final Logger LOG = Logger.getLogger(NewAkilliSirketim.class.getName());


    /**
     * Configuration passed to most of the signing calls in actionOnMe; it is set once in the
     * constructor.
     */
    protected GenConfig gc;
    private String durumGonder;
    /**
     * Progress and result holder for signing; it is the only state here that separate requests see
     * in common.
     */
    private MyKeyValue myk;

    public NewAkilliSirketim(GenConfig genConfig) {
        this.gc = genConfig;
        this.myk = new MyKeyValue();
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) {
        // Blocking reads are not allowed on the IO thread, so hand off to a worker thread
        if (exchange.isInIoThread()) {
            // dispatch re-invokes this handler on a worker thread, where isInIoThread is false;
            // the return stops the IO-thread call from carrying on as well.
            exchange.dispatch(this);
            return;
        }
        // Undertow requires blocking mode before getInputStream can be read with a plain reader.
        exchange.startBlocking();
        byte[] dosya;
        exchange.setPersistent(true);
        dosya = new byte[0];
        String durStr;
        // The client address is used only in the log line below.
        String ipAdd = Utils.null2String(exchange.getSourceAddress().getAddress().getHostAddress());

        try {
            LOG.log(Level.INFO, "Fusion Request call -> Remote IP: {0} ", ipAdd);
            InputStreamReader inputStreamReader = new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8);

            BufferedReader reader = new BufferedReader(inputStreamReader);

            // Only the first line of the body is read, so parameters must arrive on a single line;
            // they are merged with the query string into one map.
            Map<String, String> param = Tools.inputEvaluate(reader.readLine(), exchange.getQueryString());

            durStr = this.actionOnMe(param);
            dosya = durStr.getBytes(StandardCharsets.UTF_8);
            // The no-cache, no-store and past-expiry headers together keep browsers and proxies
            // from reusing a signing result, and the wildcard CORS header lets a page from any
            // origin read the response.
            exchange.getResponseHeaders().add(Headers.CONTENT_TYPE, "text/html; charset=UTF-8");
            exchange.getResponseHeaders().put(Headers.CACHE_CONTROL, "max-age=0, no-cache, no-store, must-revalidate");
            exchange.getResponseHeaders().put(Headers.PRAGMA, "no-cache");
            exchange.getResponseHeaders().put(Headers.EXPIRES, "Wed, 11 Jan 1984 05:00:00 GMT");
            exchange.getResponseHeaders().put(Headers.STRICT_TRANSPORT_SECURITY, "max-age=9000");
            exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
            exchange.setStatusCode(200);

            // Sending the buffer also completes the exchange.
            exchange.getResponseSender().send(ByteBuffer.wrap(dosya));

        } catch (Exception ex) {
            // Any failure in reading, evaluating or signing is logged only by its toString text,
            // without a stack trace.
            LOG.log(Level.SEVERE, ex.toString());
        }

    }

    /**
     * Turns the parameter map into a response string: an empty map gives code 101, a failed
     * evaluation returns its own code and message, and a valid one runs the matching action.
     */
    protected String actionOnMe(Map<String, String> param) {
        String res = "";
        if (param.size() > 0) {
            InputEvaluateWeb evaluator = new InputEvaluateWeb();
            evaluator.setParam(param);
            evaluator.evaluateArgFusion();

            Arguments arguments = evaluator.getArguments();


            // The evaluator reports 200 only when the parameters passed its checks; any other code
            // skips every action.
            if (arguments.getDurumCode() == 200) {
                // Lowercasing with Locale.ROOT keeps matching stable in every locale; under a
                // Turkish default locale, "SIGNME" would otherwise become "sıgnme" with a dotless
                // i and miss its case.
                switch (arguments.getAppAction().toLowerCase(java.util.Locale.ROOT)) {
                    case "signcadesatt": {
                        arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESATTACHED);
                        res = SignatureOperations.SignMeDis(arguments, gc);

                    }
                    break;
                    case "signmebes": {
                        arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESDETACHED);
                        res = SignatureOperations.signMeSingle(arguments);
                    }
                    break;
                    case "tamamlanan": {
                        // Reports whatever myk currently holds, for example "Signing " while a
                        // synchronous sign runs, or the finished HR batch result once its thread
                        // has stored it.
                        res = Utils.null2String(myk.getVal());
                    }
                    break;
                    case "signme": {
                        myk.setVal("Sign On");
                        String fileKind;
                        // The downloaded file type picks a kind letter, for example "pdf" becomes
                        // "PDF" and then "p", while an unlisted type such as "xml" falls to "r".
                        String fileType = arguments.getDownloadedSurecTanim().getFileType().toUpperCase();
                        switch (fileType) {
                            case "EYP":
                                fileKind = "e";
                                break;
                            case "P7S":
                            case "CMS":
                                fileKind = "f";
                                break;
                            case "PDF":
                                fileKind = "p";
                                break;
                            default:
                                fileKind = "r";
                        }

                        // Each kind sets a signature purpose: a PDF is signed as a PDF unless its
                        // definition asks for CAdES, EYP gets its own purpose, P7S or CMS is
                        // signed attached, and everything else is signed detached.
                        switch (fileKind) {
                            case "p": {
                                if (arguments.getDownloadedSurecTanim().isCadesPdf()) {
                                    arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESATTACHED);
                                } else {
                                    arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.PDFSIGN);
                                }
                            }
                            break;
                            case "e": {
                                arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.SUREC_EYP);
                            }
                            break;
                            case "f": {
                                arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESATTACHED);
                            }
                            break;
                            default: {
                                arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESDETACHED);
                            }
                        }

                        // The status strings around the call let "tamamlanan" show progress while
                        // SignMeSurec blocks this request.
                        myk.setVal("Signing ");
                        res = SignatureOperations.SignMeSurec(arguments, gc);
                        myk.setVal("Response ");
                    }
                    break;
                    case "multisignme": {
                        myk.setVal("Sign On");
                        arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESDETACHED);
                        myk.setVal("Signing ");
                        res = SignatureOperations.SignMeSurecToplu(arguments, gc);
                        myk.setVal("Response ");
                    }
                    break;
                    case "multisignmeui": {
                        myk.setVal("Sign On");
                        arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESDETACHED);
                        myk.setVal("Signing ");
                        res = SignatureOperations.SignMeSurecTopluUI(arguments, gc);
                        myk.setVal("Response ");
                    }
                    break;
                    case "hrmultisignme": {
                        myk.setVal("Sign On");
                        arguments.setSignpurpose(com.welrodor.lib.tools.Utils.SignPurpose.CADESDETACHED);
                        // The HR batch uses signing type 0, set before the task captures the
                        // arguments.
                        arguments.setSigningType(0);
                        myk.setVal("Signing ");
                        // Signing runs in the background; the caller gets an immediate OK
                        Runnable task = () -> {
                            // The lambda reads this.myk when it runs, so the final result lands in
                            // whichever holder is set at that moment.
                            myk.setVal(SignatureOperations.SignMeSurecTopluHR(arguments, gc)); // what tamamlanan reports
                        };
                        Thread thread = new Thread(task);
                        thread.start();
                        // The response is built at once, before the background thread finishes, so
                        // the caller learns the outcome only by polling "tamamlanan".
                        res = SignatureOperations.customResult(200,
                                "OK");
                    }
                    break;
                    case "tokens": {
                        // Returns terminal and token information without changing myk.
                        res = SignatureOperations.terminalInfo();
                    }
                    break;
                    case "kullanici": {

                    }
                    break;
                    case "bekleyen": {

                    }
                    break;
                    case "file-dosya-indir": {

                    }
                    break;
                    case "version": {
                        GenProperties ges = new GenProperties();
                        // Returns the application build string from GenProperties.
                        res = ges.getAppBuild();
                    }
                    break;
                    case "fileshare": {

                    }
                    break;
                    case "surec-goruntule": {

                    }
                    break;
                    case "surec-dosya-indir": {

                    }
                    break;
                    case "surec-onayla": {

                    }
                    break;
                    case "surec-imzala": {

                    }
                    break;
                    default:
                        // Action names not listed above still get a 200 "OK" result.
                        res = SignatureOperations.customResult(200,
                                "OK");
                }
            } else {
                // Evaluation failures pass the evaluator's own code and message back to the
                // caller.
                res = SignatureOperations.customResult(arguments.getDurumCode(),
                        arguments.getDurum());
                LOG.log(Level.WARNING, "Request Result-> Code:{0} Status: {1}",
                        new Object[]{arguments.getDurumCode(), arguments.getDurum()});
            }
        } else {
            // An empty parameter map is answered with code 101 and a fixed message about the
            // client ID.
            res = SignatureOperations
                    .customResult(101, "ClientID Ge\u00e7ersiz l\u00fctfen tekrar deneyiniz.");
            LOG.log(Level.WARNING, " clientid field should have a valid client ID.");
        }

        return res;
    }

    public MyKeyValue getMyk() {
        return myk;
    }

    /**
     * Replacing the holder also redirects where a running HR batch will store its result, and what
     * later progress queries read.
     */
    public void setMyk(MyKeyValue myk) {
        this.myk = myk;
    }

    public String getDurumGonder() {
        return durumGonder;
    }

    public void setDurumGonder(String durumGonder) {
        this.durumGonder = durumGonder;
    }
}
