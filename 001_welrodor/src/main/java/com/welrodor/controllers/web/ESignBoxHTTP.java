/*
 * Handles HTTP requests by merging URL query parameters with parameters from the first line of the
 * request body, then dispatching on the requested action. The actions list tokens, serve a file,
 * return script or page content, save a company entry into the configuration, or sign. actionOnMe
 * stores this thread's response content type and a base64-download flag in ThreadLocals, and
 * handle reads them after it returns to build the headers and body. The GenConfig is a static
 * field shared by every instance and thread, and it is reloaded through Utils.readConfig before
 * configuration saves.
 */
package com.welrodor.controllers.web;

import com.welrodor.EImzaLogin;
import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWebV2;
import com.welrodor.lib.models.AkilliSirketInfo;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.sign.verify.Constants;
import com.welrodor.utils.Tools;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

public class ESignBoxHTTP implements HttpHandler {
    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    /**
     * Static, so a value set through setXmlContext on any instance is seen by all of them.
     */
    private static Context xmlContext;
    private boolean certValidation;
    // per request: the server's worker threads share this handler
    private final ThreadLocal<String> contentType = ThreadLocal.withInitial(() -> "text/html; charset=UTF-8");
    /**
     * When true, the action result is base64 text and is decoded into raw bytes before sending,
     * instead of being sent as UTF-8 text.
     */
    private final ThreadLocal<Boolean> isFileDownload = ThreadLocal.withInitial(() -> false);


    /**
     * Shared across all handler instances and worker threads; the CONFIGURE and default branches
     * replace it on each such request.
     */
    private static GenConfig gc;

