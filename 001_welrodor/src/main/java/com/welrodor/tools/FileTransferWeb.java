/*
 * Talks to a remote server over HTTPS with OkHttp, sending JSON or multipart POSTs and turning
 * each response into an HttpTransferModel that holds the status code, the message and either a
 * text or a binary body. The constructor takes the user, password, licence key and https base URL
 * from a GenConfig. Each BuildConn and BuildWebConn overload builds a fresh TLS 1.2 client through
 * buildClient; the BuildConn overloads send a Basic Authorization header and the BuildWebConn pair
 * send none. Higher-level methods build appAction requests for user lists, process listings,
 * downloads, uploads, cancellation and a shared storage area, zipping (and optionally encrypting)
 * files before upload and decrypting and unzipping them after download. Listing calls overwrite
 * the shared myStat, waitingStat and allStat fields, and the test and web-upload methods overwrite
 * this instance's credentials, host or config, so later calls on the same object use those values.
 */
package com.welrodor.tools;

import com.welrodor.EImzaLogin;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.models.SurecUser;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.models.FileProperties;
import com.welrodor.models.HttpTransferModel;
import com.welrodor.models.MyKeyValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.util.Objects.nonNull;

public class FileTransferWeb {

    /**
     * Log records go to the logger named after EImzaLogin, so they follow that logger's handlers
     * and level rather than one of their own.
     */
    private final static Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    /**
     * Header and footer wrap the fixed connection-error message that both listing methods return
     * when the server does not answer 200.
     */
    private static final String HTML_FOOTER = "</h2></td></tr></table></body></html>";
    private static final String HTML_HEADER = "<html><head></head<body ><table width='100%'><tr><td><h2>";
    /**
     * Basic-auth user and password sent on the authenticated requests; not final because the test
     * overload of getOrtakHavuzUser replaces them on this instance.
     */
    private String userName;
    private String passWd;
    /**
     * Licence key used to build the cache key in getCachedSurecTanim and passed to
     * Utils.encyptFile and decyptFile; it is set once in the constructor.
     */
    private final String lisansKey;
    private String hostName;
    private GenConfig genConfig;
    /**
     * Filled from the third '|' field of a shared-account answer; stays empty when no such field
     * arrives.
     */
    private String companyName = "";
    /**
     * Server folder prefixes that begin and end with '/', so callers append file names directly,
     * e.g. PATH_SUREC + "abc.sc" gives "/SUREC/abc.sc".
     */
    private static final String PATH_SUREC = "/SUREC/";
    private static final String PATH_SUREC_DIS = "/OUTSUREC/";
    private static final String PATH_SUREC_BITEN = "/SURECBITEN/";
    private static final String PATH_SUREC_BITEN_DIS = "/OUTBITEN/";
    private static final String PATH_SUREC_IPTAL = "/IPTAL/";

    /**
     * Counters parsed from the server's 'stat' token by the listing calls; they are strings and
     * hold "0" until such a call succeeds.
     */
    private String myStat = "0";
    private String waitingStat = "0";
    private String allStat = "0";

    public FileTransferWeb(GenConfig cfg) {
        LOG.info("FileTransferWeb Generating");
        // Credentials come from the shared-account settings or from the user's own; in both
        // branches the name goes through GenUtils.getHostUserName, and in the own-account branch
        // the converted name, not the raw one, feeds getHostGenelPassword.
        if (cfg.isOrtakHesapKullan()) {
            userName = GenUtils.getHostUserName(cfg.getOrtakHesapUsername());
            passWd = GenUtils.getHostOrtakPassword(cfg.getOrtakHesapPass(), cfg.getOrtakHesapLisans());
            lisansKey = cfg.getOrtakHesapLisans();
        } else {
            userName = GenUtils.getHostUserName(cfg.getUserName());
            passWd = GenUtils.getHostGenelPassword(userName, cfg.getLisansKey());
            lisansKey = cfg.getLisansKey();
        }
        if (cfg.isAkilliSirketCustom()) {
            hostName = "https://" + cfg.getAkilliSirketHost() + ":" + cfg.getAkilliSirketPort();
        } else {
            hostName = "https://" + cfg.getSurecHost() + ":" + cfg.getSurecPort();
        }
        // Kept so getUserList can read the raw configured user name and getOrtakHavuzUser the
        // shared-account licence later.
        genConfig = cfg;
    }

    /**
     * Builds a new client per call whose TLS 1.2 context trusts the JVM's default trust anchors;
     * initialising the factory with a null KeyStore selects the default store, and the first
     * X509TrustManager returned is used.
     */
    private static OkHttpClient buildClient() throws NoSuchAlgorithmException, KeyManagementException {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (KeyStoreException ex) {
            // A keystore failure is rewrapped so callers only handle the two exception types this
            // method declares.
            throw new KeyManagementException(ex);
        }
        // Without an X509 trust manager the client could not check server certificates, so
        // construction stops here.
        if (trustManager == null) {
            throw new NoSuchAlgorithmException("No X509TrustManager available");
        }
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory ssf = sslContext.getSocketFactory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp takes the trust manager alongside the socket factory, which is why it is kept
        // after building the context.
        builder.sslSocketFactory(ssf, trustManager);
        return builder.build();
    }

