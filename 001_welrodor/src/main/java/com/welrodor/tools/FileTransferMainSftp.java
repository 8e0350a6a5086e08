/*
 * Exchanges workflow data with a remote SFTP server through JSch: a user list, shared-account
 * details, workflow definitions stored as JSON, their zipped and optionally encrypted attachments,
 * HTML listing pages and a general file-share area. The constructor picks credentials, host and
 * port from GenConfig. Every remote operation except the testConnect variants opens a fresh
 * session and sftp channel through buildConnection, works on the shared channelSftp field and
 * closes both in disConnectChn, usually in a finally block. Listing calls also refresh three
 * status strings that the getters expose afterwards. Attachments pass through zipInputStream on
 * upload and unzip on download, which wrap one file in a one-entry zip and apply Utils encryption
 * keyed by lisansKey when the definition asks for it.
 */
package com.welrodor.tools;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.welrodor.EImzaLogin;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.models.SurecUser;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.models.FileProperties;
import com.welrodor.models.MyKeyValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call replaces ssm and channelSftp on the instance, so one instance supports one remote
 * operation at a time.
 */
public class FileTransferMainSftp {

    /**
     * Records from this class are logged under the EImzaLogin logger name, so they follow that
     * logger's level and handler configuration.
     */
    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());

    /**
     * Wraps the error text that the listing methods return in place of server HTML, so callers can
     * display either result the same way.
     */
    private String htmlHeader = "<html><head></head<body ><table width='100%'><tr><td><h2>";
    private String htmlFooter = "</h2></td></tr></table></body></html>";

    /**
     * userName and passWd are not final because the five-argument getOrtakHavuzUser overwrites
     * them, and any later buildConnection() on the same instance then logs in with those values.
     */
    private String userName;
    private String passWd;
    /**
     * Besides choosing credentials, this key is hashed with userName into the per-user result-file
     * name and is passed to the Utils encryption and decryption of attachments.
     */
    private final String lisansKey;
    private final String hostName;
    private final int portNo;
    private final GenConfig genConfig;
    /**
     * Stays empty until getOrtakHavuzUser finds a third pipe-separated field in the shared-account
     * text.
     */
    private String companyName = "";

    /**
     * Both fields keep their last objects after disConnectChn, so a later failed connect leaves a
     * disconnected channel here; that is why callers test isConnected() as well as null.
     */
    private Session ssm = null;
    private ChannelSftp channelSftp = null;

    /**
     * Remote folders carry leading and trailing slashes so file names can be appended directly,
     * e.g. pathSurec + "abc" + ".ac" gives "/SUREC/abc.ac".
     */
    private final String pathSurec = "/SUREC/";
    private final String pathSurecBiten = "/SURECBITEN/";
    private final String pathSurecIptal = "/IPTAL/";

    /**
     * Status values stay "0" until a listing call parses a .stt file; they are kept as the raw
     * text fields from that file.
     */
    private String myStat = "0";
    private String waitingStat = "0";
    private String allStat = "0";

    /**
     * Credentials are fixed here once, but host and port come from the custom setting when it is
     * enabled, otherwise from the regular workflow host.
     */
    public FileTransferMainSftp(GenConfig config) {

        LOG.info("FileTransfer Generating");

        // The ternary passed to isNonZero is equivalent to testing isOrtakHesapKullan() directly.
        if (isNonZero(config.isOrtakHesapKullan() ? 1 : 0)) {
            // Shared-account mode takes user name, password and license from the shared-account
            // settings, so userCode hashes and attachment encryption in this instance also use the
            // shared license.
            userName = GenUtils.getHostUserName(config.getOrtakHesapUsername());
            passWd = GenUtils.getHostOrtakPassword(config.getOrtakHesapPass(), config.getOrtakHesapLisans());
            lisansKey = config.getOrtakHesapLisans();
        } else {
            // The password is derived from the already converted userName, so this assignment must
            // come first.
            userName = GenUtils.getHostUserName(config.getUserName());
            passWd = GenUtils.getHostGenelPassword(userName, config.getLisansKey());
            lisansKey = config.getLisansKey();
        }

        if (config.isAkilliSirketCustom()) {
            hostName = config.getAkilliSirketHost();
            portNo = config.getAkilliSirketPort();
        } else {
            hostName = config.getSurecHost();
            portNo = config.getSurecPort();
        }

        genConfig = config;

        // Both connection fields are still null here, so the call only passes its null checks.
        disConnectChn();
    }

    /**
     * Build Connection
     *
     * @return
     */
    private boolean buildConnection() {
        // Returns true only when both the session and the sftp channel connect; any exception is
        // logged and yields false, leaving ssm and channelSftp with whatever was assigned before
        // the failure. Callers here ignore the return value and most test channelSftp afterwards
        // instead.
        try {
            JSch jsch = new JSch();

            // A new Session replaces any previous one in the field without closing it, so each
            // operation must end with disConnectChn.
            ssm = jsch.getSession(userName, hostName, portNo);

            // With this setting JSch accepts a host key that is not in its known-hosts list
            // instead of refusing the connection.
            ssm.setConfig("StrictHostKeyChecking", "no");

            try {
                // Any exception from the keep-alive request is only logged, and the connection
                // attempt continues.
                ssm.sendKeepAliveMsg();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Keep Alive  %s", e.getMessage());
            }

            ssm.setPassword(passWd);

            ssm.connect();

            LOG.log(Level.INFO, "Session Started and Connected");

            // The channel opened with type "sftp" is a ChannelSftp, which the cast relies on.
            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();

            LOG.log(Level.INFO, "Channel Opened and Connected");

            return true;

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "FTM Login Exception:  %s", e.getMessage());
            return false;
        }
    }

    /**
     * Build Connection
     *
     * @return
     */
    private boolean buildConnection(String user, String host, int port, String password) {
        // Same steps as the no-argument version but with caller-supplied credentials and endpoint;
        // the fields userName, hostName and portNo are not read here.
        try {
            JSch jsch = new JSch();

            ssm = jsch.getSession(user, host, port);

            ssm.setConfig("StrictHostKeyChecking", "no");

            try {
                ssm.sendKeepAliveMsg();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Keep Alive  %s", e.getMessage());
            }

            ssm.setPassword(password);

            ssm.connect();

            LOG.log(Level.INFO, "Session Started and Connected");

            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();

            LOG.log(Level.INFO, "Channel Opened and Connected");

            return true;

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "FTM Login Exception:  %s", e.getMessage());
            return false;
        }
    }

    /**
     * Disconnect Channel
     *
     */
    private void disConnectChn() {
        // Closes the channel before the session it runs over; exceptions are logged only, and the
        // fields are not reset, so a later isConnected() check on them returns false.
        try {
            if (channelSftp != null) {
                channelSftp.disconnect();

                channelSftp.quit();
                channelSftp.exit();
            }

            if (ssm != null) {
                ssm.disconnect();
            }

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "FTM Disconnect Exception:  %s", e.getMessage());
        }

    }

    /**
     * get user list from server
     *
     * @param includeMe
     * @return
     */
    public LinkedHashMap<String, SurecUser> getUserList(boolean includeMe) {

        LOG.info("FileTransfer userListGet ");

        // The map is keyed by username in the order the server file lists users; on any failure
        // the entries gathered so far, possibly none, are returned.
        LinkedHashMap<String, SurecUser> users = new LinkedHashMap();

        ByteArrayOutputStream bos;

        try {
            // If connecting fails, the get below throws and the catch returns the partial map, so
            // this method never reports a connection error separately.
            buildConnection();

            bos = new ByteArrayOutputStream();

            // The whole remote file is buffered in memory before it is decoded as UTF-8.
            channelSftp.get("/CONFIG/userlist", bos); // dosyayı indir

            String result = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            // The file must be a JSON object with a "users" array; each element needs every key
            // read below, otherwise a JSONException ends the loop and earlier entries are kept.
            JSONObject jsonObj = new JSONObject(result);

            JSONArray jsonArr = (JSONArray) jsonObj.get("users");
            for (Object object : jsonArr) {
                JSONObject birey = (JSONObject) object;
                // Compares against the raw genConfig user name, not the converted userName field;
                // the matching entry is skipped unless includeMe is true.
                if (!genConfig.getUserName().equals(Utils.str2Str(birey.getString("username")))) {
                    SurecUser bir = new SurecUser();
                    bir.setAdSoyad(Utils.str2Str(birey.getString("adsoyad")));
                    bir.setUsername(Utils.str2Str(birey.getString("username")));
                    bir.setEposta(Utils.str2Str(birey.getString("eposta")));
                    bir.setPhone(Utils.str2Str(birey.getString("phone")));
                    bir.setArsivenable(birey.getBoolean("arsivenable"));
                    bir.setMobilimzaenable(birey.getBoolean("mobilimzaenable"));
                    bir.setDepartman(Utils.str2Str(birey.getString("departman")));

                    // A repeated username replaces the earlier value but keeps the first entry's
                    // position in the LinkedHashMap.
                    users.put(Utils.str2Str(birey.getString("username")), bir);

                } else if (includeMe) {
                    SurecUser bir = new SurecUser();
                    bir.setAdSoyad(Utils.str2Str(birey.getString("adsoyad")));
                    bir.setUsername(Utils.str2Str(birey.getString("username")));
                    bir.setEposta(Utils.str2Str(birey.getString("eposta")));
                    bir.setPhone(Utils.str2Str(birey.getString("phone")));
                    bir.setArsivenable(birey.getBoolean("arsivenable"));
                    bir.setMobilimzaenable(birey.getBoolean("mobilimzaenable"));
                    bir.setDepartman(Utils.str2Str(birey.getString("departman")));

                    users.put(Utils.str2Str(birey.getString("username")), bir);
                }

            }

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UserListGet Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return users;
    }

    /**
     * ortak havuza dahil olan kullanıcıları bulur
     *
     * @return
     */
    public HashMap<Integer, String> getOrtakHavuzUser() {

        LOG.info("FileTransfer OrtakHavuzUser ");

        // The map receives at most one entry, from the first two fields of the decoded
        // shared-account text.
        HashMap<Integer, String> havuzist = new LinkedHashMap();

        ByteArrayOutputStream bos;

        try {
            buildConnection();

            bos = new ByteArrayOutputStream();

            channelSftp.get("/CONFIG/ortakhesap", bos); // dosyayı indir

            // calOrtakVal turns the downloaded text into a pipe-separated string using the
            // shared-account license from the configuration.
            String result = GenUtils.calOrtakVal(genConfig.getOrtakHesapLisans(), new String(bos.toByteArray(), StandardCharsets.UTF_8));

            // The limit of 3 keeps extra pipes in the last field, e.g. "a|b|c|d" gives ["a", "b",
            // "c|d"]; text with no pipe makes splitResult[1] throw, which the catch turns into an
            // empty map.
            String[] splitResult = result.split("\\|", 3);

            havuzist.put(GenUtils.tsUsernameStr2Int(splitResult[0]), splitResult[1]);

            // Only a third field updates companyName; otherwise the previous value stays.
            if (isGreaterThan(splitResult.length, 2)) {
                setCompanyName(splitResult[2]);
            }

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "GetOrtakHavuzUser Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return havuzist;
    }

    /**
     * ortak havuza dahil olan kullanıcıları bulur
     *
     * @param ortakHsaCode
     * @param ortakHsaPass
     * @param hostName
     * @param portNo
     * @param lisansKey
     * @return
     */
    public HashMap<Integer, String> getOrtakHavuzUser(String ortakHsaCode, String ortakHsaPass, String hostName, int portNo, String lisansKey) {

        LOG.info("FileTransfer OrtakHavuzUserTest ");

        // Variant for checking shared-account settings before they are saved: it logs in with the
        // given values and parses the same file, but does not set companyName.
        HashMap<Integer, String> havuzist = new LinkedHashMap();

        ByteArrayOutputStream bos;

        try {

            // The password is the SHA-256 hex of "PLS", the password, the license and today's date
            // as yyyy-MM-dd in the default time zone, so the derived value changes at midnight.
            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Writing the fields rather than locals means later no-argument calls on this instance
            // use these credentials; the hostName, portNo and lisansKey parameters shadow the
            // fields and leave them unchanged.
            userName = "bk" + ortakHsaCode;
            passWd = DigestUtils.sha256Hex("PLS" + ortakHsaPass + lisansKey + dateFormat.format(date));

            buildConnection(userName, hostName, portNo, passWd);

            bos = new ByteArrayOutputStream();

            channelSftp.get("/CONFIG/ortakhesap", bos); // dosyayı indir

            String result = GenUtils.calOrtakVal(lisansKey, new String(bos.toByteArray(), StandardCharsets.UTF_8));

            String[] splitResult = result.split("\\|", 3);

            havuzist.put(GenUtils.tsUsernameStr2Int(splitResult[0]), splitResult[1]);

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "OrtakHavuzUserTest Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return havuzist;
    }

    /**
     * Gets all Surec files
     *
     * @return
     */
    public LinkedHashMap<String, SurecTanim> getCachedSurecTanim() {
        // Returns definitions keyed by getSurecTanimFileName(); on a connection or SFTP failure
        // the map is empty or holds what was parsed before the failure.
        LinkedHashMap<String, SurecTanim> surecTanims = new LinkedHashMap();
        SurecTanim surecTanim;

        ByteArrayOutputStream bos, boss;
        LOG.info("FileTransfer Cached Surec Tanim");
        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Generation Unable to Connect");

            disConnectChn();

            return surecTanims;
        }

        // userCode is the 64-character SHA-256 hex of lisansKey followed by userName, and names
        // this user's result files in pathSurec.
        String userCode = DigestUtils.sha256Hex(lisansKey + userName);
        JSONObject jsonObj;

        try {
            // server-side request; a failure here is ignored
            channelSftp.hardlink("/9520/0/0/0/" + userCode, pathSurec);
        } catch (Exception e) {
        }

        try {
            bos = new ByteArrayOutputStream();
            // The .stl file holds the JSON list of definitions and the .stt file the status text;
            // both are fetched before parsing, so a missing .stt returns an empty map.
            channelSftp.get(pathSurec + userCode + ".stl", bos); // dosyayı indir
            boss = new ByteArrayOutputStream();
            channelSftp.get(pathSurec + userCode + ".stt", boss);

            String result = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            jsonObj = new JSONObject(result);
            JSONArray surecList = new JSONArray();

            // isNull is true for a missing key as well as for JSON null; in both cases no
            // definitions are added but the status text is still parsed.
            if (!jsonObj.isNull("surecliste")) {

                surecList = (JSONArray) jsonObj.get("surecliste");
                for (Object object : surecList) {

                    JSONObject maddeJC = (JSONObject) object;

                    surecTanim = getStr2Surec(maddeJC.toString());

                    // Definitions sharing a file name replace each other, the last one read
                    // winning.
                    surecTanims.put(surecTanim.getSurecTanimFileName(), surecTanim);

                }
            }

            result = new String(boss.toByteArray(), StandardCharsets.UTF_8);
            // A .stt text of "3|1|12" sets myStat "3", waitingStat "1", allStat "12". Only
            // SftpException is caught below, so fewer than three fields, or invalid JSON above,
            // leave this method as an unchecked exception after the finally block closes the
            // connection.
            String[] splitResult = result.split("\\|", 3);
            myStat = splitResult[0];
            waitingStat = splitResult[1];
            allStat = splitResult[2];

        } catch (SftpException e) {

            LOG.log(Level.SEVERE, "Surec Generation Exception:  %s", e.getMessage());

        } finally {
            disConnectChn();
        }

        return surecTanims;

    }

    /**
     * Get all list folder in surets
     *
     * @param katilimci
     * @param stat
     * @param skipRows
     * @param count
     * @param arama
     * @return
     */
    public String getSurecListele(String katilimci, boolean stat, int skipRows, boolean count, boolean arama) {

        LOG.info("FileTransfer getSurecListele");

        ByteArrayOutputStream bos, boss;
        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Generation Unable to Connect");

            disConnectChn();

            // Connection failure is reported as displayable HTML rather than as an exception or
            // null.
            return htmlHeader + "<center><br>"
                    + "<font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>"
                    + htmlFooter;
        }

        String userCode = DigestUtils.sha256Hex(lisansKey + userName);

        // The flags become path segments, e.g. stat true, skipRows 20 and arama false build
        // "/9220/1/20/1/" followed by userCode.
        String statS = stat ? "1" : "0";
        String aramaS = arama ? "2" : "1";

        try {
            // server-side request; a failure here is ignored
            channelSftp.hardlink("/9220/" + statS + "/" + skipRows + "/" + aramaS + "/" + userCode, katilimci);

        } catch (Exception e) {
        }

        String result;
        try {
            bos = new ByteArrayOutputStream();
            // katilimci is both the hardlink target and the prefix joined directly to userCode, so
            // it needs its own trailing separator, as pathSurec has.
            channelSftp.get(katilimci + userCode + ".stm", bos); // dosyayı indir

            boss = new ByteArrayOutputStream();
            channelSftp.get(katilimci + userCode + ".stt", boss);

            // Status fields are updated before the HTML body is processed; a .stt with fewer than
            // three fields throws ArrayIndexOutOfBoundsException, which the SftpException catch
            // does not handle.
            result = new String(boss.toByteArray(), StandardCharsets.UTF_8);
            String[] splitResult = result.split("\\|", 3);
            myStat = splitResult[0];
            waitingStat = splitResult[1];
            allStat = splitResult[2];

            result = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            // Each "{url}" placeholder in the server HTML becomes the classpath URL of the bundled
            // image; getResource returns null when the image is missing, and the resulting
            // NullPointerException is not caught here.
            URL url = FileTransferMainSftp.class.getResource("/gui/images/wf40.png");
            result = result.replace("{url}", url.toString());

        } catch (SftpException e) {

            LOG.log(Level.SEVERE, "Surec Generation Exception:  %s", e.getMessage());

            // An SFTP failure while reading either file replaces the whole result with this error
            // page.
            result = htmlHeader + "<center><br><font color='#ff6666'>"
                    + "Süreçlere Erişilirken Hata Oluştu. Lütfen Tekrar Deneyiniz.</font></center>"
                    + htmlFooter;

        } finally {
            disConnectChn();
        }

        return result;

    }

    /**
     * Works like getSurecListele but with a different request prefix, reads only the .stm page and
     * leaves the three status fields unchanged.
     */
    public String getSurecListeleWithDir(String katilimci, boolean stat, int skipRows, boolean count, boolean arama) {

        LOG.info("FileTransfer getSurecListele");

        ByteArrayOutputStream bos;
        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Generation Unable to Connect");

            disConnectChn();

            return htmlHeader + "<center><br>"
                    + "<font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>"
                    + htmlFooter;
        }

        String userCode = DigestUtils.sha256Hex(lisansKey + userName);

        String statS = stat ? "1" : "0";
        String aramaS = arama ? "2" : "1";

        try {
            // server-side request; a failure here is ignored
            channelSftp.hardlink("/9221/" + statS + "/" + skipRows + "/" + aramaS + "/" + userCode, katilimci);

        } catch (Exception e) {
        }

        String result;
        try {
            bos = new ByteArrayOutputStream();
            channelSftp.get(katilimci + userCode + ".stm", bos); // dosyayı indir

            result = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            URL url = FileTransferMainSftp.class.getResource("/gui/images/wf40.png");
            result = result.replace("{url}", url.toString());

        } catch (SftpException e) {

            LOG.log(Level.SEVERE, "Surec Generation Exception:  %s", e.getMessage());

            result = htmlHeader + "<center><br><font color='#ff6666'>"
                    + "Süreçlere Erişilirken Hata Oluştu. Lütfen Tekrar Deneyiniz.</font></center>"
                    + htmlFooter;

        } finally {
            disConnectChn();
        }

        return result;

    }

    /**
     * Get zip file for SurecTanim
     *
     * @param fullPathfileName
     * @param surecTanim
     */
    public boolean downloadSurecFile(SurecTanim surecTanim, String fullPathfileName) {

        LOG.info("FileTransfer downloadSurecFile");
        ByteArrayOutputStream bos;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Download Unable A to Connect");

            disConnectChn();

            return result;
        }

        try {

            bos = new ByteArrayOutputStream();
            // The attachment lives under pathSurec as getFilePath() plus ".ac"; unzip decrypts it
            // when the definition is marked encrypted and writes the entry to the local path, and
            // its result becomes the return value.
            channelSftp.get(pathSurec + surecTanim.getFilePath() + ".ac", bos); // dosyayı indir
            result = unzip(bos, fullPathfileName, surecTanim.isEncryptFile(), surecTanim.getEncryptN());

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Download Surec A File Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Get zip file for SurecTanim
     *
     * @param fullPathfileName
     * @param surecTanim
     * @param path
     */
    public boolean downloadSurecFile(SurecTanim surecTanim, String fullPathfileName, String path) {

        LOG.info("FileTransfer downloadSurecFile");
        ByteArrayOutputStream bos;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Download Unable B to Connect");

            disConnectChn();

            return result;
        }

        try {

            bos = new ByteArrayOutputStream();
            // path replaces pathSurec as the remote folder prefix and must end with a separator.
            channelSftp.get(path + surecTanim.getFilePath() + ".ac", bos); // dosyayı indir
            result = unzip(bos, fullPathfileName, surecTanim.isEncryptFile(), surecTanim.getEncryptN());

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Download Surec B File Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Download a SurecTanim definition
     *
     * @param strSurec
     * @return
     */
    public SurecTanim downloadSurec(String strSurec) {

        LOG.info("FileTransfer downloadSurecFile");
        // A failure returns this empty definition rather than null, so callers cannot tell failure
        // apart from a blank remote file by a null check.
        SurecTanim result = new SurecTanim();

        ByteArrayOutputStream bos;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Download Unable C to Connect");

            disConnectChn();

            return result;
        }

        try {

            bos = new ByteArrayOutputStream();
            // strSurec is the full remote path, and getStr2Surec stores that same path as the
            // definition's file name.
            channelSftp.get(strSurec, bos); // dosyayı indir
            String jsonDetail = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            result = getStr2Surec(jsonDetail, strSurec);

        } catch (Exception e) {

            LOG.log(Level.SEVERE, "Surec Download Surec C File Exception:  %s", e.getMessage());

        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Upload Surec A
     *
     * @param surecTanim
     * @return
     */
    public boolean uploadSurec(SurecTanim surecTanim) {
        LOG.info("FileTransfer Surec Upload A Start");

        InputStream is;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Upload Unable A to Connect");

            disConnectChn();

            return result;
        }

        try {
            // A fresh UUID names the uploaded zip; the zip entry inside it is named with the UUID
            // too.
            String uuid = Utils.generateUUID().toString();

            is = zipInputStream(surecTanim.getFilePath(), uuid, surecTanim.isEncryptFile(), surecTanim.getEncryptN());

            // zipInputStream reads the local file at getFilePath(), so setFilePath(uuid) must come
            // after zipping and before serialization, making the stored JSON point at the uploaded
            // .ac; the caller's object keeps the new value.
            channelSftp.put(is, pathSurec + uuid + ".ac"); // send zip file
            surecTanim.setFilePath(uuid);
            String uuid2 = Utils.generateUUID().toString();
            // JSONObject built from a bean serializes the values of its public getters.
            JSONObject jsonObject = new JSONObject(surecTanim);

            InputStream jis = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));

            // Writing under .sctm and renaming to .sc makes the .sc name appear only once the
            // whole JSON has arrived.
            channelSftp.put(jis, pathSurec + uuid2 + ".sctm");

            channelSftp.rename(pathSurec + uuid2 + ".sctm", pathSurec + uuid2 + ".sc");

            result = true;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Upload A File Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Upload Surec B
     *
     * @param surecTanim
     * @param fullPathfileName
     * @param bytes
     * @return
     */
    public boolean uploadSurec(SurecTanim surecTanim, String fullPathfileName, byte[] bytes) {

        LOG.info("FileTransfer Surec Upload B Start");

        InputStream is;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Upload Unable B to Connect");

            disConnectChn();

            return result;
        }

        try {

            // getBaseName drops both folders and extension, e.g. "/x/abc.sc" becomes "abc", which
            // names the definition files in pathSurec.
            fullPathfileName = FilenameUtils.getBaseName(fullPathfileName);

            is = zipInputStream(bytes, surecTanim.getOrgfileName(), surecTanim.isEncryptFile(), surecTanim.getEncryptN());

            //önceden gonderilmiş sc dosyasını sil
            channelSftp.rm(pathSurec + fullPathfileName + ".sc");
            // The zip goes to the existing getFilePath() name, replacing the previous attachment.
            // The rm before it throws when the old .sc is absent, and the catch then returns false
            // before anything is uploaded.
            channelSftp.put(is, pathSurec + surecTanim.getFilePath() + ".ac");

            JSONObject jsonObject = new JSONObject(surecTanim);

            InputStream jis = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // A value of 1 takes the finished branch: the year folder is created if needed, the
            // JSON is written into it as .sctm, the .ac moves from pathSurec, and the .sctm is
            // renamed to .sc. The && chain stops at the first false step, leaving earlier steps
            // done; the sftpDELETE result is not part of the chain and fails harmlessly because
            // the .sc was removed earlier.
            if (surecTanim.getImzaTamamlandimi() == 1) {
                String yearFolder = Year.now().toString() + "/";
                sftpMKDIR(pathSurecBiten + yearFolder); // fails once the year folder exists
                //sc sil (already removed above)
                sftpDELETE(pathSurec + fullPathfileName + ".sc");

                //yıla gre sc sctm
                result = sftpPUT(jis, pathSurecBiten + yearFolder + fullPathfileName + ".sctm")
                        // old folder to year folder
                        && sftpMOVE(pathSurec + surecTanim.getFilePath() + ".ac", pathSurecBiten + yearFolder + surecTanim.getFilePath() + ".ac")
                        && sftpMOVE(pathSurecBiten + yearFolder + fullPathfileName + ".sctm", pathSurecBiten + yearFolder + fullPathfileName + ".sc");
            } else {
                // Unfinished definitions stay in pathSurec, using the same
                // temporary-name-then-rename pattern.
                channelSftp.put(jis, pathSurec + fullPathfileName + ".sctm");

                channelSftp.rename(pathSurec + fullPathfileName + ".sctm", pathSurec + fullPathfileName + ".sc");

                result = true;
            }

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Upload B File Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Upload Surec C
     *
     * @param surecTanim
     * @param fullPathfileName
     * @return
     */
    public boolean uploadSurecFileOnly(SurecTanim surecTanim, String fullPathfileName) {
        LOG.info("FileTransfer Surec File Only C Start");
        InputStream is;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Upload Surec File Only C Unable to Connect");

            disConnectChn();

            return result;
        }

        try {

            // Only the JSON definition is re-uploaded; the .ac attachment is not touched.
            JSONObject jsonObject = new JSONObject(surecTanim);

            is = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));

            // removeExtension keeps any folder part, unlike getBaseName, e.g. "dir/abc.sc" becomes
            // "dir/abc", which is then appended to pathSurec.
            fullPathfileName = FilenameUtils.removeExtension(fullPathfileName);

            //önceden gonderilmiş sc dosyasını sil
            channelSftp.rm(pathSurec + fullPathfileName + ".sc");

            // If the rm above fails because no .sc exists, the catch returns false before this
            // upload runs.
            channelSftp.put(is, pathSurec + fullPathfileName + ".sctm");

            channelSftp.rename(pathSurec + fullPathfileName + ".sctm", pathSurec + fullPathfileName + ".sc");

            result = true;

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Upload Surec File Only C Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Upload Surec D
     *
     * @param surecTanim
     * @param fullPathfileName
     * @return
     */
    public boolean uploadSurecOnaylaFinish(SurecTanim surecTanim, String fullPathfileName) {
        LOG.info("FileTransfer Surec OnaylaFinish D Start");
        InputStream is;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Upload Surec OnaylaFinish D  Unable to Connect");

            disConnectChn();

            return result;
        }

        try {

            JSONObject jsonObject = new JSONObject(surecTanim);

            is = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));

            // Folder parts stay in the name, as in uploadSurecFileOnly, and are appended to both
            // pathSurec and the year folder.
            fullPathfileName = FilenameUtils.removeExtension(fullPathfileName);

            // Year.now() uses the system clock and default zone. The && chain below stops at the
            // first false step: if the .ac move fails, the old .sc is already deleted and the
            // .sctm sits in the year folder, and the method returns false.
            String yearFolder = Year.now().toString() + "/";

            sftpMKDIR(pathSurecBiten + yearFolder); // fails once the year folder exists

            //sc sil
            result = sftpDELETE(pathSurec + fullPathfileName + ".sc")
                    //yıla gre sc sctm
                    && sftpPUT(is, pathSurecBiten + yearFolder + fullPathfileName + ".sctm")
                    // old folder to year folder
                    && sftpMOVE(pathSurec + surecTanim.getFilePath() + ".ac", pathSurecBiten + yearFolder + surecTanim.getFilePath() + ".ac")
                    && sftpMOVE(pathSurecBiten + yearFolder + fullPathfileName + ".sctm", pathSurecBiten + yearFolder + fullPathfileName + ".sc");

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Upload Surec OnaylaFinish D  Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Upload Surec E (cancel)
     *
     * @param source
     * @param surecTanim
     * @param fullPathfileName
     * @return
     */
    public boolean surecIptalEt(String source, SurecTanim surecTanim, String fullPathfileName) {
        LOG.info("FileTransfer Surec Iptal Et E Start");
        InputStream is;
        boolean result = false;

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Surec Iptal Et E  Unable to Connect");

            disConnectChn();

            return result;
        }

        try {

            // The JSON is taken from the caller's current object and written after the moves,
            // replacing the moved copy under the same name.
            JSONObject jsonObject = new JSONObject(surecTanim);

            is = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));

            // source is a folder prefix needing a trailing separator, and fullPathfileName keeps
            // its extension here. If the second rename fails, the definition has already moved to
            // pathSurecIptal while its .ac stays behind, and the method returns false.
            channelSftp.rename(source + fullPathfileName, pathSurecIptal + fullPathfileName);
            channelSftp.rename(source + surecTanim.getFilePath() + ".ac", pathSurecIptal + surecTanim.getFilePath() + ".ac");
            channelSftp.put(is, pathSurecIptal + fullPathfileName);

            result = true;

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Surec Iptal Et E  Exception:  %s", e.getMessage());
        } finally {
            disConnectChn();
        }

        return result;
    }

    /**
     * Get List Storage Folder and File
     *
     * @param folder
     * @return
     */
    public HashMap<String, FileProperties> getStorageListele(String folder) {
        // HashMap gives no ordering, so callers that display the listing must sort it themselves.
        HashMap<String, FileProperties> resultList = new HashMap<>();
        LOG.info("FileTransfer Get Storage Listele Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, " Get Storage Listele Unable to Connect");
            disConnectChn();

            return resultList;
        }

        FileProperties prop;
        try {
            Vector<ChannelSftp.LsEntry> entries = channelSftp.ls(folder);
            int folderSize = entries.size();
            ChannelSftp.LsEntry entry;

            if (entries != null) {
                for (int i = 0; i < folderSize; i++) {
                    prop = new FileProperties();
                    entry = entries.get(i);

                    SftpATTRS attrs = entry.getAttrs();
                    prop.setDir(attrs.isDir());
                    prop.setFileName(entry.getFilename());
                    // folder is expected without a trailing slash, since one is inserted, e.g.
                    // "/share" and "a.txt" give "/share/a.txt".
                    prop.setFullPathFileName(folder + "/" + entry.getFilename());
                    prop.setFileSize(attrs.getSize());

                    // Names are unique within one folder listing, so keying by file name loses no
                    // entry.
                    resultList.put(entry.getFilename(), prop);
                }
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, " Get Storage Listele Exception:  %s", ex.getMessage());
        } finally {
            disConnectChn();
        }

        return resultList;

    }

    /**
     * Create folder G
     *
     * @param path
     * @return
     */
    public boolean mkdirShare(String path) {
        LOG.info("FileTransfer mkdirShare Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, " Get Storage Listele Unable to Connect");

            disConnectChn();

            return false;
        }

        try {
            // sftpMKDIR catches its own exceptions, so a failed mkdir shows only in the log; a
            // true result here means only that the connection was made.
            sftpMKDIR(path);

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, " Get Storage Listele Exception:  %s", ex.getMessage());
            return false;
        } finally {
            disConnectChn();
        }

        return true;

    }

    /**
     * Upload File H (single)
     *
     * @param source
     * @param destination
     * @return
     */
    public boolean uploadFileShare(String source, String destination) {
        LOG.info("FileTransfer Upload File Share Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Upload File Share Unable to Connect");

            disConnectChn();

            return false;
        }

        try {
            // With a string source, JSch reads the local file at that path; if destination is an
            // existing remote directory, the file keeps its own name inside it.
            channelSftp.put(source, destination);

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Upload File Share Exception:  %s", ex.getMessage());
            return false;
        } finally {
            disConnectChn();
        }

        return true;
    }

    /**
     * Upload File H (multiple)
     *
     * @param files
     * @param destination
     * @return
     */
    public boolean uploadFileShare(File[] files, String destination) {
        LOG.info("FileTransfer Upload File Share B Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Upload File Share B Unable to Connect");

            disConnectChn();

            return false;
        }

        try {

            // Directories are skipped without recursion; the first failed upload ends the loop and
            // returns false, while files already sent remain on the server.
            for (File f : files) {
                if (!f.isDirectory()) {
                    channelSftp.put(f.getAbsolutePath(), destination);
                }
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Upload File Share B Exception:  %s", ex.getMessage());
            return false;
        } finally {
            disConnectChn();
        }

        return true;
    }

    /**
     * Download File I (multiple)
     *
     * @param prop
     * @param destination
     * @return
     */
    public boolean downloadFileShare(List<FileProperties> prop, String destination) {
        LOG.info("FileTransfer Download File Share A Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Download File Share A Unable to Connect");
            disConnectChn();

            return false;
        }

        try {

            // Each file goes to destination plus "/" plus its name; directories are skipped and
            // the first failure stops the loop.
            for (FileProperties f : prop) {
                if (!f.isDir()) {
                    channelSftp.get(f.getFullPathFileName(), destination + "/" + f.getFileName());
                }
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Download File Share A Exception:  %s", ex.getMessage());
            return false;
        } finally {
            disConnectChn();
        }

        return true;
    }

    /**
     * Delete File & Folder J (multiple)
     *
     * @param prop
     * @return
     */
    public boolean deleteFileShare(List<FileProperties> prop) {
        LOG.info("FileTransfer Delete File Share A Start");

        buildConnection();

        if (channelSftp == null || !channelSftp.isConnected()) {
            LOG.log(Level.SEVERE, "Delete File Share A Unable to Connect");
            disConnectChn();

            return false;
        }

        try {

            for (FileProperties f : prop) {

                // Entries are removed in list order; SFTP servers refuse to remove a directory
                // that is not empty, and that exception ends the loop with false, so files should
                // precede their directories in the list.
                if (!f.isDir()) {
                    channelSftp.rm(f.getFullPathFileName());
                } else {
                    channelSftp.rmdir(f.getFullPathFileName());
                }
            }

        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Delete File Share A Exception:  %s", ex.getMessage());
            return false;
        } finally {
            disConnectChn();
        }

        return true;
    }

    /**
     * Test Connection
     *
     * @param genConfig
     * @param txtHost
     * @param portNo
     * @return
     */
    public boolean testConnect(GenConfig genConfig, String txtHost, int portNo) {

        // Local ssm and channelSftp shadow the fields, so the test does not disturb the instance's
        // connection; the placeholder ChannelSftp lets the catch call isConnected() without a null
        // check.
        ChannelSftp channelSftp = new ChannelSftp();
        Session ssm = null;

        try {

            JSch jsch = new JSch();

            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // The password is the SHA-256 hex of "PLS", the user name, the license and today's
            // date as yyyy-MM-dd, computed directly rather than through GenUtils as in the
            // constructor.
            String uName = genConfig.getUserName();
            String passWd = DigestUtils.sha256Hex("PLS" + uName + genConfig.getLisansKey() + dateFormat.format(date));

            // Shared-account mode replaces both values with the "bk"-prefixed shared code and a
            // hash of the shared password, shared license and date.
            if (isNonZero(genConfig.isOrtakHesapKullan() ? 1 : 0)) {
                uName = "bk" + genConfig.getOrtakHesapUsername();
                passWd = DigestUtils.sha256Hex("PLS" + genConfig.getOrtakHesapPass() + genConfig.getOrtakHesapLisans() + dateFormat.format(date));
            }

            ssm = jsch.getSession(uName, txtHost, portNo);

            ssm.setConfig("StrictHostKeyChecking", "no");

            ssm.setPassword(passWd);

            ssm.connect();

            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();

            channelSftp.disconnect();

            channelSftp.exit();

            ssm.disconnect();

            // true means the session and channel both connected and were closed again; any
            // exception gives false after closing whatever was open.
            return true;

        } catch (Exception e) {

            if (channelSftp.isConnected()) {
                channelSftp.disconnect();
                channelSftp.exit();
            }

            if (ssm != null && ssm.isConnected()) {
                ssm.disconnect();
            }

            return false;
        }
    }

    /**
     * test ortak hesap bağlantısı
     *
     * @param genConfig
     * @param txtHost
     * @param portNo
     * @param txtOhsaCode
     * @param txtOhsaPass
     * @param txtOhsaLisans
     * @return
     */
    public boolean testConnect(GenConfig genConfig, String txtHost, int portNo, String txtOhsaCode, String txtOhsaPass, String txtOhsaLisans) {

        ChannelSftp channelSftp = new ChannelSftp();
        Session ssm = null;

        try {

            JSch jsch = new JSch();

            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Credentials come only from the given text values; the genConfig parameter is not
            // read in this variant.
            String uName = "bk" + txtOhsaCode;
            String passWd = DigestUtils.sha256Hex("PLS" + txtOhsaPass + txtOhsaLisans + dateFormat.format(date));

            ssm = jsch.getSession(uName, txtHost, portNo);

            ssm.setConfig("StrictHostKeyChecking", "no");

            ssm.setPassword(passWd);

            ssm.connect();

            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();

            channelSftp.disconnect();

            channelSftp.exit();

            ssm.disconnect();

            return true;

        } catch (Exception e) {
            if (channelSftp.isConnected()) {
                channelSftp.disconnect();
                channelSftp.exit();
            }

            if (ssm != null && ssm.isConnected()) {
                ssm.disconnect();
            }

            return false;
        }
    }

    /**
     * test ortak hesap bağlantısı
     *
     * @param genConfig
     * @param txtHost
     * @param portNo
     * @param txtOhsaCode
     * @param txtOhsaPass
     * @param txtOhsaLisans
     * @return
     */
    public MyKeyValue testConnect3(GenConfig genConfig, String txtHost, int portNo, String txtOhsaCode, String txtOhsaPass, String txtOhsaLisans) {
        // Same check as the six-argument testConnect, with the outcome returned as the status of a
        // MyKeyValue instead of a boolean.
        ChannelSftp channelSftp = new ChannelSftp();
        Session ssm = null;
        MyKeyValue conResult = new MyKeyValue();
        try {

            JSch jsch = new JSch();

            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            String uName = "bk" + txtOhsaCode;
            String passWd = DigestUtils.sha256Hex("PLS" + txtOhsaPass + txtOhsaLisans + dateFormat.format(date));

            ssm = jsch.getSession(uName, txtHost, portNo);

            ssm.setConfig("StrictHostKeyChecking", "no");

            ssm.setPassword(passWd);

            ssm.connect();

            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();

            channelSftp.disconnect();

            channelSftp.exit();

            ssm.disconnect();

            conResult.setStatus(true);
            return conResult;

        } catch (Exception e) {
            if (channelSftp.isConnected()) {
                channelSftp.disconnect();
                channelSftp.exit();
            }

            if (ssm != null && ssm.isConnected()) {
                ssm.disconnect();
            }

            conResult.setStatus(false);
            return conResult;
        }
    }

    /**
     * make dir
     *
     * @param path
     * @return
     */
    private boolean sftpMKDIR(String path) {

        // Converts any failure into false with a log entry, so callers can chain these helpers
        // with && or ignore the result.
        try {
            channelSftp.mkdir(path);
            return true;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to create folder  %s", path);
            return false;
        }

    }

    /**
     * Delete File
     *
     * @param path
     * @return
     */
    private boolean sftpDELETE(String path) {

        // The exception object is logged alongside the path for this helper and sftpMOVE.
        try {
            channelSftp.rm(path);
            return true;
        } catch (Exception e) {

            LOG.log(Level.SEVERE, "Unable to delete file/folder  %s Ex: {1}", new Object[]{path, e});
            return false;
        }

    }

    /**
     * upload file
     *
     * @param is
     * @param path
     * @return
     */
    private boolean sftpPUT(InputStream is, String path) {

        // Every caller passes a ByteArrayInputStream, which holds no resources that need closing.
        try {
            channelSftp.put(is, path);
            return true;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to post file  %s", e);
            return false;
        }

    }

    /**
     * move file or folder
     *
     * @param oldPath
     * @param newPath
     * @return
     */
    private boolean sftpMOVE(String oldPath, String newPath) {

        // SFTP rename serves both as move between folders and as the temporary-to-final rename.
        try {
            channelSftp.rename(oldPath, newPath);
            return true;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unable to move file  %s Ex:{1}", new Object[]{oldPath, e});
            return false;
        }

    }

    /**
     * get surec from string
     *
     * @param jsonDetail
     * @param fileName
     * @return
     */
    public SurecTanim getStr2Surec(String jsonDetail, String fileName) {

        // Parsing is delegated to the library Utils; the given name is then stored on the result.
        SurecTanim surecTanim;

        surecTanim = com.welrodor.lib.tools.Utils.getStr2Surec(jsonDetail);
        surecTanim.setSurecTanimFileName(fileName);

        return surecTanim;
    }

    /**
     * get surect from string
     *
     * @param jsonDetail
     * @return
     */
    public SurecTanim getStr2Surec(String jsonDetail) {

        // Unlike the two-argument form, this leaves the file name as the library parser set it.
        return com.welrodor.lib.tools.Utils.getStr2Surec(jsonDetail);
    }

    /**
     * zip file return inputStream
     *
     * @param fileName
     * @param fileOrgName
     * @param isEncrypt
     * @param encryptN
     * @return
     * @throws IOException (file read, create InputStream)
     * @throws Exception (encrypt Process)
     */
    public InputStream zipInputStream(String fileName, String fileOrgName, boolean isEncrypt, String encryptN) throws IOException, Exception {

        // create a new output stream for our zip file  
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        // The whole zip is built in memory: one entry named fileOrgName holding the contents of
        // the local file fileName.
        ZipOutputStream zipOut = new ZipOutputStream(fos);

        ZipEntry zipEntry = new ZipEntry(fileOrgName);// add entry
        zipOut.putNextEntry(zipEntry);

        // readAllBytes throws IOException when the local file is missing or unreadable, and that
        // goes to the caller.
        byte[] bytes = Files.readAllBytes(Paths.get(fileName));
        zipOut.write(bytes, 0, bytes.length);
        zipOut.closeEntry();

        // close() writes the zip's central directory, so it must run before toByteArray(); without
        // it the bytes would not form a complete archive.
        zipOut.close();  // close the zip file  
        if (isEncrypt) {
            // The zip is encrypted with encryptN and lisansKey; unzip reverses this with
            // decyptFile and the same key, so uploader and downloader must share lisansKey.
            return new ByteArrayInputStream(Utils.encyptFile(fos.toByteArray(), encryptN, lisansKey));
        } else {
            return new ByteArrayInputStream(fos.toByteArray());
        }

    }

    /**
     * zip byte[] return inputSteam
     *
     * @param fileOrg
     * @param fileOrgName
     * @param isEncrypt
     * @param encryptN
     * @return
     * @throws IOException on file
     * @throws Exception on encrypt process
     */
    public InputStream zipInputStream(byte[] fileOrg, String fileOrgName, boolean isEncrypt, String encryptN) throws IOException, Exception {

        // create a new output stream for our zip file  
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        // try-with-resources closes the zip before toByteArray() below, completing the archive as
        // in the file-based overload.
        try (ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            // add entry
            ZipEntry zipEntry = new ZipEntry(fileOrgName);
            // Setting the uncompressed size makes ZipOutputStream check it against the bytes
            // written when the entry is closed.
            zipEntry.setSize(fileOrg.length);
            zipOut.putNextEntry(zipEntry);

            zipOut.write(fileOrg);

            zipOut.closeEntry();

        }

        if (isEncrypt) {
            return new ByteArrayInputStream(Utils.encyptFile(fos.toByteArray(), encryptN, lisansKey));
        } else {
            return new ByteArrayInputStream(fos.toByteArray());
        }

    }

    /**
     * unzip file
     *
     * @param fileStream
     * @param destPath
     * @param isEncrypt
     * @param encryptN
     * @return
     */
    private boolean unzip(ByteArrayOutputStream fileStream, String destPath, boolean isEncrypt, String encryptN) {

        // Reverses zipInputStream: decrypts when requested, then copies the zip entries to
        // destPath in 1024-byte chunks.
        int len;
        File destFile;
        ByteArrayInputStream bai;
        byte[] buffer = new byte[1024];

        try {

            if (isEncrypt) {
                bai = new ByteArrayInputStream(Utils.decyptFile(fileStream.toByteArray(), encryptN, lisansKey));

            } else {
                bai = new ByteArrayInputStream(fileStream.toByteArray());
            }

            try (ZipInputStream zis = new ZipInputStream(bai)) {

                ZipEntry zipEntry = zis.getNextEntry();

                // Every entry is written to the same destPath, so with several entries only the
                // last remains; an archive with no entries writes nothing and still returns true.
                while (zipEntry != null) {
                    destFile = new File(destPath);

                    try (FileOutputStream fos = new FileOutputStream(destFile)) {
                        // read returns -1 at the end of the current entry, ending the copy for
                        // that entry.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);

                        }
                    }
                    zipEntry = zis.getNextEntry();
                }

                zis.closeEntry();

            }

            // Any decryption, zip or file error is logged and returns false; a partly written
            // destination file may then remain.
            return true;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Unzip File Exception:  %s", e.getMessage());
            return false;
        }

    }

    /**
     * Returns "" until getOrtakHavuzUser sets a value or a caller uses the setter.
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * These three getters return the values from the most recent .stt parsed by
     * getCachedSurecTanim or getSurecListele, or "0" before any.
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

    /**
     * Used to test whether the shared-account split produced a third field.
     */
    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    /**
     * Used with booleans converted to 1 or 0, so it returns the original boolean.
     */
    private static boolean isNonZero(int val) {
        return val != 0;
    }

}
