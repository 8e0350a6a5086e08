/*
 * Collects a signing or verification result through setters, then sendPost sends those eight
 * values to the given URL as a UTF-8 url-encoded form body and keeps the server's reply as an
 * IslemSonuc, read back through getPostSonuc. The setters must run before sendPost, and any string
 * field left unset goes out as "". postSonuc is replaced only after a response code has been
 * received and the reply handled. If opening the connection, writing the body or getting the
 * status throws, the exception leaves sendPost and the previous result stays.
 */
package com.welrodor.tools;

import com.welrodor.controllers.Utils;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.models.IslemSonuc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a signing or verification result to the integrator's resultposturl as a form, and keeps
 * that server's answer.
 */
public class PwHttpPost {

    private String credential = "";
    private String postCustomValue1 = "";
    private String postCustomValue2 = "";
    private boolean sendFaks;
    private String signedData = "";
    private String sonuc = "";
    private String sonuckodu = "";
    private boolean sslIgnore;
    private String certInfo = "";
    private IslemSonuc postSonuc = new IslemSonuc();

    /**
     * The answer is read as {"sonucKodu":..,"sonuc":..} when the server sends that JSON, otherwise
     * as the HTTP status and the body text.
     */
    public void sendPost(String url) throws Exception {
        // A LinkedHashMap iterates in insertion order, so the fields reach generatePostData in
        // exactly the order they are put below.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("credential", credential);
        form.put("resultpostval1", postCustomValue1);
        form.put("resultpostval2", postCustomValue2);
        // This value is put as a Boolean, not a String, so its text form in the body is whatever
        // generatePostData makes of a Boolean.
        form.put("sendFaks", sendFaks);
        form.put("signedData", signedData);
        form.put("sonuc", sonuc);
        form.put("sonuckodu", sonuckodu);
        form.put("certInfo", certInfo);
        byte[] body = Utils.generatePostData(form).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (sslIgnore && con instanceof HttpsURLConnection) {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(new KeyManager[0], GenUtils.TRUST_ALL_CERTS, new SecureRandom());
            ((HttpsURLConnection) con).setSSLSocketFactory(sc.getSocketFactory());
            ((HttpsURLConnection) con).setHostnameVerifier(GenUtils.verifySSL());
        }
        con.setRequestMethod("POST");
        // HttpURLConnection refuses getOutputStream unless output is enabled first, so this must
        // come before the body is written.
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the stream in try-with-resources finishes the request body before
        // getResponseCode waits for the reply.
        try (OutputStream os = con.getOutputStream()) {
            os.write(body);
        }
        int code = con.getResponseCode();
        String answer;
        // For a status of 400 or more, getInputStream would throw, so the error body is read
        // instead. getErrorStream may be null when there is no body, and then the answer is "".
        // For example, a 500 with an empty reply gives code 500 and text "".
        try (InputStream is = code < 400 ? con.getInputStream() : con.getErrorStream()) {
            answer = is == null ? "" : IOUtils.toString(is, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            answer = "";
        } finally {
            // The finally block releases the connection whether the body was read or reading
            // failed.
            con.disconnect();
        }
        IslemSonuc result = new IslemSonuc();
        // The status and the raw text are set first, so a reply that is not a JSON object keeps
        // them unchanged.
        result.setSonucKodu(code);
        result.setSonucu(answer);
        try {
            JSONObject js = new JSONObject(answer);
            // Inside a JSON object, a missing key falls back to the status or the raw text. For
            // example, {"sonuc":"ok"} with HTTP 200 gives code 200 and text "ok".
            result.setSonucKodu(js.optInt("sonucKodu", code));
            result.setSonucu(js.optString("sonuc", answer));
        } catch (JSONException ex) {
            // not the JSON answer: status and text stay
        }
        postSonuc = result;
    }

    public IslemSonuc getPostSonuc() {
        return postSonuc;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setPostCustomValue1(String postCustomValue1) {
        this.postCustomValue1 = postCustomValue1;
    }

    public void setPostCustomValue2(String postCustomValue2) {
        this.postCustomValue2 = postCustomValue2;
    }

    public void setSendFaks(boolean sendFaks) {
        this.sendFaks = sendFaks;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    public void setSonuc(String sonuc) {
        this.sonuc = sonuc;
    }

    public void setSonuckodu(String sonuckodu) {
        this.sonuckodu = sonuckodu;
    }

    public void setSslIgnore(boolean sslIgnore) {
        this.sslIgnore = sslIgnore;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }
}