    /**
     * BuildConn
     * Dosyalamayı içeren diğer işlemler için
     *
     * @param json json Body Parameter
     * @param str  Path and command Parameter
     * @return HtppTransferModel Dönüş modeli
     */
    public HttpTransferModel BuildConn(String json, String str) {
        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;

        try {
            RequestBody body = RequestBody.Companion.create(json, MediaType.get("application/json; charset=utf-8"));

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecA  Connecting :  %s", (hostName));
            // The header is built from userName and passWd as they stand at call time, so an
            // earlier test login on this object changes what is sent.
            String cred = Credentials.basic(userName, passWd);
            Request request = new Request.Builder().header("Authorization", cred)
                    .url(hostName + "/" + str).post(body).build();

            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            // Only an exact Content-Type of application/octet-stream fills the binary field; any
            // other value, including one with parameters appended, is decoded as UTF-8 into the
            // text field, so callers must read the field matching what the server sent.
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }
        } catch (Exception ex) {
            // Any failure, from TLS setup to reading the body, is reported as status 500 with the
            // exception message and not rethrown, so callers checking for 200 treat it like a
            // server error.
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecA  Connecting Error :  %s", ex);
        } finally {
            // Closing releases the connection; response stays null when execute itself threw,
            // hence the check.
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * BuildConn
     * Dosyalamayı içeren diğer işlemler için
     * WEB_SERVİS İÇİN
     *
     * @param json json Body Parameter
     * @param str  Path and command Parameter
     * @return HtppTransferModel Dönüş modeli
     */
    public HttpTransferModel BuildWebConn(String json, String str) {
        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;

        try {
            RequestBody body = RequestBody.Companion.create(json, MediaType.get("application/json; charset=utf-8"));

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecWebSc  Connecting : " + hostName);
            // No Authorization header is set here, unlike BuildConn; the target is hostName plus
            // '/' plus str.
            Request request = new Request.Builder()
                    .url(hostName + "/" + str).post(body).build();

            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecWebSc  Connecting Error :  %s", ex);
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * BuildConn
     * Dosyalamayı içeren diğer işlemler için TEST İÇİN
     *
     * @param json json Body Parameter
     * @param str  Path and command Parameter
     * @return HtppTransferModel Dönüş modeli
     */
    public HttpTransferModel BuildConn(String json, String str, String host, String user, String pass) {
        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;

        try {

            RequestBody body = RequestBody.Companion.create(json, MediaType.get("application/json; charset=utf-8"));

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "Test  Connecting :  %s", (host));
            // Uses the host, user and pass arguments instead of the instance fields; host must
            // already carry scheme and port, because only '/' + str is appended.
            String cred = Credentials.basic(user, pass);
            Request request = new Request.Builder().header("Authorization", cred)
                    .url(host + "/" + str).post(body).build();

            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }

        } catch (Exception ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecA  Connecting Error :  %s", ex);
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }

        return ret;
    }

    /**
     * BuildConn
     * Sure Generate
     *
     * @param dosyaByteArray Dosyanın Byte Array Hali
     * @param fileName       Originlafile name
     * @param appAction      Appaction UPLOADB
     * @param jsonBody       json Params
     * @return HtppTransferModel Dönüş Response
     */
    public HttpTransferModel BuildConn(byte[] dosyaByteArray, String fileName, String appAction, String jsonBody) {

        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;
        try {

            // The form has four parts: a fixed client marker, the bytes under 'uploadfile' with
            // fileName as their declared name, the appAction value such as UPLOAD-A, and the JSON
            // in 'appUpload'. fileName is a server path, e.g. "/SUREC/U1.ac" from uploadSurec.
            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("esignboxClient", "mainv1")
                    .addFormDataPart("uploadfile", fileName, RequestBody.create(dosyaByteArray, MediaType.get("application/octet-stream")))
                    .addFormDataPart("appAction", appAction)
                    .addFormDataPart("appUpload", jsonBody).build();

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecB  Connecting :  %s", (hostName));
            String cred = Credentials.basic(userName, passWd);
            // This overload posts to the fixed SFtpUpload path whatever the appAction is.
            Request request = new Request.Builder().header("Authorization", cred).url(hostName + "/SFtpUpload").post(formBody).build();

            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }

        } catch (Exception ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecB Connecting Error :  %s", ex);
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * BuildConn
     * Sure Generate
     * WEB_SERVİS İÇİN
     *
     * @param dosyaByteArray Dosyanın Byte Array Hali
     * @param fileName       Originlafile name
     * @param appAction      surecfile json Params
     * @param jsonBody       Servis yolu
     * @return HtppTransferModel Dönüş Response
     */
    public HttpTransferModel BuildWebConn(byte[] dosyaByteArray, String fileName, String appAction, String jsonBody) {

        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;
        try {

            // appAction is sent as the 'surecfile' form part and jsonBody supplies the service
            // path appended to hostName; uploadWebSurec and its siblings pass their JSON and path
            // in that order.
            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("esignboxClient", "mainv1")
                    .addFormDataPart("uploadfile", fileName, RequestBody.create(dosyaByteArray, MediaType.get("application/octet-stream")))
                    .addFormDataPart("surecfile", appAction).build();

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecWebUpload  Connecting : " + hostName);
            Request request = new Request.Builder().url(hostName + "/" + jsonBody).post(formBody).build();
            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecWebUpload Connecting Error :  " + ex.getLocalizedMessage());
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * BuildConn
     * Sure Generate
     *
     * @param dosyaString Dosyanın Byte Array Hali
     * @param fileName    Originlafile name
     * @param appAction   Appaction UPLOADC
     * @param jsonBody    json Params
     * @return HtppTransferModel Dönüş Response
     */
    public HttpTransferModel BuildConn(String dosyaString, String fileName, String appAction, String jsonBody) {

        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;
        try {

            // Same form as the byte-array overload, but the content is a String, which
            // RequestBody.create encodes as UTF-8 since the media type names no charset.
            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("esignboxClient", "mainv1")
                    .addFormDataPart("uploadfile", fileName, RequestBody.create(dosyaString, MediaType.get("application/octet-stream")))
                    .addFormDataPart("appAction", appAction)
                    .addFormDataPart("appUpload", jsonBody)
                    .build();

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecC  Connecting :  %s", (hostName));
            String cred = Credentials.basic(userName, passWd);
            Request request = new Request.Builder().header("Authorization", cred).url(hostName + "/SFtpUpload").post(formBody).build();
            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }
        } catch (Exception ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecC  Connecting Error :  %s", ex);
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * BuildConn
     * Sure Generate
     *
     * @param appAction        Appaction
     * @param jsonBody         json Params
     * @param manuelWebService Servis yolu
     * @return HtppTransferModel Dönüş Response
     */
    public HttpTransferModel BuildConn(String appAction, String jsonBody, String manuelWebService) {

        HttpTransferModel ret = new HttpTransferModel();
        Response response = null;
        try {

            // Carries no file part and uses two marker parts unlike the upload overloads; the path
            // comes from manuelWebService. Overloads are told apart by count: three Strings land
            // here, four on the String-file overload, five on the test one.
            RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("mainv2", "mainv2")
                    .addFormDataPart("manuelServiceEsignbox", "mainv2")
                    .addFormDataPart("appAction", appAction)
                    .addFormDataPart("appUpload", jsonBody)
                    .build();

            OkHttpClient client = buildClient();

            LOG.log(Level.INFO, "SurecD  Connecting :  %s", (hostName));
            String cred = Credentials.basic(userName, passWd);
            Request request = new Request.Builder().header("Authorization", cred).url(hostName + "/" + manuelWebService).post(formBody).build();
            response = client.newCall(request).execute();
            ret.setSonucKodu(response.code());
            ret.setSonuc(response.message());
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                ret.setIcerikBinary(response.body().bytes());
            } else {
                ret.setIcerik(new String(response.body().bytes(), StandardCharsets.UTF_8.displayName()));
            }
        } catch (Exception ex) {
            ret.setSonucKodu(500);
            ret.setSonuc(ex.getMessage());
            LOG.log(Level.SEVERE, "SurecD  Connecting Error :  %s", ex);
        } finally {
            if (nonNull(response)) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * GetUserList
     * Username listesi gönderir
     *
     * @param tumListe true ise kendi kullanıcısı da listeye eklenir
     * @return Kullanıcı listesi
     */
    public LinkedHashMap<String, SurecUser> getUserList(boolean tumListe) {
        LOG.info("FileTransferWeb userListGet ");
        // Kept in server order; a repeated username replaces the earlier SurecUser but keeps the
        // position of its first occurrence.
        LinkedHashMap<String, SurecUser> ret = new LinkedHashMap<>();
        JSONObject json = new JSONObject();
        json.put("appAction", "USERLIST");
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            JSONObject answer;
            // Only the HTTP status is checked, so a non-JSON body or a missing 'users' or field
            // key throws JSONException out of this method.
            answer = new JSONObject(con.getIcerik());
            JSONArray a = (JSONArray) answer.get("users");
            for (Object o : a) {
                JSONObject obj = (JSONObject) o;
                // The comparison uses the raw configured user name, not the converted userName
                // field; an entry matching it is added only when tumListe is true, e.g. with
                // config user "u1" and tumListe false the "u1" row is skipped.
                if (!(genConfig.getUserName().equals(Utils.str2Str(obj.getString("username"))))) {
                    SurecUser user = new SurecUser();
                    user.setAdSoyad(Utils.str2Str(obj.getString("adsoyad")));
                    user.setUsername(Utils.str2Str(obj.getString("username")));
                    user.setEposta(Utils.str2Str(obj.getString("eposta")));
                    user.setPhone(Utils.str2Str(obj.getString("phone")));
                    // getBoolean also accepts the strings "true" and "false" and throws for
                    // anything else.
                    user.setArsivenable(obj.getBoolean("arsivenable"));
                    user.setMobilimzaenable(obj.getBoolean("mobilimzaenable"));
                    user.setDepartman(Utils.str2Str(obj.getString("departman")));
                    ret.put(Utils.str2Str(obj.getString("username")), user);
                } else {
                    if (tumListe) {
                        SurecUser user = new SurecUser();
                        user.setAdSoyad(Utils.str2Str(obj.getString("adsoyad")));
                        user.setUsername(Utils.str2Str(obj.getString("username")));
                        user.setEposta(Utils.str2Str(obj.getString("eposta")));
                        user.setPhone(Utils.str2Str(obj.getString("phone")));
                        user.setArsivenable(obj.getBoolean("arsivenable"));
                        user.setMobilimzaenable(obj.getBoolean("mobilimzaenable"));
                        user.setDepartman(Utils.str2Str(obj.getString("departman")));
                        ret.put(Utils.str2Str(obj.getString("username")), user);
                    }
                }
            }

        } else {
            LOG.log(Level.WARNING, "UserListGet unable to login");
        }

        return ret;
    }

    /**
     * GetOrtakHavuzUser
     * Ortak hesaptir kullanıcı sayısını geri döndürür
     *
     * @return Ort Hesap user number
     */
    public HashMap<Integer, String> getOrtakHavuzUser() {
        LOG.info("FileTransfer OrtakHavuzUser ");
        // The raw map type lets the Integer key from tsUsernameStr2Int in without a generic check;
        // the map holds at most one entry.
        HashMap user = new LinkedHashMap<Integer, String>();
        try {
            JSONObject json = new JSONObject();
            json.put("appAction", "ORTAKHESAP");
            HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

            if (con.getSonucKodu() == 200) {
                // The body is first passed through GenUtils.calOrtakVal with the shared-account
                // licence, then read as up to three '|' fields; e.g. "A|B|C|D" gives the key from
                // "A", value "B" and company name "C|D", since the limit keeps later pipes in the
                // third field.
                String config = GenUtils.calOrtakVal(genConfig.getOrtakHesapLisans(), con.getIcerik());
                String[] breaker = config.split("\\|", 3);
                // With no '|' in the result, breaker has one element and breaker[1] throws; the
                // catch below logs it and the map comes back empty.
                user.put(GenUtils.tsUsernameStr2Int(breaker[0]), breaker[1]);
                if (breaker.length > 2) {
                    this.setCompanyName(breaker[2]);
                }
            } else {
                LOG.log(Level.WARNING, "OrtakHavuzUser unable to fetch");
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "GetOrtakHavuzUser Exception:  %s", ex.getMessage());
        }
        return user;
    }

    /**
     * GetOrtakHavuzUser
     * Ortak hesaptir kullanıcı sayısını geri döndürür
     * Test Ekranı İçin
     *
     * @param userName Kullanıcı adı
     * @param seed1    Parola tohumu
     * @param host     Sunucu adresi
     * @param seed2    Lisans anahtarı
     * @return Ort Hesap user number
     */
    public HashMap<Integer, String> getOrtakHavuzUser(String userName, String seed1, String host, String seed2) {
        LOG.info("FileTransfer OrtakHavuzUserTest ");
        HashMap user = new LinkedHashMap<Integer, String>();
        try {
            Date dt = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The instance's userName and passWd are replaced, not just used locally, so later
            // BuildConn calls on this object authenticate with these test values.
            this.userName = String.valueOf(new StringBuilder().append("bk").append(userName));
            // The password is the SHA-256 hex of "PLS", seed1, seed2 and today's date as
            // yyyy-MM-dd in the JVM's default time zone, so it changes at local midnight; e.g.
            // seeds "s" and "k" hash "PLSsk" followed by that date.
            this.passWd = DigestUtils.sha256Hex(String.valueOf(new StringBuilder().append("PLS").append(seed1).append(seed2).append(sdf.format(dt))));

            JSONObject json = new JSONObject();
            json.put("appAction", "ORTAKHESAP");
            HttpTransferModel con = BuildConn(json.toString(), "SFtpServer", host, this.userName, this.passWd);

            if (con.getSonucKodu() == 200) {
                // Here the answer is unwrapped with seed2 rather than the configured
                // shared-account licence.
                String config = GenUtils.calOrtakVal(seed2, con.getIcerik());
                String[] breaker = config.split("\\|", 3);
                user.put(GenUtils.tsUsernameStr2Int(breaker[0]), breaker[1]);
                if (breaker.length > 2) {
                    this.setCompanyName(breaker[2]);
                }
            } else {
                LOG.log(Level.WARNING, "OrtakHavuzUserTest unable to fetch");
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "OrtakHavuzUserTest Exception:  %s", ex.getMessage());
        }
        return user;
    }

    /**
     * GetCachedSurecTanim
     * Sunucuda kayıtlı olan süreclerin istatistiklerini getir
     *
     * @return Surec Tanim Listesi
     */
    public LinkedHashMap<String, SurecTanim> getCachedSurecTanim() {
        LinkedHashMap<String, SurecTanim> ret = new LinkedHashMap<>();
        LOG.info("FileTransfer Cached Surec Tanim");
        // The per-user key is the SHA-256 hex of the licence key followed by the converted user
        // name; it ends the pathFile value after a fixed prefix.
        String mykey = DigestUtils.sha256Hex(String.valueOf(new StringBuilder().append(this.lisansKey).append(this.userName)));
        JSONObject json = new JSONObject();
        json.put("appAction", "CACHEDSURECTANIM");
        json.put("path", PATH_SUREC);
        json.put("pathFile", String.valueOf(new StringBuilder().append("/9520/0/0/0/").append(mykey)));
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            JSONObject answer;
            answer = new JSONObject(con.getIcerik());
            // isNull is true both for a missing key and for a JSON null, and either leaves the map
            // empty.
            if (!answer.isNull("surecliste")) {
                JSONArray a = (JSONArray) answer.get("surecliste");
                for (Object o : a) {
                    JSONObject obj = (JSONObject) o;
                    SurecTanim surec = getStr2Surec(obj.toString());
                    // Entries are keyed by the file name each parsed definition carries;
                    // definitions sharing a name keep only the later one.
                    ret.put(surec.getSurecTanimFileName(), surec);
                }
            }
            if (!answer.isNull("stat")) {
                String token = answer.getString("stat");
                // The token is split into at most three '|' fields, e.g. "4|2|9" sets myStat "4",
                // waitingStat "2", allStat "9", and "4|2|9|1" leaves allStat "9|1"; fewer than
                // three fields throws ArrayIndexOutOfBoundsException, which this method does not
                // catch.
                String[] breaker = token.split("\\|", 3);
                this.myStat = breaker[0];
                this.waitingStat = breaker[1];
                this.allStat = breaker[2];
            }
        } else {
            // A non-200 answer returns an empty map and leaves the stat fields as they were.
            LOG.log(Level.WARNING, "GetCachedSurecTanim unable to fetch SurecTanim DETAIL:  %s", con.getSonuc());
        }
        return ret;
    }

    /**
     * GetSurecListele
     * Sunucudaki surec listesini HTML olarak getirir, istatistikleri günceller
     *
     * @param path       Surec yolu
     * @param islemVar   islemGoster değeri
     * @param surecTuru  Surec türü
     * @param islemOnay  smalllink değeri
     * @param mouseEvent kullanılmıyor
     * @return Surec listesi HTML
     */
    public String getSurecListele(String path, boolean islemVar, int surecTuru, boolean islemOnay, boolean mouseEvent) {
        LOG.info("FileTransferWeb getSurecListele");
        // The flags travel as strings: islemVar true gives islemGoster "1" and islemOnay true
        // gives smalllink "2", otherwise "0" and "1".
        String islemGoster = islemVar ? "1" : "0";
        String smallLink = islemOnay ? "2" : "1";
        JSONObject json = new JSONObject();
        json.put("appAction", "SURECLISTE");
        json.put("path", path);
        json.put("smalllink", smallLink);
        json.put("islemGoster", islemGoster);
        json.put("surecTuru", surecTuru);
        json.put("islemTipi", "9220");

        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            JSONObject answer = new JSONObject(con.getIcerik());
            String retLink = "";
            if (!answer.isNull("html")) {
                // The server's HTML carries a '{url}' placeholder that is replaced with the URL of
                // a bundled image resolved through FileTransferMain's class loader.
                retLink = answer.getString("html").replace("{url}", FileTransferMain.class.getResource("/gui/images/wf40.png").toString());
            }
            if (!answer.isNull("stat")) {
                String token = answer.getString("stat");
                String[] breaker = token.split("\\|", 3);
                this.myStat = breaker[0];
                this.waitingStat = breaker[1];
                this.allStat = breaker[2];
            }
            // A 200 answer without an 'html' key returns an empty string, not the error page;
            // stats are still updated if 'stat' is present.
            return retLink;
        } else {
            LOG.log(Level.SEVERE, "Surec Generation Unable to Connect");
            // Any non-200 answer, including the 500 that BuildConn reports for network failures,
            // yields a fixed page with a red Turkish message asking the user to try again later.
            return HTML_HEADER + "<center><br><font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>" + HTML_FOOTER;
        }
    }

    /**
     * GetSurecListeleWithDir
     * Sunucudaki surec listesini HTML olarak getirir, istatistikleri günceller
     * With dir
     *
     * @param path       Surec yolu
     * @param islemVar   islemGoster değeri
     * @param surecTuru  Surec türü
     * @param islemOnay  smalllink değeri
     * @param mouseEvent kullanılmıyor
     * @return Surec listesi HTML
     */
    public String getSurecListeleWithDir(String path, boolean islemVar, int surecTuru, boolean islemOnay, boolean mouseEvent) {
        LOG.info("FileTransfer getSurecListeleWithDir");
        String islemGoster = islemVar ? "1" : "0";
        String smallLink = islemOnay ? "2" : "1";
        JSONObject json = new JSONObject();
        json.put("appAction", "SURECLISTE");
        json.put("path", path);
        json.put("smalllink", smallLink);
        json.put("islemGoster", islemGoster);
        json.put("surecTuru", surecTuru);
        // Differs from getSurecListele only in the islemTipi value and the added withdir flag; the
        // answer is parsed the same way.
        json.put("islemTipi", "9221");
        json.put("withdir", "true");

        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            JSONObject answer = new JSONObject(con.getIcerik());
            String retLink = "";
            if (!answer.isNull("html")) {
                retLink = answer.getString("html").replace("{url}", FileTransferMain.class.getResource("/gui/images/wf40.png").toString());
            }
            if (!answer.isNull("stat")) {
                String token = answer.getString("stat");
                String[] breaker = token.split("\\|", 3);
                this.myStat = breaker[0];
                this.waitingStat = breaker[1];
                this.allStat = breaker[2];
            }
            return retLink;
        } else {
            LOG.log(Level.SEVERE, "Surec Generation Unable to Connect");
            return HTML_HEADER + "<center><br><font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>" + HTML_FOOTER;
        }
    }

    /**
     * DownloadSurec
     * Dosyayı sunucudan indir
     *
     * @param destination İneceği Hedef
     * @param tanim       Dosya Bilgileri
     * @return true : success
     * false : fail
     */

    public boolean downloadSurecFile(SurecTanim tanim, String destination) {
        LOG.info("FileTransfer downloadSurecFile 1");
        JSONObject json = new JSONObject();
        json.put("appAction", "DOWNLOAD");
        // External definitions read from /OUTSUREC/, others from /SUREC/; e.g. filePath "abc" on
        // an internal one gives "/SUREC/abc.ac".
        String folder = PATH_SUREC;
        if (tanim.isDisSurec()) {
            folder = PATH_SUREC_DIS;
        }
        json.put("path", folder + tanim.getFilePath() + ".ac");
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");
        if (con.getSonucKodu() == 200) {
            // The binary field is filled only when the server answered with Content-Type
            // application/octet-stream; the bytes are copied into a stream because unzip takes a
            // ByteArrayOutputStream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(con.getIcerikBinary().length);
            baos.write(con.getIcerikBinary(), 0, con.getIcerikBinary().length);
            // Decryption happens only when the definition says the file was encrypted, using its
            // encryptN value together with this instance's licence key.
            return unzip(baos, destination, tanim.isEncryptFile(), tanim.getEncryptN());
        } else {
            return false;
        }
    }

    /**
     * DownloadSurec
     * Dosyayı verilen klasörden indir
     *
     * @param destination İneceği Hedef
     * @param tanim       Dosya Bilgileri
     * @param folderName  Sunucudaki klasör
     * @return true : success
     * false : fail
     */
    public boolean downloadSurecFile(SurecTanim tanim, String destination, String folderName) {
        LOG.info("FileTransfer downloadSurecFile");
        JSONObject json = new JSONObject();
        json.put("appAction", "DOWNLOAD");
        // folderName and filePath are joined with no separator, so a folder such as
        // "/OUTBITEN/2023/" and filePath "abc" give "/OUTBITEN/2023/abc.ac".
        json.put("path", folderName + tanim.getFilePath() + ".ac");
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(con.getIcerikBinary().length);
            baos.write(con.getIcerikBinary(), 0, con.getIcerikBinary().length);
            return unzip(baos, destination, tanim.isEncryptFile(), tanim.getEncryptN());
        } else {
            return false;
        }
    }

    /**
     * DownloadSurec
     * Surec tanimi indir
     *
     * @param path Surec Filename
     * @return Json Surec Tanim
     */
    public SurecTanim downloadSurec(String path) {
        LOG.info("FileTransfer downloadSurecFile 2");
        JSONObject json = new JSONObject();
        json.put("appAction", "DOWNLOADJS");
        json.put("path", path);
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            // The returned definition records the requested path as its definition file name; a
            // non-200 answer yields an empty SurecTanim rather than null.
            return getStr2Surec(con.getIcerik(), path);
        } else {
            return new SurecTanim();
        }
    }