    @Override
    public void handle(HttpExchange he) {
        Map<String, String> bodyParameters;
        String result = "";

        try {
            LOG.log(Level.INFO, "HttpReq Request call -> Remote IP: %s ", he.getRemoteAddress().getAddress().getHostAddress());

            InputStreamReader isr = new InputStreamReader(he.getRequestBody(), StandardCharsets.UTF_8);
            URI uri = he.getRequestURI();
            BufferedReader br = new BufferedReader(isr);
            // Only the first line of the body is read, so body parameters must arrive as a single
            // form-encoded line.
            String query = br.readLine();
            String queryUrl = uri.getRawQuery();
            bodyParameters = new HashMap<>();
            if (query != null) {
                bodyParameters = parseQuery(query);
            }
            Map<String, String> urlParameters = new HashMap<>();
            if (queryUrl != null) {
                urlParameters = parseQuery(queryUrl);
            }
            // Body values win over URL values for the same key: URL a=1 with body a=2 gives a=2.
            urlParameters.putAll(bodyParameters);

            // Must run before the headers are built, because it sets this thread's contentType and
            // isFileDownload.
            result = actionOnMe(urlParameters);

            // An empty content type means no Content-Type header is added at all.
            if (!"".equals(contentType.get())) {
                he.getResponseHeaders().add("Content-Type", contentType.get());
            }
            // Cross Origin için izinverilmesi gereken ayarlar
            he.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
            he.getResponseHeaders().add("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept");

            try {
                byte[] sonuc = null;
                if (isFileDownload.get()) {
                    sonuc = Utils.base64ByteADecode(result);
                    // The declared length is the decoded byte count, e.g. 8 base64 characters
                    // without padding give 6 bytes.
                    he.sendResponseHeaders(200, sonuc.length);
                } else {
                    // The length is the UTF-8 byte count, not the character count; "ü" is one
                    // character but two bytes.
                    sonuc = result.getBytes(StandardCharsets.UTF_8);
                    he.sendResponseHeaders(200, sonuc.length);
                }
                OutputStream os = he.getResponseBody();
                os.write(sonuc);
                os.close();
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, "Controllers.HttpReq.handle SendResponse:  %s ", ex.toString());
            }

        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Controllers.HttpReq.handle Generic:  %s ", ex.toString());
        }
    }

    public void setCertValidation(boolean certValidation) {
        this.certValidation = certValidation;
    }

    /**
     * Returns the response body as a string, and resets both ThreadLocals at the start of each
     * non-empty request because pool threads reuse their values. A request with no parameters at
     * all gets result code 761.
     */
    private String actionOnMe(Map<String, String> parameters) {
        String resultS = "";

        if (parameters.size() > 0) {

            InputEvaluateWebV2 evaluator = new InputEvaluateWebV2();
            evaluator.setParam(parameters);
            evaluator.evaluateArg();
            Arguments argParams = evaluator.getArguments();
            contentType.set("text/html; charset=UTF-8");
            isFileDownload.set(false);

            // Any code other than 200 from the evaluator skips the actions and returns that code
            // and status as the result.
            if (argParams.getDurumCode() == 200) {
                // The second SIGN label catches input that already holds a dotted capital İ, which
                // a Locale.ROOT upper-casing leaves unchanged.
                switch (argParams.getAppAction().toUpperCase(java.util.Locale.ROOT)) {
                    case "TOKENS":
                        isFileDownload.set(false);
                        LOG.log(Level.INFO, "Token List requested.");
                        resultS = SignatureOperations.terminalInfo();
                        break;
                    case "SHOWFILE":
                        LOG.log(Level.INFO, "Token List requested.");
                        isFileDownload.set(true);
                        // The MIME type comes from the lowercased extension of the download file
                        // name, e.g. "rapor.PDF" gives "pdf".
                        contentType.set(Utils.getMimeType(FilenameUtils.getExtension(argParams.getDownloadDosyaAdi()).toLowerCase()));
                        resultS = argParams.getSignbase64data();
                        break;
                    case "FILE":
                        resultS = getFiles(argParams.getContentHint(), argParams);
                        break;
                    case "CONFIGURE":
                        // Reloads the configuration so that saveConfigure edits the current stored
                        // state, not an older copy.
                        gc = Utils.readConfig();
                        resultS = saveConfigure(argParams);
                        break;
                    case "SIGN":
                    case "SİGN":
                        LOG.log(Level.INFO, "Sign requested.");
                        resultS = SignatureOperations.SignMe(argParams);
                        break;
                    default:
                        gc = Utils.readConfig();
                        resultS = SignatureOperations.customResult(701, "DEFAULT Empty");
                }
            } else {
                resultS = SignatureOperations.customResult(argParams.getDurumCode(), argParams.getDurum());
                LOG.log(Level.WARNING, "Request Result-> Code: %s Status:  %s", new Object[]{argParams.getDurumCode(), argParams.getDurum()});
            }
        } else {
            resultS = SignatureOperations.customResult(761, "Empty Content");
            LOG.log(Level.WARNING, "Request Result-> Code: %s Status:  %s", new Object[]{761, "Empty Content"});
        }
        return resultS;
    }

    private String saveConfigure(Arguments args) {
        String jsonConfigText = Utils.base64Decode(args.getSignbase64data());

        JSONObject genCfg = new JSONObject(jsonConfigText);


        GenConfig config = getGc();
        List<AkilliSirketInfo> akiliList = config.getAkilliSirketim();
        AkilliSirketInfo akiliEl = new AkilliSirketInfo();
        List<AkilliSirketInfo> akiliNewList = new LinkedList<>();
        boolean isAkilliEl = false;
        for (AkilliSirketInfo ak : akiliList) {
            // Belli başlı alanlar uyuyorsa.
            if (ak.getIp().equals(genCfg.get("ip")) && ak.getPort() == genCfg.getInt("port")) {
                isAkilliEl = true;
                akiliEl = ak;
            } else {
                akiliNewList.add(ak);
            }
        }
        // defaultHesap: Varsayılan şirket mi?
        akiliEl.setDefaultHesap(Utils.configBooleanRead(genCfg, "defaultHesap", false));
        // firmaAdi: Şirket adı
        akiliEl.setFirmaAdi(genCfg.has("firmaAdi") ? genCfg.getString("firmaAdi") : Tools.nullCheck(akiliEl.getFirmaAdi()));

        // ip: IP adresi
        akiliEl.setIp(genCfg.has("ip") ? genCfg.getString("ip") : "");
        // lisansKey: Lisans kodu
        akiliEl.setLisansKey(genCfg.has("lisansKey") ? genCfg.getString("lisansKey") : Tools.nullCheck(akiliEl.getLisansKey()));

        // username: Kullanıcı Adı
        akiliEl.setUsername(genCfg.has("username") ? genCfg.getString("username") : Tools.nullCheck(akiliEl.getUsername()));
        akiliEl.setPort(Utils.configIntRead(genCfg, "port", 19619, 100, 64000));
        akiliEl.setOrtakHesap(Utils.configBooleanRead(genCfg, "ortakHesap", false));
        akiliEl.setProtokol(Utils.configIntRead(genCfg, "protokol", 100, 100, 200));
        // passwd: Şifrelenmemiş düz şifre. Bu alan içerikte varsa kullanılıp yeniden hesaplatılıyor; yoksa kayıtlı şifre kalır.
        akiliEl.setPasswd(genCfg.has("passwd") ? GenUtils.calDefaultVal(akiliEl.getLisansKey(), akiliEl.getUsername(), genCfg.getString("passwd")) : Tools.nullCheck(akiliEl.getPasswd()));

        // tanimAdi yalnızca yeni kayıtta atanır
        if (!isAkilliEl) {
            akiliEl.setTanimAdi(genCfg.has("tanimAdi") ? genCfg.getString("tanimAdi") : "");
        }

        akiliNewList.add(akiliEl);
        // Every save turns on both flags, whatever they were before.
        config.setOrtakHesapKullan(true);
        config.setAkilliSirketCustom(true);
        config.setAkilliSirketim(akiliNewList);
        Utils.SaveConfig(config);
        return SignatureOperations.customResult(200, "OK");
    }

    /**
     * Chooses the content type by name before delegating, so the two script names are served as
     * JavaScript and anything else as HTML. A null name throws NullPointerException in the string
     * switch.
     */
    private String getFiles(String name, Arguments args) {
        switch (name) {
            case "esignbox":
                contentType.set("text/javascript");
                break;
            case "signme":
                contentType.set("text/javascript");
                break;
            default:
                contentType.set("text/html; charset=UTF-8");
                break;
        }
        return ESignboxHttpOperation.getFiles(name, args);
    }

    /**
     * Maps "certList" to the terminal information and every other value, or null, to an empty
     * string.
     */
    private String parseActionMe(String param) {
        String result = "";
        if (param != null) {
            switch (param) {
                case "certList":
                    result = SignatureOperations.terminalInfo();
                    break;
                case "status":
                    result = "";
                    break;
                default:
                    result = "";
            }
        }
        return result;
    }

    /**
     * Unlike the instance overload, a repeated key collects its values into a list: "a=1&a=2"
     * gives a → [1, 2]. Values are not URL-decoded, a missing '=' gives a null value, and text
     * after a second '=' is dropped ("k=a=b" gives "a").
     */
    public static void parseQuery(String queryString, Map<String, Object> parameters) throws UnsupportedEncodingException {
        if (queryString != null) {
            for (String parameter : queryString.split("[&]")) {
                String[] keyValuePair = parameter.split("[=]");
                String key = null;
                String value = null;
                if (keyValuePair.length > 0) {
                    key = keyValuePair[0];
                }
                if (keyValuePair.length > 1) {
                    value = keyValuePair[1];
                }
                if (parameters.containsKey(key)) {
                    Object obj = parameters.get(key);
                    if (obj instanceof List) {
                        List<String> values = (List<String>) obj;
                        values.add(value);
                    } else if (obj instanceof String) {
                        List<String> values = new ArrayList<>();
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
     * Returns a Map of the parameters of this request. Request parameters are
     * extra information sent with the request. Such parameters are usually
     * contained in the query string for GET requests.
     * <p>
     * Sample Usage:
     * <code>
     *   Map<String, String> queryParams = r.parseQuery(queryParam);
     *   String client = queryParams.get("client");
     * </code>
     *
     * @param query
     * @return a Map of the parameters of this request.
     */
    public Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        // A later duplicate key overwrites an earlier one. The value is everything after the first
        // '=', so "k=a=b" gives "a=b".
        for (String param : query.split("&")) {
            String pair[] = param.split("=");
            // Parameters with a blank key, such as "=x" or the empty piece between "&&", are
            // skipped. Keys are stored without URL-decoding.
            if (!"".equals(pair[0].trim())) {
                // a parameter without '=' gets an empty value; URL-decoded once (the evaluators do not decode again)
                result.put(pair[0], java.net.URLDecoder.decode(param.substring(Math.min(pair[0].length() + 1, param.length()), param.length()), java.nio.charset.StandardCharsets.UTF_8));
            }

        }
        return result;
    }

    /**
     * Loads the certificate validation policy and XML signature configuration from classpath
     * resources and builds a validation context from them.
     */
    private Context createXMLContext() {
        InputStream p_certval_policy_is = this.getClass().getResourceAsStream("/conf/policy/certval-policy.xml");
        InputStream p_xmlsig_conf_is = this.getClass().getResourceAsStream("/conf/policy/xmlsignature-config.xml");
        return Constants.createValidationContext(p_certval_policy_is, p_xmlsig_conf_is);
    }


    /**
     * Writes the static field, so the context is replaced for every instance.
     */
    public void setXmlContext(Context xmlContext) {
        this.xmlContext = xmlContext;
    }

    public GenConfig getGc() {
        return gc;
    }

    /**
     * Writes the static field, so every handler instance sees the new configuration.
     */
    public void setGc(GenConfig gc) {
        this.gc = gc;
    }

}