    /**
     * UploadSurec A
     * Dosyayı Sunucuya Yükle Surec ekleme için
     *
     * @param tanim Surec tanimi
     * @return true : success
     * false : fail
     */
    public boolean uploadSurec(SurecTanim tanim) {
        LOG.info("FileTransfer Surec Upload A Start");
        try {
            // Two fresh UUIDs are used: this one names the archive entry and the uploaded .ac
            // file, the second names the .sc definition file.
            String surecFileName = Utils.generateUUID().toString();
            // The local file at filePath is zipped, and encrypted if encryptFile is set, before
            // filePath is replaced with the UUID; reversing the order would zip a file named after
            // the UUID, which does not exist locally.
            byte[] dosya = zipByteArray(tanim.getFilePath(), surecFileName, tanim.isEncryptFile(), tanim.getEncryptN());
            tanim.setFilePath(surecFileName);
            String monFileName = Utils.generateUUID().toString();
            // JSONObject(bean) reads the bean's getters, so the JSON carries the new UUID
            // filePath, and an isDisSurec getter appears under the key 'disSurec'.
            JSONObject json = new JSONObject(tanim);
            JSONObject json2 = new JSONObject();
            String dis = "false";
            if (json.has("disSurec")) {
                dis = Utils.bool2Str(json.getBoolean("disSurec"));
            }
            String folder = PATH_SUREC;
            if ("true".equals(dis)) {
                folder = PATH_SUREC_DIS;
            }
            // E.g. an internal definition with UUIDs U1 and U2 stores the definition at
            // "/SUREC/U2.sc" and the file at "/SUREC/U1.ac"; external ones use /OUTSUREC/.
            json2.put("surecFileName", folder + monFileName + ".sc");
            json2.put("surec", json.toString());
            if (json.has("disSurec")) {
                dis = Utils.bool2Str(json.getBoolean("disSurec"));
            }
            json2.put("disSurec", dis);
            json2.put("dosyaAdi", folder + surecFileName + ".ac");
            HttpTransferModel con = BuildConn(dosya, folder + surecFileName + ".ac", "UPLOAD-A", json2.toString());
            if (con.getSonucKodu() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            // Being in finally, the GC and finalization requests run after every attempt,
            // including both early returns.
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * uploadSurec B
     * Dosya upload surectipi olsun ama hicbir imza önceden atılmasın
     *
     * @param tanim     Surec tanimi
     * @param filepara  Surec dosya adı
     * @param dosyaByte Yüklenecek dosya içeriği
     * @return true : success
     * false : fail
     */
    public boolean uploadSurec(SurecTanim tanim, String filepara, byte[] dosyaByte) {
        LOG.info("FileTransfer Surec Upload B Start");
        try {
            // Only the base name is kept, e.g. "dir/abc.sc" becomes "abc", and ".sc" is appended
            // again below.
            filepara = FilenameUtils.getBaseName(filepara);
            // The in-memory bytes are zipped under the original file name; unlike variant A,
            // filePath is left unchanged, so the .ac name comes from the definition as given.
            byte[] dosya = zipByteArray(dosyaByte, tanim.getOrgfileName(), tanim.isEncryptFile(), tanim.getEncryptN());
            String folder = FileTransferWeb.PATH_SUREC;
            JSONObject json = new JSONObject(tanim);
            JSONObject json2 = new JSONObject();
            if (tanim.isDisSurec()) {
                folder = PATH_SUREC_DIS;
            }
            // imzaTamamlandimi equal to 1 sends surecDurum 200 with current and new locations, the
            // new one being the finished folder plus the current year and '/'; any other value
            // sends surecDurum 100 with the plain .sc and .ac names.
            if (tanim.getImzaTamamlandimi() == 1) {
                String yearPath = Year.now().toString();
                yearPath = yearPath + "/";
                String bitenFolder = PATH_SUREC_BITEN;
                // External definitions use the separate finished folder /OUTBITEN/ instead of
                // /SURECBITEN/.
                if (tanim.isDisSurec()) {
                    bitenFolder = PATH_SUREC_BITEN_DIS;
                }
                json2.put("surecDurum", "200");
                json2.put("surecYeniPath", bitenFolder + yearPath);
                json2.put("surecCurrent", folder + filepara + ".sc");
                json2.put("dosyaCurrentAdi", folder + tanim.getFilePath() + ".ac");
                json2.put("surec", json.toString());
                json2.put("surecName", filepara + ".sc");
            } else {
                json2.put("surecDurum", "100");
                json2.put("surecFileName", folder + filepara + ".sc");
                json2.put("surec", json.toString());
                json2.put("dosyaAdi", folder + tanim.getFilePath() + ".ac");
            }
            HttpTransferModel con = BuildConn(dosya, folder + tanim.getFilePath() + ".ac", "UPLOAD-B", json2.toString());
            if (con.getSonucKodu() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * uploadSurecFileOnly C
     * Dosya upload surectipi olsun ama hicbir imza önceden atılmasın
     *
     * @param surec   json surector Server
     * @param zipFile zip dosyasi öncesinde yüklenmiş olmalı
     * @return true : success
     * false : fail
     */
    public boolean uploadSurecFileOnly(SurecTanim surec, String zipFile) {
        LOG.info("FileTransfer Surec File Only C Start");
        JSONObject json = new JSONObject(surec);
        // Only the extension of zipFile is stripped, e.g. "abc.zip" gives "/SUREC/abc.sc"; the
        // folder here is /SUREC/ whatever disSurec says.
        String surecFileName = FilenameUtils.removeExtension(zipFile);
        JSONObject json2 = new JSONObject();
        json2.put("esignbox", "esignbox");
        json2.put("surecFileName", PATH_SUREC + surecFileName + ".sc");
        json2.put("surec", json.toString());
        json2.put("appAction", "UPLOAD-C");
        json2.put("manuelServiceEsignbox", "manuelServiceEsignbox");
        // Sent as a JSON body through the two-argument BuildConn, so no file travels with this
        // call and appAction sits inside the JSON rather than in a form part.
        HttpTransferModel con = BuildConn(json2.toString(), "SFtpUpload");
        if (con.getSonucKodu() == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * uploadSurecFileOnly D
     * Imza son adımı surector zip dosya siler entegratore bildir
     *
     * @param surec   json surec Server
     * @param zipFile zip dosyasi
     * @return true : success
     * false : fail
     */
    public boolean uploadSurecOnaylaFinish(SurecTanim surec, String zipFile) {
        LOG.info("FileTransfer Surec OnaylaFinish D Start");
        JSONObject json = new JSONObject(surec);
        JSONObject json2 = new JSONObject();
        // The .sc name comes from zipFile without its extension while the .ac name comes from the
        // definition's filePath; both are looked up under /SUREC/ and the target is /SURECBITEN/
        // plus the current year and '/'.
        String fileyol = FilenameUtils.removeExtension(zipFile);
        String currentyil = Year.now().toString();
        currentyil = currentyil + "/";
        json2.put("esignbox", "esignbox");
        json2.put("surecDurum", "200");
        json2.put("surecYeniPath", PATH_SUREC_BITEN + currentyil);
        json2.put("surecCurrent", PATH_SUREC + fileyol + ".sc");
        json2.put("dosyaCurrentAdi", PATH_SUREC + surec.getFilePath() + ".ac");
        json2.put("surec", json.toString());
        json2.put("surecName", fileyol + ".sc");
        json2.put("appAction", "UPLOAD-D");
        json2.put("manuelServiceEsignbox", "manuelServiceEsignbox");
        HttpTransferModel con = BuildConn(json2.toString(), "SFtpUpload");
        if (con.getSonucKodu() == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * uploadSurecIptalEt E
     * Iptal edilen dosyayı sunucuya bildir
     *
     * @param serverYol Surecin bulunduğu sunucu yolu
     * @param surec     surec tanim
     * @param dosyaAdi  dosya adı
     * @return true : success
     * false : fail
     */
    public boolean surecIptalEt(String serverYol, SurecTanim surec, String dosyaAdi) {
        LOG.info("FileTransfer Surec Iptal Et E Start");
        JSONObject json = new JSONObject(surec);
        JSONObject json2 = new JSONObject();
        json2.put("surecDurum", "200");
        // serverYol is joined directly with dosyaAdi and with filePath + ".ac", e.g. "/SUREC/" and
        // "abc.sc" give "/SUREC/abc.sc"; each file is paired with a counterpart under /IPTAL/.
        json2.put("surecCurrent", serverYol + dosyaAdi);
        json2.put("dosyaCurrentAdi", serverYol + surec.getFilePath() + ".ac");
        json2.put("dosyaMoveAdi", PATH_SUREC_IPTAL + surec.getFilePath() + ".ac");
        json2.put("surec", json.toString());
        json2.put("surecMove", PATH_SUREC_IPTAL + dosyaAdi);
        json2.put("appAction", "SURECIPTAL");
        json2.put("manuelServiceEsignbox", "manuelServiceEsignbox");
        // Goes through the three-argument multipart overload, so appAction is sent both as a form
        // part and inside the JSON.
        HttpTransferModel con = BuildConn("SURECIPTAL", json2.toString(), "SFtpUpload");
        return con.getSonucKodu() == 200;
    }

    /**
     * UploadWebSurec
     * Dosyayı Sunucuya Yükle Surec ekleme için
     *
     * @param loginMaps Dosya Params
     * @return true : success
     * false : fail
     */

    public boolean uploadWebSurec(SurecTanim surec, MyKeyValue loginMaps, GenConfig config) {
        LOG.info("FileTransfer Surec File uploadWebSurec Start");
        try {
            // The passed config and loginMaps val3 replace this instance's genConfig and hostName
            // for this call and every later one.
            this.genConfig = config;
            this.hostName = loginMaps.getVal3();
            JSONObject json = new JSONObject(surec);
            // loginMaps fields map as: val is the file name whose extension is dropped for the .sc
            // name, valByte the content, val2 the service path and val3 the base URL.
            String surecFileName = FilenameUtils.removeExtension(loginMaps.getVal());
            JSONObject json2 = new JSONObject();
            json2.put("surecFileName", PATH_SUREC + surecFileName + ".sc");
            json2.put("surec", json.toString());
            // The file is uploaded under the definition's filePath, and the JSON goes in the
            // 'surecfile' part.
            HttpTransferModel con = BuildWebConn(loginMaps.getValByte(), surec.getFilePath(), json2.toString(), loginMaps.getVal2());
            return con.getSonucKodu() == 200;
        } catch (JSONException ex) {
            return false;
        } finally {
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * UploadWebSurec
     * Dosyayı Sunucuya Yükle Toplu Surec ekleme için
     *
     * @return true : success
     * false : fail
     */

    public boolean uploadWebTopluSurec(String surec, MyKeyValue loginMaps, GenConfig config) {
        LOG.info("FileTransfer Surec File uploadWebTopluSurec Start");

        this.genConfig = config;
        this.hostName = loginMaps.getVal3();
        String surecFileName = FilenameUtils.removeExtension(loginMaps.getVal());
        JSONObject json2 = new JSONObject();
        json2.put("surecFileName", PATH_SUREC + surecFileName + ".sc");
        // surec is inserted as a raw string, not reserialised, and the bytes go up unchanged under
        // the fixed name multisignfile.json.
        json2.put("surec", surec);
        HttpTransferModel con = BuildWebConn(loginMaps.getValByte(), "multisignfile.json", json2.toString(), loginMaps.getVal2());
        return con.getSonucKodu() == 200;
    }

    /**
     * UploadWebSurec HR
     * Dosyayı Sunucuya Yükle Toplu Surec ekleme için
     *
     * @return true : success
     * false : fail
     */

    public boolean uploadWebTopluSurecHr(String surec, MyKeyValue loginMaps, GenConfig config) {
        LOG.info("FileTransfer Surec File uploadWebTopluSurec Start");
        this.genConfig = config;
        this.hostName = loginMaps.getVal3();
        String surecFileName = FilenameUtils.removeExtension(loginMaps.getVal());
        JSONObject json2 = new JSONObject();
        json2.put("surecFileName", PATH_SUREC + surecFileName + ".sc");
        json2.put("surec", surec);
        // The bytes are first wrapped in a zip holding one entry hrmultisignfile.json and sent as
        // hrmultisignfile.zip; a null valByte comes back from zipByteArray as null.
        HttpTransferModel con = BuildWebConn(zipByteArray(loginMaps.getValByte(), "hrmultisignfile.json"), "hrmultisignfile.zip", json2.toString(), loginMaps.getVal2());
        return con.getSonucKodu() == 200;
    }


    /**
     * Wraps the bytes in a zip with a single entry named arcFileName, with no encryption; null
     * input is returned as null.
     */
    public static byte[] zipByteArray(byte[] dosya, String arcFileName) {
        if (nonNull(dosya)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos);) {
                zos.putNextEntry(new ZipEntry(arcFileName));
                zos.write(dosya, 0, dosya.length);
                zos.closeEntry();
                // Closing inside the try writes the zip's central directory before toByteArray
                // below; the second close from try-with-resources has no further effect.
                zos.close();
            } catch (Exception ex) {
                // A failure is only printed, and the bytes written so far are returned.
                ex.printStackTrace();
            }
            return bos.toByteArray();
        }
        return dosya;
    }

    /**
     * GetStorageListele
     * GetStorageListele
     *
     * @return Dosya adına göre dosya bilgileri
     */

    public HashMap<String, FileProperties> getStorageListele(String directory) {
        HashMap<String, FileProperties> fp = new HashMap<>();
        LOG.info("FileTransfer Get Storage Listele Start");
        JSONObject json = new JSONObject();
        json.put("appAction", "SHAREPATH");
        json.put("sharePath", directory);

        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        if (con.getSonucKodu() == 200) {
            JSONObject answer;
            answer = new JSONObject(con.getIcerik());
            // The 'liste' value is a JSON object encoded as a string, so it is parsed a second
            // time; each value describes one entry of the directory.
            JSONObject liste = new JSONObject(answer.getString("liste"));
            Iterator<String> keys = liste.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject obj = (JSONObject) liste.get(key);
                FileProperties fileProp = new FileProperties();
                fileProp.setDir(obj.getBoolean("dir"));
                fileProp.setFileExtention(Utils.str2Str(obj.getString("fileExtention")));
                fileProp.setFileName(Utils.str2Str(obj.getString("fileName")));
                fileProp.setFileSize(obj.getLong("fileSize"));
                fileProp.setFullPathFileName(Utils.str2Str(obj.getString("fullPathFileName")));
                // Keyed by bare file name in a HashMap, so server order is lost and entries
                // sharing a fileName collapse to the last one read.
                fp.put(Utils.str2Str(obj.getString("fileName")), fileProp);
            }
        } else {
            // A non-200 answer returns an empty map; a 200 with malformed content throws
            // JSONException instead.
            LOG.log(Level.WARNING, "getStorageListele unable to login");
        }
        return fp;
    }

    /**
     * SHAREMKDIR
     * SHAREMKDIR
     *
     * @return true : success
     * false : fail
     */

    public boolean mkdirShare(String directory) {
        LOG.info("FileTransfer mkdirShare Start");
        JSONObject json = new JSONObject();
        json.put("appAction", "SHAREMKDIR");
        json.put("sharePath", directory);
        // directory is sent as sharePath; the result reflects only the HTTP status.
        HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");

        return con.getSonucKodu() == 200;
    }

    /**
     * SHAREUPLOAD
     * SHAREUPLOAD
     *
     * @return true : success
     * false : fail
     */

    public boolean uploadFileShare(String filepath, String storagePath) {
        LOG.info("FileTransfer Upload File Share A Start");
        // The whole file is read into memory and sent through the multipart overload with
        // appAction SHAREUPLOAD and an empty JSON object, under storagePath + '/' + its name, e.g.
        // "/docs" and "C:/x/a.pdf" give "/docs/a.pdf".
        byte[] bFile = Utils.readFile2Byte(filepath);
        String filename = FilenameUtils.getName(filepath);
        HttpTransferModel con = BuildConn(bFile, storagePath + "/" + filename, "SHAREUPLOAD", "{}");
        return con.getSonucKodu() == 200;
    }

    public boolean uploadFileShare(File[] fileList, String storagePath) {
        LOG.info("FileTransfer Upload File Share B Start");
        // Starts true, so an empty array or one holding only directories reports success;
        // directories are skipped, not recursed into.
        boolean result = true;
        for (File f : fileList) {
            if (!f.isDirectory()) {
                byte[] bFile = Utils.readFile2Byte(f.getAbsolutePath());
                String filename = FilenameUtils.getName(f.getAbsolutePath());
                HttpTransferModel con = BuildConn(bFile, storagePath + "/" + filename, "SHAREUPLOAD", "{}");
                // &= keeps going after a failure, so each file is still tried and a single failed
                // upload makes the whole result false.
                result &= con.getSonucKodu() == 200;
            }
        }
        return result;
    }

    /**
     * DOWNLOAD File Share A
     *
     * @return true : success
     * false : fail
     */

    public boolean downloadFileShare(List<FileProperties> list, String localDir) {
        LOG.info("FileTransfer Download File Share A Start");
        // Starts true, so an empty list or a list of directories reports success; each file is
        // requested separately by its full server path.
        boolean result = true;
        for (FileProperties f : list) {
            if (!f.isDir()) {
                JSONObject json = new JSONObject();
                json.put("appAction", "DOWNLOAD");
                json.put("path", f.getFullPathFileName());
                HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");
                if (con.getSonucKodu() == 200) {
                    // Files are written flat into localDir under their bare names, replacing any
                    // existing file because append is false.
                    File targetFile = new File(localDir + "/" + f.getFileName());
                    try {
                        FileUtils.writeByteArrayToFile(targetFile, con.getIcerikBinary(), false);
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, "downloadFileShare File Share A Exception: %s", ex.getMessage());
                        result = false;
                        continue;
                    }
                } else {
                    // A non-200 answer marks the result false but the loop moves on to the
                    // remaining files.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * SHAREFILEDELETE File Share A
     *
     * @return true : success
     * false : fail
     */

    public boolean deleteFileShare(List<FileProperties> list) {
        LOG.info("FileTransfer Delete File Share A Start");
        boolean result = true;
        for (FileProperties f : list) {
            // Unlike the download loop, directories are not skipped; each entry's full path goes
            // to SHAREFILEDELETE and every entry is attempted even after a failure.
            JSONObject json = new JSONObject();
            json.put("appAction", "SHAREFILEDELETE");
            json.put("sharePath", f.getFullPathFileName());
            HttpTransferModel con = BuildConn(json.toString(), "SFtpServer");
            result &= con.getSonucKodu() == 200;
        }
        return result;
    }

    /**
     * Delegates to the library Utils class, which is distinct from the controllers Utils imported
     * at the top.
     */
    public SurecTanim getStr2Surec(String json) {
        return com.welrodor.lib.tools.Utils.getStr2Surec(json);
    }

    /**
     * Str2Surec
     *
     * @param json     Surec json
     * @param filename Surec tanim dosya adı
     * @return Surectanimi
     */
    public SurecTanim getStr2Surec(String json, String filename) {
        SurecTanim r = com.welrodor.lib.tools.Utils.getStr2Surec(json);
        // The name is set after parsing, so it overrides any name the JSON carried.
        r.setSurecTanimFileName(filename);
        return r;
    }

    /**
     * @param sourcePath dosya yolu
     * @param zipEntry   Arcive Name
     * @return Inputstream
     * @throws IOException
     */
    public InputStream zipInputStream(String sourcePath, String zipEntry, boolean encrpyt, String encrpytN) throws IOException, Exception {
        // The file at sourcePath is read whole and stored as the single entry zipEntry; the
        // complete archive, not the raw file, is then encrypted when encrpyt is true, using
        // encrpytN and the licence key.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos);) {
            ZipEntry ze = new ZipEntry(zipEntry);
            zos.putNextEntry(ze);
            byte[] dosya = Files.readAllBytes(Paths.get(sourcePath));
            zos.write(dosya, 0, dosya.length);
            zos.closeEntry();
            // Closing before toByteArray writes the central directory; without it the returned
            // bytes would not form a complete archive.
            zos.close();
            if (encrpyt) {
                return new ByteArrayInputStream(Utils.encyptFile(bos.toByteArray(), encrpytN, lisansKey));
            }
            return new ByteArrayInputStream(bos.toByteArray());
        }
    }

    /**
     * Same steps as the path-based zipInputStream but returns the bytes; uploadSurec variant A
     * relies on it.
     */
    public byte[] zipByteArray(String path, String zipEntry, boolean encrpyt, String encrpytN) throws IOException, Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos);) {
            ZipEntry ze = new ZipEntry(zipEntry);
            zos.putNextEntry(ze);
            byte[] dosya = Files.readAllBytes(Paths.get(path));
            zos.write(dosya, 0, dosya.length);
            zos.closeEntry();
            zos.close();
            if (encrpyt) {
                return Utils.encyptFile(bos.toByteArray(), encrpytN, lisansKey);
            }
            return bos.toByteArray();
        }
    }

    public byte[] zipByteArray(byte[] dosya, String zipEntry, boolean encrpyt, String encrpytN) throws IOException, Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos);) {
            ZipEntry ze = new ZipEntry(zipEntry);
            // The uncompressed length is recorded up front; ZipOutputStream compares it with the
            // bytes written when the entry closes and throws ZipException on a mismatch.
            ze.setSize(dosya.length);
            zos.putNextEntry(ze);
            zos.write(dosya);
            zos.closeEntry();
            zos.close();
            if (encrpyt) {
                return Utils.encyptFile(bos.toByteArray(), encrpytN, lisansKey);
            }
            return bos.toByteArray();
        }
    }

    /**
     * In-memory counterpart of zipByteArray(byte[], ...) that hands the result back as a stream.
     */
    public InputStream zipInputStream(byte[] dosya, String zipEntry, boolean encrpyt, String encrpytN) throws IOException, Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos);) {
            ZipEntry ze = new ZipEntry(zipEntry);
            ze.setSize(dosya.length);
            zos.putNextEntry(ze);
            zos.write(dosya);
            zos.closeEntry();
            zos.close();
            if (encrpyt) {
                return new ByteArrayInputStream(Utils.encyptFile(bos.toByteArray(), encrpytN, lisansKey));
            }
            return new ByteArrayInputStream(bos.toByteArray());
        }
    }

    /**
     * @param destFilePath Extract Edilecek Dosya Yolu
     * @param dosya        ZipLi Dosya
     */
    private boolean unzip(ByteArrayOutputStream dosya, String destFilePath, boolean encrpyt, String encrpytN) {
        try {
            byte[] buffer = new byte[1024];
            InputStream is = null;
            // The whole downloaded blob is decrypted before unzipping, reversing the
            // zip-then-encrypt order of the upload helpers.
            if (encrpyt) {
                is = new ByteArrayInputStream(Utils.decyptFile(dosya.toByteArray(), encrpytN, lisansKey));
            } else {
                is = new ByteArrayInputStream(dosya.toByteArray());
            }

            try (ZipInputStream zis = new ZipInputStream(is);) {
                ZipEntry zipTanim = zis.getNextEntry();

                while (nonNull(zipTanim)) {
                    // Each entry opens destFilePath anew and FileOutputStream truncates it, so
                    // after several entries the file holds the last one's bytes; entry names are
                    // not used.
                    File newFile = new File(destFilePath);
                    try (FileOutputStream fos = new FileOutputStream(newFile);) {
                        int len;
                        // read returns -1 at the end of the current entry, which ends this loop
                        // and lets getNextEntry move to the next one.
                        while (((len = zis.read(buffer)) > 0)) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    zipTanim = zis.getNextEntry();
                }
                zis.closeEntry();
            }
            // An archive with no entries also returns true and creates no file.
            return true;
        } catch (Exception ex) {
            // Any failure, including a decryption error, is logged and reported as false; a partly
            // written file stays on disk.
            LOG.log(Level.SEVERE, "Unzip File Exception: %s", ex.getMessage());
            return false;
        }
    }

    /* TEST İÇİN */
    public boolean testConnect(GenConfig config, String host, int port, String username, String seed1, String licanseKey) {
        Date dt = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Credentials are built the same way as in the test overload of getOrtakHavuzUser but kept
        // in locals, so this instance's fields stay as they were.
        String userName = String.valueOf(new StringBuilder().append("bk").append(username));
        LOG.log(Level.INFO, "TEST Connection Today ".concat(sdf.format(dt)));
        String passWd = DigestUtils.sha256Hex(String.valueOf(new StringBuilder().append("PLS").append(seed1).append(licanseKey).append(sdf.format(dt))));
        String debugStr = String.valueOf(new StringBuilder().append("<tr><td>User:</td><td>").append(username).append("</td></tr>"));
        debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Date:</td><td>").append(sdf.format(dt)).append("</td></tr>"));
        debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Credential:</td><td>").append(passWd).append("</td></tr>"));
        try {
            RequestBody body = RequestBody.Companion.create("{}", MediaType.get("application/json; charset=utf-8"));
            OkHttpClient client = buildClient();
            String cred = Credentials.basic(userName, passWd);
            Request request = new Request.Builder().header("Authorization", cred)
                    .url("https://" + host + ":" + port + "/SFtpServer").post(body).build();
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Credential Suit:</td><td>").append(cred).append("</td></tr>"));
            Response response = client.newCall(request).execute();
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Response:</td><td>").append(response.code()).append("</td></tr>"));
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Response:</td><td>").append(response.message()).append("</td></tr>"));
            response.close();
            // code() is still readable after close because the status line was parsed when execute
            // returned.
            return response.code() == 200;
        } catch (Exception ex) {
            return false;
        }
    }

    /* TEST İÇİN */
    public MyKeyValue testConnect3(GenConfig config, String host, int port, String username, String seed1, String seed2) {
        Date dt = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The returned value's text holds HTML table rows describing the attempt and its status
        // starts false; on an exception the rows up to the computed credential are returned with
        // status false.
        MyKeyValue ret = new MyKeyValue();
        String userName = String.valueOf(new StringBuilder().append("bk").append(username));
        LOG.log(Level.INFO, "TEST Connection Today ".concat(sdf.format(dt)));
        // Same daily password rule as getOrtakHavuzUser's test overload: SHA-256 hex of "PLS",
        // seed1, seed2 and today's yyyy-MM-dd date.
        String passWd = DigestUtils.sha256Hex(String.valueOf(new StringBuilder().append("PLS").append(seed1).append(seed2).append(sdf.format(dt))));
        String debugStr = String.valueOf(new StringBuilder().append("<tr><td>User:</td><td>").append(username).append("</td></tr>"));
        debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Lisans No:</td><td>&gt;").append(seed2).append("&lt;</td></tr>"));
        debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Date:</td><td>").append(sdf.format(dt)).append("</td></tr>"));
        debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Credential:</td><td>").append(passWd).append("</td></tr>"));
        ret.setVal(debugStr);
        ret.setStatus(false);
        try {
            RequestBody body = RequestBody.Companion.create("{}", MediaType.get("application/json; charset=utf-8"));
            OkHttpClient client = buildClient();
            String cred = Credentials.basic(userName, passWd);
            Request request = new Request.Builder().header("Authorization", cred)
                    .url("https://" + host + ":" + port + "/SFtpServer").post(body).build();
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Credential Suit:</td><td>").append(cred).append("</td></tr>"));
            Response response = client.newCall(request).execute();
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Response:</td><td>").append(response.code()).append("</td></tr>"));
            debugStr = String.valueOf(new StringBuilder().append(debugStr).append("<tr><td>Response:</td><td>").append(response.message()).append("</td></tr>"));
            response.close();
            // Status and the longer text, with the Basic header value and the response code and
            // message, are set only when execute returns.
            ret.setStatus(response.code() == 200);
            ret.setVal(debugStr);
        } catch (Exception ex) {
            return ret;
        }
        return ret;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Filled only by a shared-account lookup whose answer had a third '|' field; empty otherwise.
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * These return the last values parsed by getCachedSurecTanim or a listing call, or "0" before
     * any succeeded.
     */
    public String getMyStat() {
        return myStat;
    }

    public String getWaitingStat() {
        return waitingStat;
    }

    public String getAllStat() {
        return allStat;
    }
}
