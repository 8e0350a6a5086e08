/*
 * Manages an SFTP session and channel to a server, through JSch, for a signing-process store, and
 * renders that store's contents as HTML. The session and channel live in fields, and each public
 * operation first calls connectChn, which rebuilds them only when they are missing or dropped.
 * Each process record is a JSON ".sc" file beside a zipped ".ac" payload under /SUREC. Finished
 * records move into a per-year folder under /SURECBITEN, and cancelled ones move to /IPTAL.
 * Listing methods read every .sc file in a folder newest first, parse it into SurecTanim objects
 * and cache them in cachedSurecTanim; HtmlList and HtmlListSmall then filter the cache by list
 * type and signer. Display names come from the /CONFIG/userlist JSON, indexed by username, and
 * most failures are logged and turned into false, null or fallback HTML.
 */
package com.welrodor.tools;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.models.SurecUser;
import com.welrodor.models.FileProperties;
import com.welrodor.models.ProgressMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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

public class FileTransfer {

    private static final Logger LOG = Logger.getLogger(FileTransfer.class.getName());
    /**
     * htmlHeader and htmlFooter wrap the connection-error message that the listing methods return
     * when they fail; htmlHeader2 and htmlFooter2 wrap the list tables that HtmlList and
     * HtmlListSmall build.
     */
    private String htmlHeader = "<html><head></head<body ><table width='100%'><tr><td><h2>";
    private String htmlHeader2 = "<html><head></head<body >";
    private String htmlFooter = "</h2></td></tr></table></body></html>";
    private String htmlFooter2 = "</body></html>";
    /**
     * The credentials and endpoint are fixed in the constructor from GenConfig and reused by every
     * session that buildConnection, setupJschTest and setupSessionJsch create.
     */
    private String userName;
    private String passWd;
    private String lisansKey;
    private String Host;
    private int portNo;
    /**
     * getResult returns this field, and disConnectChn resets it to empty; testSurec works on a
     * local variable of the same name and leaves this field alone.
     */
    private String result = "";

    private GenConfig genConfig;
    /**
     * Filled from /CONFIG/userlist by prepareUserList or getInitValues; the configured user is
     * left out unless allUser was true.
     */
    private List<SurecUser> userList = new LinkedList<>();
    /**
     * Username to SurecUser index, rebuilt from userList after every load; isSurecInMe and
     * iptalUser read it to turn usernames into display names, so it has to be non-null when
     * rendering runs.
     */
    private LinkedHashMap<String, SurecUser> userListMap = new LinkedHashMap<>();
    /**
     * Each transfer gets a fresh monitor, so this holds only the monitor of the latest put or get.
     */
    private ProgressMonitor pgm;
    /**
     * Keyed by the .sc file name, in insertion order, which the listing methods make newest first;
     * each listing call replaces the whole map.
     */
    private LinkedHashMap<String, SurecTanim> cachedSurecTanim = new LinkedHashMap<>();

    /**
     * The sftp* helpers and sftpDizinCount append each caught exception's toString here, with no
     * separator between entries.
     */
    private String errorList = "";

    /**
     * Shared by every operation; connectChn replaces both only when one of them is absent or no
     * longer connected.
     */
    private ChannelSftp channelSftp = null;
    private Session ssm = null;

    /**
     * Set by getSurecListele to the number of .sc files listed, before any filtering by list type.
     */
    private int SurecAktifToplam = 0;
    /**
     * Set by HtmlListSmall from a counter that starts at 1, so it holds the number of rendered
     * rows plus one; three rows leave it at 4.
     */
    private int SurecBekleyenToplam = 0;
    private int SurecBitenToplam = 0;

    public FileTransfer(GenConfig genConfig) {
        LOG.info("FileTransfer Generating");

        // With the shared account, the login is the shared username with a "bk" prefix. The
        // password hashes the shared password, the shared licence and today's date (yyyy-MM-dd).
        // Otherwise it hashes the user's own name, licence and date. The date makes the password
        // change each calendar day, but it is computed once here, so an instance kept past
        // midnight still offers the earlier day's value.
        if (genConfig.isOrtakHesapKullan()) {
            //ORTAK HESAP İÇİN
            Date dt = Calendar.getInstance().getTime();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            userName = "bk" + genConfig.getOrtakHesapUsername();
            passWd = DigestUtils.sha256Hex("PLS" + genConfig.getOrtakHesapPass() + genConfig.getOrtakHesapLisans() + df.format(dt));
            lisansKey = genConfig.getOrtakHesapLisans();
        } else {
            Date dt = Calendar.getInstance().getTime();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            userName = genConfig.getUserName();
            passWd = DigestUtils.sha256Hex("PLS" + userName + genConfig.getLisansKey() + df.format(dt));
            lisansKey = genConfig.getLisansKey();
        }

        // A custom host and port override the default process server when the config asks for it.
        if (genConfig.isAkilliSirketCustom()) {
            Host = genConfig.getAkilliSirketHost();
            portNo = genConfig.getAkilliSirketPort();
        } else {
            Host = genConfig.getSurecHost();
            portNo = genConfig.getSurecPort();
        }

        // Kept for later reads: getInitValues and prepareUserList compare usernames against it,
        // and the HTML builders take the company short name from it.
        this.genConfig = genConfig;
    }

    public void connectChn() {
        try {
            // A rebuild is needed when the session is missing or disconnected, or when the channel
            // is missing, disconnected or closed; if both are live, the existing pair is reused as
            // is.
            if (     null == ssm           || (
                            null != ssm     &&  !ssm.isConnected())         || (
                    null == channelSftp     ||  !channelSftp.isConnected())     || (
                    null != channelSftp     &&  channelSftp.isClosed()))
            {
                // Any half that is still connected is shut down first, so replacing both fields
                // does not leave an orphaned session or channel open.
                if (null != ssm   &&  ssm.isConnected()) {
                    ssm.disconnect();
                }
                if (null != channelSftp && channelSftp.isConnected()) {
                    channelSftp.disconnect();
                    channelSftp.exit();
                }
                buildConnection();
            }
        } catch (Exception e) {
            // Failures are only printed, so the channel can stay null or unconnected; the next
            // SFTP call then throws inside the caller's own try and that caller reports failure.
            System.out.println("Exception " + e.getMessage());
        }
    }

    public void disConnectChn() {
        // Closes the channel, then the session, then drops the cached data, so the instance
        // carries no listing or user state into a later connection.
        try {
            if (null != channelSftp) {
                channelSftp.disconnect();
                channelSftp.quit();
                channelSftp.exit();
            }
            if (null != ssm) {
                ssm.disconnect();
            }
            pgm = null;
            cachedSurecTanim = null;
            userListMap = null;
            userList = null;
            result = "";
        } catch (Exception e) {
            System.out.println("com.welrodor.tools.FileTransfer.disConnectChn()" + e.getMessage());
        }
    }

    /**
     * Always creates a new JSch session. The keep-alive message is sent before connect and any
     * error from it is only logged. The session then authenticates with the derived password, and
     * an "sftp" channel is opened on it and connected. If a step throws, ssm may be left assigned
     * but unconnected, which makes the next connectChn try again.
     */
    private void buildConnection() {
        try {
            LOG.info("FT setupJsch");
            JSch jsch = new JSch();
            ssm = jsch.getSession(userName, Host, portNo);
            ssm.setConfig("StrictHostKeyChecking", "no");
            try {
                ssm.sendKeepAliveMsg();
            } catch (Exception ex) {
                LOG.severe("Keep Alive " + ex.getMessage());
            } 
            ssm.setPassword(passWd);
            ssm.connect();
            channelSftp = (ChannelSftp) ssm.openChannel("sftp");
            channelSftp.connect();
        } catch (Exception e) {
            System.out.println("com.welrodor.tools.FileTransfer.setupConnection()" + e.getMessage());
        }
    }

    /**
     * Builds a separate session that does not touch the ssm field. If the keep-alive throws, the
     * catch branch still sets the password, connects and returns, so both paths end with a
     * connected session. null is returned only when getSession or connect fails.
     */
    private Session setupJschTest() {
        try {
            LOG.info("FT setupJsch");
            Session ses;
            JSch jsch = new JSch();
            ses = jsch.getSession(userName, Host, portNo);
            ses.setConfig("StrictHostKeyChecking", "no");
            try {
            ses.sendKeepAliveMsg();
            } catch (Exception ex) {
                LOG.severe("Keep Alive " +ex.getMessage());
                ses.setPassword(passWd);
                ses.connect();
                return ses;
            }
            ses.setPassword(passWd);
            ses.connect();
            return ses;
        } catch (Exception e) {
            System.out.println("com.welrodor.tools.FileTransfer.setupJsch()" + e);
            return null;
        }
    }

    /**
     * The four sftp* helpers turn exceptions into false and append them to errorList, so callers
     * can chain steps with && and stop at the first failure; they assume the channel is already
     * connected.
     */
    private boolean sftpMKDIR(String path) {
        try {
            channelSftp.mkdir(path);
            return true;
        } catch (Exception e) {
            LOG.severe("Unbale to create folder " + path);
            errorList = errorList+e.toString();
            return false;
        }
    }

    private boolean sftpDELETE(String path) {
        try {
            channelSftp.rm(path);
            return true;
        } catch (Exception e) {
            errorList = errorList+e.toString();
            return false;
        }
    }

    private boolean sftpPUT(ByteArrayInputStream byteArrayInputStream, String path, ProgressMonitor pm) {
        try {
            channelSftp.put(byteArrayInputStream, path,pm);
            return true;
        } catch (Exception e) {
            errorList = errorList+e.toString();
            return false;
        }
    }

    private boolean sftpMOVE(String oldPath, String newPath) {
        try {
            channelSftp.rename(oldPath, newPath);
            return true;
        } catch (Exception e) {
            errorList = errorList+e.toString();
            return false;
        }
    }

    public int sftpDizinCount(String path) {
        int fileCount = 0;
        try {
            Vector<ChannelSftp.LsEntry> list = channelSftp.ls(path + "/*.sc");
            fileCount = list.size();
        } catch (Exception e) {
            errorList = errorList+e.toString();
        }

        return fileCount;
    }

    /**
     * Sends one local file to the remote path; a monitor is created even though the result reports
     * only whether an exception occurred.
     */
    public boolean uploadFileShare(String lclFile, String uploadFile) {
        LOG.info("FileTransfer uploadFileShare 1");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            channelSftp.put(lclFile, uploadFile, pgm);
            return true;
        } catch (Exception e) {
            LOG.severe("uploadFileShare " + e);
            return false;
        }
    }

    /**
     * Every non-directory file goes to the same uploadFile destination; the first exception ends
     * the loop and returns false, and the files already sent stay on the server.
     */
    public boolean uploadFileShare(File[] upFile, String uploadFile) {
        LOG.info("FileTransfer uploadFileShare 2");
        try {
            connectChn();
            for (File file : upFile) {
                if (!file.isDirectory()) {
                    pgm = new ProgressMonitor();
                    channelSftp.put(file.getAbsolutePath(), uploadFile, pgm);
                }
            }
            return true;
        } catch (Exception e) {
            LOG.severe("uploadFileShare " + e);
            return false;
        }
    }

    /**
     * Directories are skipped; each file is written locally as lclFile + "/" + its name, so a
     * FileProperties named "a.pdf" with lclFile "/tmp" lands at "/tmp/a.pdf".
     */
    public boolean downloadFileShare(List<FileProperties> fileProps, String lclFile) {
        LOG.info("FileTransfer downloadFileShare");
        try {
            connectChn();
            for (FileProperties fileProp : fileProps) {
                if (!fileProp.isDir()) {
                    pgm = new ProgressMonitor();
                    channelSftp.get(fileProp.getFullPathFileName(), lclFile+"/"+fileProp.getFileName(),pgm);
                    
                }
            }
            return true;
        } catch (Exception e) {
            LOG.severe("downloadFileShare " + e);
            return false;
        }
    }

    /**
     * Files are removed with rm and directories with rmdir, in list order; the first failure stops
     * the loop, and the deletions already done are kept.
     */
    public boolean deleteFileShare(List<FileProperties> fileProps) {
        LOG.info("FileTransfer deleteFileShare");
        try {
            connectChn();
            for (FileProperties fileProp : fileProps) {
                if (!fileProp.isDir()) {
                    channelSftp.rm(fileProp.getFullPathFileName());
                } else {
                    channelSftp.rmdir(fileProp.getFullPathFileName());
                }
            }
            return true;
        } catch (Exception e) {
            LOG.severe("deleteFileShare " + e);
            return false;
        }
    }

    /**
     * Uses the SHA-256 hex of the licence key plus the username as a file name. It asks the server
     * to hardlink "/1/1/1/<hash>" to "/SUREC/", and a failure there is only printed. It then
     * returns "/SUREC/<hash>.stm" as UTF-8 text, or "" if that read fails. connectChn is not
     * called here, so the channel must already be connected.
     */
    public String testSurec() {
        String result = "";
        String newFile = DigestUtils.sha256Hex(lisansKey + userName);
        try {
            channelSftp.hardlink("/1/1/1/" + newFile, "/SUREC/");
        } catch (SftpException ex) {
            System.out.println("com.welrodor.tools.FileTransfer.testSurec()" + ex);
        }

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            channelSftp.get("/SUREC/" + newFile + ".stm", byteArrayOutputStream);
            result = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.out.println("com.welrodor.tools.FileTransfer.testSurec()" + newFile + ".stm" );
        }
        return result;
    }

    /**
     * The boolean from sftpMKDIR is not used, so this returns true whenever connectChn does not
     * throw; a failed mkdir shows up only in errorList and the log.
     */
    public boolean mkdirShare(String uploadFile) {
        LOG.info("FileTransfer mkdirShare");
        try {
            connectChn();
            sftpMKDIR(uploadFile);
            return true;
        } catch (Exception e) {
            LOG.severe("mkdirShare " + e);
            return false;
        }
    }

    /**
     * The archive is read fully into memory from "/SUREC/" + getFilePath() + ".ac", then unzip
     * writes its content to the single local path lclFile.
     */
    public boolean downloadSurecFile(SurecTanim surecTanim, String lclFile) {
        LOG.info("FileTransfer downloadSurecFile");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            channelSftp.get("/SUREC/" + surecTanim.getFilePath() + ".ac", byteArrayOutputStream, pgm);
            return unzip(byteArrayOutputStream, lclFile);
        } catch (Exception e) {
            LOG.severe("downloadSurecFile " + e);
            return false;
        }
    }

    /**
     * remoteFolder is joined directly to the stored name, so it must end in "/": "/IPTAL/" with
     * file path "abc" reads "/IPTAL/abc.ac".
     */
    public boolean downloadSurecFile(SurecTanim surecTanim, String lclFile, String remoteFolder) {
        LOG.info("FileTransfer downloadSurecFile");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            channelSftp.get(remoteFolder + surecTanim.getFilePath() + ".ac", byteArrayOutputStream, pgm);
            return unzip(byteArrayOutputStream, lclFile);
        } catch (Exception e) {
            LOG.severe("downloadSurecFile " + e);
            return false;
        }
    }

    /**
     * lclFile is used both as the remote path to read and as the SurecTanimFileName recorded on
     * the result; any failure yields an empty SurecTanim instead of null.
     */
    public SurecTanim downloadSurec(String lclFile) {
        LOG.info("FileTransfer downloadSurec");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            channelSftp.get(lclFile, byteArrayOutputStream, pgm);
            String content = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
            return getStr2Surec(content, lclFile);
        } catch (Exception e) {
            LOG.severe("downloadSurec " + e);
            return new SurecTanim();
        }
    }
    
    public boolean uploadSurec(SurecTanim surecTanim) {
        LOG.info("FileTransfer uploadSurec");
        try {
            connectChn();
// The random UUID becomes the stored archive name and, through setFilePath below, the name that
// the JSON record points to.
String filePath = Utils.generateUUID().toString();
            
            pgm = new ProgressMonitor();
            // The local file named by getFilePath() is zipped into one entry named after the UUID;
            // this has to run before setFilePath overwrites that local path.
            InputStream stream = zipInputStream(surecTanim.getFilePath(),filePath);
            channelSftp.put(stream, "/SUREC/" + filePath + ".ac", pgm);
            
            // From here on, getFilePath() holds the archive's stored name, so the JSON written
            // next refers to "/SUREC/<uuid>.ac".
            surecTanim.setFilePath(filePath);
            
            // A second UUID names the record file itself, independent of the archive name. The
            // archive is uploaded first, so if that put throws, no .sc record is ever written for
            // it.
            String uuid = Utils.generateUUID().toString();
            // org.json builds the JSON from the bean's getters, so every public getter of
            // SurecTanim becomes a field of the stored record.
            JSONObject jsonObject = new JSONObject(surecTanim);
            ByteArrayInputStream jsonStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            pgm = new ProgressMonitor();
            // uploaded under a temporary extension, then renamed so listings of *.sc only see complete files
            channelSftp.put(jsonStream, "/SUREC/" + uuid + ".sctm", pgm);
            
            channelSftp.rename("/SUREC/" + uuid + ".sctm", "/SUREC/" + uuid + ".sc");
            
            return true;
        } catch (Exception e) {
            LOG.severe("uploadSurec " + e);
            return false;
        }
    }
    
    public boolean uploadSurec(SurecTanim surecTanim, String surecFilePath, byte[] byteArray) {
        LOG.info("FileTransfer uploadSurec");
        try {
            connectChn();
            pgm = new ProgressMonitor();

            // getBaseName drops both the directory and the extension: "/SUREC/abc.sc" becomes
            // "abc", which is then used for every record path below.
            surecFilePath = FilenameUtils.getBaseName(surecFilePath);

            // The new bytes are zipped under the original file name and uploaded over the existing
            // archive, so the stored archive name does not change.
            InputStream stream = zipInputStream(byteArray, surecTanim.getOrgfileName());
            // If the old record is missing, rm throws here, before anything is uploaded, and the
            // method returns false.
            channelSftp.rm("/SUREC/" + surecFilePath + ".sc");
            channelSftp.put(stream, "/SUREC/" + surecTanim.getFilePath() + ".ac", pgm);
            

            JSONObject jsonObject = new JSONObject(surecTanim);
            ByteArrayInputStream jsonStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // A value of 1 sends the record and archive to the current year's folder; any other
            // value rewrites the record in place under /SUREC.
            if (surecTanim.getImzaTamamlandimi() == 1) {
                // Year.now() reads the system clock in the default time zone, so the folder is
                // chosen by the local calendar year at the time of the call.
                String year = Year.now().toString() + "/";
                sftpMKDIR("/SURECBITEN/" + year ); // fails once the year folder exists
                sftpDELETE("/SUREC/" + surecFilePath + ".sc"); // already removed above
                // Each step runs only if the one before it succeeded, and the first false is
                // returned; steps already done are not undone.
                return sftpPUT(jsonStream, "/SURECBITEN/" + year + surecFilePath + ".sctm", pgm)
                        && sftpMOVE("/SUREC/" + surecTanim.getFilePath() + ".ac", "/SURECBITEN/" + year + surecTanim.getFilePath() + ".ac")
                        && sftpMOVE("/SURECBITEN/" + year + surecFilePath + ".sctm", "/SURECBITEN/" + year + surecFilePath + ".sc");
            } else {
                pgm = new ProgressMonitor();
                // Written under a temporary extension and then renamed, so a listing of *.sc never
                // picks up a half-written record.
                channelSftp.put(jsonStream, "/SUREC/" + surecFilePath + ".sctm", pgm);
                channelSftp.rename("/SUREC/" + surecFilePath + ".sctm", "/SUREC/" + surecFilePath + ".sc");
            }
            return true;
        } catch (Exception e) {
            LOG.severe("uploadSurec " + e);
            return false;
        }
    }

    public boolean uploadSurecFileOnly(SurecTanim surecTanim, String surecFilePath) {
        LOG.info("FileTransfer uploadSurecFileOnly");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            JSONObject jsonObject = new JSONObject(surecTanim);
            ByteArrayInputStream jsonStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // removeExtension keeps any directory part, unlike getBaseName: "abc.sc" becomes
            // "abc", but "x/abc.sc" becomes "x/abc", giving "/SUREC/x/abc.sc".
            String justFileName = FilenameUtils.removeExtension(surecFilePath);
            // The old record is removed before the new one is written; if rm throws because it is
            // missing, nothing is uploaded and false is returned.
            channelSftp.rm("/SUREC/" + justFileName + ".sc");
            channelSftp.put(jsonStream, "/SUREC/" + justFileName + ".sctm", pgm);
            
            channelSftp.rename("/SUREC/" + justFileName + ".sctm", "/SUREC/" + justFileName + ".sc");
            return true;
        } catch (Exception e) {
            LOG.severe("uploadSurecFileOnly " + e);
            return false;
        }
    }

    public boolean uploadSurecOnaylaFinish(SurecTanim surecTanim, String surecFilePath) {
        LOG.info("FileTransfer uploadSurecOnaylaFinish");
        try {
            connectChn();
            pgm = new ProgressMonitor();
            JSONObject jsonObject = new JSONObject(surecTanim);
            ByteArrayInputStream jsonStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // The record and archive move from /SUREC into the current year's folder under
            // /SURECBITEN; the record is written there under .sctm first and renamed to .sc last.
            String justFileName = FilenameUtils.removeExtension(surecFilePath);
            String year = Year.now().toString() + "/";
            sftpMKDIR("/SURECBITEN/" + year ); // fails once the year folder exists
            // The chain stops at the first false, so a false result can leave the earlier steps
            // applied; callers should not assume the /SUREC files are unchanged.
            return sftpDELETE("/SUREC/" + justFileName + ".sc")
                    && sftpPUT(jsonStream, "/SURECBITEN/" + year + justFileName + ".sctm", pgm)
                    && sftpMOVE("/SUREC/" + surecTanim.getFilePath() + ".ac", "/SURECBITEN/" + year + surecTanim.getFilePath() + ".ac")
                    && sftpMOVE("/SURECBITEN/" + year + justFileName + ".sctm", "/SURECBITEN/" + year + justFileName + ".sc");
        } catch (Exception e) {
            LOG.severe("uploadSurecOnaylaFinish " + e);
            return false;
        }
    }

    /**
     * oldPath is the source folder with a trailing "/" and newPath is the record's file name:
     * "/SUREC/" and "abc.sc" move "/SUREC/abc.sc" to "/IPTAL/abc.sc". The archive moves beside it,
     * and the moved record is then overwritten with the current JSON. Any failure returns false,
     * and the moves already done remain.
     */
    public boolean surecİptalEt(String oldPath, SurecTanim surecTanim, String newPath) {
        LOG.info("FileTransfer surecİptalEt ");
        try {
            connectChn();
            JSONObject jsonObject = new JSONObject(surecTanim);
            ByteArrayInputStream jsonStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            pgm = new ProgressMonitor();
            channelSftp.rename(oldPath + newPath, "/IPTAL/" + newPath);
            channelSftp.rename(oldPath + surecTanim.getFilePath() + ".ac", "/IPTAL/" + surecTanim.getFilePath() + ".ac");
            channelSftp.put(jsonStream, "/IPTAL/" + newPath, pgm);
            return true;
        } catch (Exception e) {
            LOG.severe("surecİptalEt " + e);
            return false;
        }
    }

    /**
     * Works on the channel it is given and never reconnects; it returns null when that channel is
     * not connected or when reading or parsing fails, and the listing loops skip those nulls.
     */
    public SurecTanim getSurec(ChannelSftp channelSftp, String surecFilePath) {
        LOG.info("FileTransfer getSurec ");
        SurecTanim surecTanim = null;
        try {
            if (channelSftp.isConnected()) {
                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                channelSftp.get(surecFilePath, byteArrayOutputStream2);
                String json = new String(byteArrayOutputStream2.toByteArray(), StandardCharsets.UTF_8);
                surecTanim = getStr2Surec(json, surecFilePath);
            }
        } catch (Exception e) {
            LOG.severe("getSurec " + e);
        }
        return surecTanim;
    }

    public String getSurecListele(String filePath, String imzaci, boolean allUser, int listeTYpi, boolean setUserList, boolean shortList) {
        LOG.info("FileTransfer getSurecListele ");
        // This error page is what the caller gets if anything below throws before the list HTML is
        // built.
        String returnStr = htmlHeader + "<center><br><font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>" + htmlFooter;
        try {
            connectChn();
            if (setUserList) {
                prepareUserList(allUser);
            }

            // The cache is replaced, not merged, so entries from an earlier folder or list type do
            // not carry over.
            cachedSurecTanim = new LinkedHashMap<>();

            Vector<ChannelSftp.LsEntry> list2 = channelSftp.ls(filePath + "/*.sc");
            int listCount2 = list2.size();
            SurecAktifToplam = listCount2;
            // Keys are the modification time zero-padded to 10 digits, then the file name, and the
            // reverse comparator puts the newest first. Padding keeps string order equal to
            // numeric order: "0000000099" sorts below "0000000100", whereas "99" would sort above
            // "100".
            TreeMap<String, String> treeMap = new TreeMap<>(Collections.reverseOrder());

            if (listCount2 >= 0) {
                for (ChannelSftp.LsEntry surecKey : list2) {
                    SftpATTRS attrs = surecKey.getAttrs();
                    // newest first; the name keeps files of the same second apart
                    treeMap.put(String.format("%010d", attrs.getMTime()) + surecKey.getFilename(), surecKey.getFilename());
                }
            }
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // Records are read one by one in sorted order, so the cache's insertion order and
                // the rendered rows are newest first.
                SurecTanim surec = getSurec(channelSftp, filePath + entry.getValue());
                if (null != surec) {
                    cachedSurecTanim.put(entry.getValue(), surec);
                }
            }

            // shortList picks the compact renderer; both renderers read userListMap, which is
            // refreshed above only when setUserList is true.
            if (shortList) {
                returnStr = HtmlListSmall(cachedSurecTanim, imzaci, listeTYpi);
            } else {
                returnStr = HtmlList(cachedSurecTanim, imzaci, listeTYpi);

            }

        } catch (Exception e) {
            LOG.severe("getSurecListele " + e);
        }

        return returnStr;
    }

    /**
     * Builds the same newest-first cache as getSurecListele, without reloading users. It puts a
     * row of folder buttons for subDir's subdirectories in front of the full list. The folder
     * table comes first in the returned string, followed by the complete HTML document from
     * HtmlList.
     */
    public String getSurecListeleWithDir(String filePath, String imzaci, int listeTYpi, String subDir) {
        LOG.info("FileTransfer getSurecListeleWithDir ");
        String returnStr = htmlHeader + "<center><br><font color='#ff6666'>Bağlantı Sırasında Bir Hata Oluştu. Lütfen Sonra Tekrar Deneyiniz.</font></center>" + htmlFooter;
        try {
            connectChn();

            cachedSurecTanim = new LinkedHashMap<>();
            Vector<ChannelSftp.LsEntry> list2 = channelSftp.ls(filePath + "/*.sc");
            int listCount2 = list2.size();

            TreeMap<String, String> treeMap = new TreeMap<>(Collections.reverseOrder());

            if (listCount2 >= 0) {
                for (ChannelSftp.LsEntry surecKey : list2) {
                    SftpATTRS attrs = surecKey.getAttrs();
                    // newest first; the name keeps files of the same second apart
                    treeMap.put(String.format("%010d", attrs.getMTime()) + surecKey.getFilename(), surecKey.getFilename());
                }
            }
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                SurecTanim surec = getSurec(channelSftp, filePath + entry.getValue());
                if (null != surec) {
                    cachedSurecTanim.put(entry.getValue(), surec);
                }
            }

            // The listing of subDir can include "." and "..", which HtmlDirList leaves out when
            // building the buttons.
            Vector ls = channelSftp.ls(subDir);

            List<String> dirList = new LinkedList<>();
            int lsCount = (ls).size();
            if (null != (ls)) {

                for (int i = 0; i < lsCount; i++) {
                    ChannelSftp.LsEntry readEntry = (ChannelSftp.LsEntry) ls.get(i);
                    SftpATTRS attrs = readEntry.getAttrs();
                    if (attrs.isDir()) {
                        dirList.add(readEntry.getFilename());
                    }
                }
            }
            
            returnStr = HtmlDirList(dirList,listeTYpi);

            returnStr += HtmlList(cachedSurecTanim, imzaci, listeTYpi);

        } catch (Exception e) {
            LOG.severe("getSurecListeleWithDir " + e);
        }

        return returnStr;
    }

    /**
     * Fills cachedSurecTanim just as getSurecListele does but renders nothing. The result is true
     * on every path, so callers learn what was found through getCachedSurecTanim.
     */
    public boolean getSurecListeleRaw(String filePath, String imzaci, boolean allUser, int typeOfView, boolean refreshUSerList) {
        LOG.info("FileTransfer getSurecListeleRaw ");
        boolean ret = true;
        try {
            connectChn();
            if (refreshUSerList) {
                prepareUserList(allUser);
            }

            cachedSurecTanim = new LinkedHashMap<>();
            Vector<ChannelSftp.LsEntry> list2 = channelSftp.ls(filePath + "/*.sc");
            int listCount2 = list2.size();
            TreeMap<String, String> treeMap = new TreeMap<>(Collections.reverseOrder());

            if (listCount2 >= 0) {
                for (ChannelSftp.LsEntry surecKey : list2) {
                    SftpATTRS attrs = surecKey.getAttrs();
                    // newest first; the name keeps files of the same second apart
                    treeMap.put(String.format("%010d", attrs.getMTime()) + surecKey.getFilename(), surecKey.getFilename());
                }
            }
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                SurecTanim surec = getSurec(channelSftp, filePath + entry.getValue());
                if (null != surec) {
                    cachedSurecTanim.put(entry.getValue(), surec);
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "getSurecListeleRaw {0}", e);
            ret = true;
        }
        return ret;
    }

    /**
     * Lists everything in filePath, including directories, into a map keyed by entry name; the
     * full path uses a "/" separator, so "/DOCS" and "a.pdf" give "/DOCS/a.pdf". On failure, the
     * entries collected so far, possibly none, are returned.
     */
    public HashMap<String, FileProperties> getStorageListele(String filePath) {
        HashMap<String, FileProperties> returnList = new HashMap<>();
        try {
            connectChn();
            Vector<ChannelSftp.LsEntry> list2 = channelSftp.ls(filePath);
            int listCount2 = list2.size();
            if (null != (list2)) {

                for (int i = 0; i < listCount2; i++) {
                    FileProperties fileProp = new FileProperties();
                    ChannelSftp.LsEntry readEntry = list2.get(i);
                    SftpATTRS attrs = readEntry.getAttrs();
                    fileProp.setDir(attrs.isDir());
                    fileProp.setFileName(readEntry.getFilename());
                    fileProp.setFullPathFileName(filePath + "/" + readEntry.getFilename());
                    fileProp.setFileSize(attrs.getSize());
                    returnList.put(readEntry.getFilename(), fileProp);
                }
            }
        } catch (Exception e) {
            LOG.severe("surecİptalEt " + e);
        }
        return returnList;
    }

    /**
     * Loads all users, the configured one included.
     */
    public void userListGet() {
        LOG.info("FileTransfer userListGet ");
        try {
            connectChn();
            prepareUserList(true);
        } catch (Exception e) {
            LOG.severe("FileTransfer userListGet " + e);
        }
    }

    /**
     * Does what prepareUserList does, but connects first.
     */
    public void getInitValues(boolean allUser) {
        LOG.info("FileTransfer InitValues");
        try {
            connectChn();

            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            // The file is JSON of the form {"users":[...]}, where each user carries username,
            // adsoyad, eposta and phone strings plus arsivenable and mobilimzaenable booleans.
            channelSftp.get("/CONFIG/userlist", byteArrayOutputStream2);
            String json = new String(byteArrayOutputStream2.toByteArray(), StandardCharsets.UTF_8);
            // The list is cleared before parsing, so a user object missing a key makes getString
            // or getBoolean throw midway and leaves a partly filled list.
            if (null != userList && userList.size() > 0) {
                userList.clear();
            }
            JSONObject obj = new JSONObject(json);
            JSONArray parse = (JSONArray) obj.get("users");
            Iterator itr2 = parse.iterator();
            while (itr2.hasNext()) {
                Object element = itr2.next();
                JSONObject userObject = (JSONObject) element;
                // The configured user is added only when allUser is true; every other user is
                // always added.
                if (!genConfig.getUserName().equals(Utils.str2Str(userObject.getString("username")))) {
                    SurecUser surecUser = new SurecUser();
                    surecUser.setAdSoyad(Utils.str2Str(userObject.getString("adsoyad")));
                    surecUser.setUsername(Utils.str2Str(userObject.getString("username")));
                    surecUser.setEposta(Utils.str2Str(userObject.getString("eposta")));
                    surecUser.setPhone(Utils.str2Str(userObject.getString("phone")));
                    surecUser.setArsivenable(userObject.getBoolean("arsivenable"));
                    surecUser.setMobilimzaenable(userObject.getBoolean("mobilimzaenable"));
                    userList.add(surecUser);
                } else if (allUser) {
                    SurecUser surecUser = new SurecUser();
                    surecUser.setAdSoyad(Utils.str2Str(userObject.getString("adsoyad")));
                    surecUser.setUsername(Utils.str2Str(userObject.getString("username")));
                    surecUser.setEposta(Utils.str2Str(userObject.getString("eposta")));
                    surecUser.setPhone(Utils.str2Str(userObject.getString("phone")));
                    surecUser.setArsivenable(userObject.getBoolean("arsivenable"));
                    surecUser.setMobilimzaenable(userObject.getBoolean("mobilimzaenable"));
                    userList.add(surecUser);
                }
            }
            // Rebuilt after the list so that name lookups during rendering match the users just
            // loaded.
            userListMap = getUserListMap();

        } catch (Exception e) {
            LOG.severe("getInitValues " + e);
        }
    }

    /**
     * Does not call connectChn, so it relies on the caller having connected the channel already;
     * getSurecListele and getSurecListeleRaw do so before calling it.
     */
    private void prepareUserList(boolean allUser) {
        try {
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            channelSftp.get("/CONFIG/userlist", byteArrayOutputStream2);
            String json = new String(byteArrayOutputStream2.toByteArray(), StandardCharsets.UTF_8);
            if (null != userList && userList.size() > 0) {
                userList.clear();
            }
            JSONObject obj = new JSONObject(json);
            JSONArray parse = (JSONArray) obj.get("users");
            Iterator itr2 = parse.iterator();
            while (itr2.hasNext()) {
                Object element = itr2.next();
                JSONObject userObject = (JSONObject) element;
                if (!genConfig.getUserName().equals(Utils.str2Str(userObject.getString("username")))) {
                    SurecUser surecUser = new SurecUser();
                    surecUser.setAdSoyad(Utils.str2Str(userObject.getString("adsoyad")));
                    surecUser.setUsername(Utils.str2Str(userObject.getString("username")));
                    surecUser.setEposta(Utils.str2Str(userObject.getString("eposta")));
                    surecUser.setPhone(Utils.str2Str(userObject.getString("phone")));
                    surecUser.setArsivenable(userObject.getBoolean("arsivenable"));
                    surecUser.setMobilimzaenable(userObject.getBoolean("mobilimzaenable"));
                    userList.add(surecUser);
                } else if (allUser) {
                    SurecUser surecUser = new SurecUser();
                    surecUser.setAdSoyad(Utils.str2Str(userObject.getString("adsoyad")));
                    surecUser.setUsername(Utils.str2Str(userObject.getString("username")));
                    surecUser.setEposta(Utils.str2Str(userObject.getString("eposta")));
                    surecUser.setPhone(Utils.str2Str(userObject.getString("phone")));
                    surecUser.setArsivenable(userObject.getBoolean("arsivenable"));
                    surecUser.setMobilimzaenable(userObject.getBoolean("mobilimzaenable"));
                    userList.add(surecUser);
                }
            }
            userListMap = getUserListMap();

        } catch (Exception e) {
            LOG.severe("prepareUserList " + e);
        }
    }

    /**
     * Builds one cell with a nested table: the process name on the first row, then the company in
     * brackets, the signing-type text and, aligned right, createDate. Any occurrence of today's
     * date text from Utils.todayString is removed from createDate, so entries created today show
     * only what remains. List types 2 and 4 pass a signer name or red HTML in that slot instead of
     * a date.
     */
    public String htmlFormat(String surecAdi, int imzaAmaciTuru, String createDate, String firmAdi) {
        String today = Utils.todayString();
        return "<td >\n  <table width=100%>\n    <tr colspan=2><td>" + surecAdi + "</td></tr>\n"
                + "\t<tr><td class='icer'  ><font color='#008B8B'>[" + firmAdi + "]</font> <i>" + Utils.getSurecImzaTuru(imzaAmaciTuru) + "</i></td><td align='right'>" + createDate.replace(today, "") + "</td></tr>\n  </table>\n </td>";
    }
    /**
     * Returns "" for an empty list. Each name other than "." and ".." becomes a button linking to
     * "/YIL/SURECBITEN/<name>", so a listing holding only those two entries still yields an empty
     * table row.
     */
    public String HtmlDirList(List<String> dirList, int listeTYpi){
        String result = "";
        if(dirList.size() > 0){
            result = "<table><tr>";
            for (String dirName : dirList) {
                if(!".".equals(dirName) && !"..".equals(dirName)){
                    result+= "<td ><div class='cvb'><a class='button' href='/YIL/SURECBITEN/"+dirName +"'>"+dirName +"</a></div></td>";
                }
            }
            result += "</tr></table>";
        }
                                        
        return result;
    }

    /**
     * listeTYpi 1 shows records where imzaci is the next signer. Type 2 shows records where imzaci
     * is a signer, putting a signer name in the date column. Types 3 and 5 show every cached
     * record, and type 4 shows every record with the canceller's name in red. Any other value
     * shows nothing. bg switches on each added row to alternate the background colours. Each row
     * links to the record's SurecTanimFileName, with a "/DEVAM" prefix for type 2.
     */
    public String HtmlList(LinkedHashMap<String, SurecTanim> cachedSurecTanim, String imzaci, int listeTYpi) {
        String str = "";
        boolean bg = true;
        String noObject = "<center><br><font color='#ffa533'>Bekleyen İmza Süreci Bulunmamaktadır.</font></center>";
        String iptalObject = "<center><br><font color='#ffa533'>İptal Edilen Süreç Bulunmamaktadır.</font></center>";
        String bitenObject = "<center><br><font color='#ffa533'>Tamamlanmış İmza Süreci Bulunamadı.</font></center>";
        String deviameden = "<center><br><font color='#ffa533'>Devam Eden İmza Süreci Bulunmamaktadır.</font></center>";

        URL resource = FileTransfer.class.getResource("/gui/images/wf40.png");
        int i = 1;
        for (Map.Entry<String, SurecTanim> entry : cachedSurecTanim.entrySet()) {
            switch (listeTYpi) {
                case 1:
                    if (isMySurec(imzaci, entry.getValue().getUserListe())) {
                        // The company label "Varsayılan" is replaced by the configured company
                        // short name; any other label is shown as stored.
                        String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                        str += "<tr id='myDIV' class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                                + htmlFormat(entry.getValue().getSurecAdi(),
                                        entry.getValue().getImzaAmaciTuru(),
                                        entry.getValue().getSurecCreateDate(),
                                        sirketAdi
                                )
                                + "<td width='125'><div class='cvc'><a class='button' href='"+entry.getValue().getSurecTanimFileName()+"'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                        bg = (!bg);
                        i++;
                    }
                    break;
                case 2:
                    // An empty string means imzaci is not among the signers or the process was
                    // cancelled, and such records are left out.
                    String surecInMe = isSurecInMe(imzaci, entry.getValue().getUserListe());
                    if (!"".equals(surecInMe)) {
                        String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                        str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                                + htmlFormat(entry.getValue().getSurecAdi(),
                                        entry.getValue().getImzaAmaciTuru(),
                                        surecInMe,
                                        sirketAdi
                                )
                                + "<td width='125'><div class='cvc'><a class='button' href='/DEVAM"+entry.getValue().getSurecTanimFileName() + "'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                        bg = (!bg);
                        i++;
                    }
                    break;
                case 3:
                case 5:
                    String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                    str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                            + htmlFormat(entry.getValue().getSurecAdi(),
                                    entry.getValue().getImzaAmaciTuru(),
                                    entry.getValue().getSurecCreateDate(),
                                    sirketAdi
                            )
                            + "<td width='125'><div class='cvc'><a class='button' href='"+entry.getValue().getSurecTanimFileName()+"'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                    bg = (!bg);
                    i++;
                    break;
                case 4:
                    String tmp = "<font color='#ff6666'>" + iptalUser(entry.getValue().getUserListe()) + "</font>";
                    sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                    str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                            + htmlFormat(entry.getValue().getSurecAdi(),
                                    entry.getValue().getImzaAmaciTuru(),
                                    tmp,
                                    sirketAdi
                            )
                            + "<td width='125'><div class='cvc'><a class='button' href='"+entry.getValue().getSurecTanimFileName()+"'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                    bg = (!bg);
                    i++;
                    break;
                default:
                    break;
            }
        }
        // When no row was added, one message row for the list type is used instead, so the table
        // is never empty for types 1 to 5.
        if ("".equals(str)) {
            switch (listeTYpi) {
                case 1:
                    str = "<tr><td><h2>" + noObject + "</h2></td></tr>";
                    break;
                case 2:
                    str = "<tr><td><h2>" + deviameden + "</h2></td></tr>";
                    break;
                case 3:
                case 5:
                    str = "<tr><td><h2>" + bitenObject + "</h2></td></tr>";
                    break;
                case 4:
                    str = "<tr><td><h2>" + iptalObject + "</h2></td></tr>";
                default:
                    break;
            }
        }
        return htmlHeader2 + "<table border=0 width='100%'>" + str + "</table>" + htmlFooter2;
    }

    public String htmlFormatSmall(String surecAdi, int imzaAmaciTuru, String createDate, String firmAdi, String filePath) {
        String today = Utils.todayString();
        return "<td >\n"
                + "  <table width=100%>\n"
                + "    <tr colspan=2><td><a href='"+filePath+"'>" + surecAdi + "</a></td></tr>\n"
                + "\t<tr><td class='icer'  ><font color='#008B8B'>[" + firmAdi + "]</font> <i>" + Utils.getSurecImzaTuru(imzaAmaciTuru) + "</i></td><td align='right' style='font-size:8px;'>" + createDate.replace(today, "") + "</td></tr>\n"
                + "  </table>\n"
                + " </td>";
    }

    /**
     * Builds the same rows as HtmlList, with one difference for type 1: it uses the compact cell,
     * which puts the link on the process name, a lighter row shade and no button. Types 2 to 5
     * produce the same markup as HtmlList. The row counter is also stored in SurecBekleyenToplam.
     */
    public String HtmlListSmall(LinkedHashMap<String, SurecTanim> cachedSurecTanim, String imzaci, int listeTYpi) {
        String str = "";
        boolean bg = true;
        String noObject = "<center><br><font color='#ffa533'>Bekleyen İmza Süreci Bulunmamaktadır.</font></center>";
        String iptalObject = "<center><br><font color='#ffa533'>İptal Edilen Süreç Bulunmamaktadır.</font></center>";
        String bitenObject = "<center><br><font color='#ffa533'>Tamamlanmış İmza Süreci Bulunamadı.</font></center>";
        String deviameden = "<center><br><font color='#ffa533'>Devam Eden İmza Süreci Bulunmamaktadır.</font></center>";

        URL resource = FileTransfer.class.getResource("/gui/images/wf40.png");
        int i = 1;
        for (Map.Entry<String, SurecTanim> entry : cachedSurecTanim.entrySet()) {
            switch (listeTYpi) {
                case 1:
                    if (isMySurec(imzaci, entry.getValue().getUserListe())) {
                        String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                        str += "<tr id='myDIV' class='border_bottom' bgcolor='" + (bg ? "#f9f9f9" : "#ffffff") + "'>"
                                + htmlFormatSmall(entry.getValue().getSurecAdi(),
                                        entry.getValue().getImzaAmaciTuru(),
                                        entry.getValue().getSurecCreateDate(),
                                        sirketAdi,
                                        entry.getValue().getSurecTanimFileName()
                                )
                                + "</tr>";
                        bg = (!bg);
                        i++;
                    }
                    break;
                case 2:
                    String surecInMe = isSurecInMe(imzaci, entry.getValue().getUserListe());
                    if (!"".equals(surecInMe)) {
                        String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                        str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                                + htmlFormat(entry.getValue().getSurecAdi(),
                                        entry.getValue().getImzaAmaciTuru(),
                                        surecInMe,
                                        sirketAdi
                                )
                                + "<td width='125'><div class='cvc'><a class='button' href='/DEVAM" + entry.getValue().getSurecTanimFileName() + "'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                        bg = (!bg);
                        i++;
                    }
                    break;
                case 3:
                case 5:
                    String sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                    str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                            + htmlFormat(entry.getValue().getSurecAdi(),
                                    entry.getValue().getImzaAmaciTuru(),
                                    entry.getValue().getSurecCreateDate(),
                                    sirketAdi
                            )
                            + "<td width='125'><div class='cvc'><a class='button' href='"+entry.getValue().getSurecTanimFileName()+"'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                    bg = (!bg);
                    i++;
                    break;
                case 4:
                    String tmp = "<font color='#ff6666'>" + iptalUser(entry.getValue().getUserListe()) + "</font>";
                    sirketAdi = "Varsayılan".equals(entry.getValue().getSurecFirmaAdi()) ? genConfig.getCompanyShortName() : entry.getValue().getSurecFirmaAdi();
                    str += "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'>"
                            + htmlFormat(entry.getValue().getSurecAdi(),
                                    entry.getValue().getImzaAmaciTuru(),
                                    tmp,
                                    sirketAdi
                            )
                            + "<td width='125'><div class='cvc'><a class='button' href='"+entry.getValue().getSurecTanimFileName()+"'><img src='" + resource + "' align='left'  border=0> &nbsp; Görüntüle</a></div></td></tr>";
                    bg = (!bg);
                    i++;
                    break;
                default:
                    break;
            }
        }
        // i starts at 1 and grows once per added row, so no rows leave 1 here and two rows leave
        // 3.
        SurecBekleyenToplam = i;
        if ("".equals(str)) {
            switch (listeTYpi) {
                case 1:
                    str = "<tr><td><h2>" + noObject + "</h2></td></tr>";
                    break;
                case 2:
                    str = "<tr><td><h2>" + deviameden + "</h2></td></tr>";
                    break;
                case 3:
                case 5:
                    str = "<tr><td><h2>" + bitenObject + "</h2></td></tr>";
                    break;
                case 4:
                    str = "<tr><td><h2>" + iptalObject + "</h2></td></tr>";
                default:
                    break;
            }
        }
        return htmlHeader2 + "<table border=0 width='100%'>" + str + "</table>" + htmlFooter2;
    }

    /**
     * Walks the signers in order and stops at the first cancelled entry (false) or the first
     * unsigned entry, which gives true only if that entry is imzaci. Signed entries are passed
     * over. For signers [A signed, B unsigned, C unsigned], imzaci B gives true and C gives false;
     * an empty list gives false.
     */
    private boolean isMySurec(String imzaci, List<SurecImzaci> list) {
        boolean rval = false;
        for (SurecImzaci entry : list) {
            if (entry.getIptalEttimi() == 1) {
                rval = false;
                break;
            } else if (entry.getImzaladiMi() == 0 && !imzaci.equals(entry.getUsername())) {
                rval = false;
                break;
            } else if (entry.getImzaladiMi() == 0 && imzaci.equals(entry.getUsername())) {
                rval = true;
                break;
            }
        }
        return rval;
    }

    /**
     * Any cancelled entry returns "". Otherwise name is set at imzaci's own entry and at the first
     * unsigned entry of someone else, and whichever of the two comes later in the list wins. [A
     * signed, B unsigned, me] gives my name, and [me, B unsigned] gives B's name. If imzaci is not
     * in the list, "" is returned.
     */
    private String isSurecInMe(String imzaci, List<SurecImzaci> list) {
        String name = "";
        boolean blm = false;
        boolean imzala = true;
        for (SurecImzaci entry : list) {
            if (entry.getIptalEttimi() == 1) {
                name = "";
                break;
            } else {
                if (imzaci.equals(entry.getUsername())) {
                    if (userListMap.containsKey(entry.getUsername())) {
                        name = userListMap.get(entry.getUsername()).getAdSoyad();
                    } else {
                        name = entry.getUsername();
                    }
                    blm = true;
                } else {
                    if (entry.getImzaladiMi() == 0 && imzala) {
                        if (userListMap.containsKey(entry.getUsername())) {
                            name = userListMap.get(entry.getUsername()).getAdSoyad();
                        } else {
                            name = entry.getUsername();
                        }
                        imzala = false;
                    }
                }
            }
        }
        return (blm) ? name : "";
    }

    /**
     * Returns the display name, or else the username, of the last signer marked as cancelled, or
     * "" when none is.
     */
    private String iptalUser(List<SurecImzaci> list) {
        String name = "";
        for (SurecImzaci entry : list) {
            if (entry.getIptalEttimi() == 1) {
                if (userListMap.containsKey(entry.getUsername())) {
                    name = userListMap.get(entry.getUsername()).getAdSoyad();
                } else {
                    name = entry.getUsername();
                }
            }
        }
        return name;
    }

    /**
     * Any positive value maps to the first literal, and zero or a negative value maps to the
     * second.
     */
    public String int2HtmlEvetHayır(int int2Html) {
        return ((int2Html > 0) ? "Evet" : "Hayır");
    }

    /**
     * type is not read; this is a linear search of userList by exact username that returns the
     * first match's display name, or "" when there is none.
     */
    public String findUser(String user, int type) {
        String userReturn = "";
        for (SurecUser entry : getUserList()) {
            if (entry.getUsername().equals(user)) {
                return entry.getAdSoyad();
            }

        }
        return userReturn;
    }

    /**
     * The extension is compared without the dot and with case counted: ("x.tar.gz", "gz") is true
     * and ("a.PDF", "pdf") is false.
     */
    public boolean getExtention(String orgfilepath, String extention) {
        String fileExten = FilenameUtils.getExtension(orgfilepath);
        return extention.equals(fileExten);
    }

    /**
     * Parsing is delegated to the shared helper; the source file name recorded here is what the
     * HTML lists later use as each row's link.
     */
    public SurecTanim getStr2Surec(String jsonStr, String SurecTanimFileName) {
        SurecTanim surecTanim = com.welrodor.lib.tools.Utils.getStr2Surec(jsonStr);
        surecTanim.setSurecTanimFileName(SurecTanimFileName);
        return surecTanim;
    }

    /**
     * Reads the whole file into memory and writes it as the only entry, named zipfileName. close()
     * finishes the archive before the bytes are taken; without it the zip would lack its central
     * directory.
     */
    public static InputStream zipInputStream(String orgfilepath, String zipfileName) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);

        ZipEntry ze = new ZipEntry(zipfileName);
        zos.putNextEntry(ze);
        byte[] bytes = Files.readAllBytes(Paths.get(orgfilepath));
        zos.write(bytes, 0, bytes.length);
        zos.closeEntry();

        zos.close();

        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * Same single-entry zip as zipInputStream, but the raw archive bytes are returned instead of a
     * stream.
     */
    public static byte[] zipByteArray(byte[] bytes, String zipfileName) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);

        ZipEntry ze = new ZipEntry(zipfileName);
        zos.putNextEntry(ze);
        zos.write(bytes, 0, bytes.length);
        zos.closeEntry();
        zos.close();
        return bos.toByteArray() ;
    }

    public static InputStream zipInputStream(byte[] bytes, String zipfileName) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        ZipEntry ze = new ZipEntry(zipfileName);
        // The declared size must equal the bytes written; ZipOutputStream checks it when the entry
        // is closed and throws on a mismatch.
        ze.setSize(bytes.length);

        zos.putNextEntry(ze);
        zos.write(bytes);
        zos.closeEntry();

        zos.close();

        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * Every entry is written to the same outPath, and each new FileOutputStream truncates it, so
     * with several entries only the last one's content remains. The archives built in this class
     * each hold one entry. Any error is logged and gives false, and an archive with no entries
     * gives true without creating a file.
     */
    private boolean unzip(ByteArrayOutputStream byteArrayOutputStream, String outPath) {
        try {
            byte[] buffer = new byte[1024];
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            try (ZipInputStream zipIn = zis) {
                ZipEntry entry = zipIn.getNextEntry();
                while (null != entry) {
                    File file = new File(outPath);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        int len;
                        // read returns -1 at the end of the current entry, which ends the copy for
                        // that entry.
                        while (0 < (len = zipIn.read(buffer))) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    entry = zipIn.getNextEntry();
                }
                zipIn.closeEntry();
            }
            return true;
        } catch (Exception e) {
            LOG.severe("UNZIP " + e);
        }
        return false;
    }

    /**
     * Two logins are tried. The first uses the given Host and portNo with credentials rebuilt from
     * the passed genConfig, by the same daily rule as the constructor. The second goes through
     * setupJschTest, which uses this instance's fields, and opens an sftp channel on it. true is
     * returned only if both succeed. The local channelSftp and Host shadow the fields, and the
     * ChannelSftp created up front makes the cleanup check below work on a non-null object.
     */
    public boolean testConnect(GenConfig genConfig, String Host, int portNo) {
        ChannelSftp channelSftp = new ChannelSftp();
        Session session = null;
        try {
            JSch jsch = new JSch();
            Date tarih = Calendar.getInstance().getTime();
            DateFormat yillar = new SimpleDateFormat("yyyy-MM-dd");
            String userName2 = genConfig.getUserName();
            String passWd2 = DigestUtils.sha256Hex("PLS" + userName2 + genConfig.getLisansKey() + yillar.format(tarih));

            if (genConfig.isOrtakHesapKullan()) {
                userName2 = "bk" + genConfig.getOrtakHesapUsername();
                passWd2 = DigestUtils.sha256Hex("PLS" + genConfig.getOrtakHesapPass() + genConfig.getOrtakHesapLisans() + yillar.format(tarih));
            }

            Session session2 = jsch.getSession(userName2, Host, portNo);
            session2.setConfig("StrictHostKeyChecking", "no");
            session2.setPassword(passWd2);
            session2.connect();
            session2.disconnect();

            // If setupJschTest returns null, openChannel throws a NullPointerException, which the
            // catch below turns into false.
            session = setupJschTest();
            channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.connect();
            channelSftp.disconnect();
            channelSftp.exit();
            if (null != session) {
                try {
                session.disconnect();
                } catch (Exception e) {
                }
            }
            return true;
        } catch (Exception e) {
        }
        // Reached only after a failure; anything still open from the second login is closed before
        // false is returned.
        if (channelSftp.isConnected()) {
            channelSftp.disconnect();
            channelSftp.exit();
        }
        if (null != session && session.isConnected()) {
            session.disconnect();
        }
        return false;

    }

    /**
     * Returns a configured session that is not yet connected; the caller must call connect itself.
     */
    private Session setupSessionJsch() throws JSchException {
        JSch jsch = new JSch();
        Session session2 = jsch.getSession(userName, Host, portNo);
        session2.setConfig("StrictHostKeyChecking", "no");
        session2.setPassword(passWd);
        return session2;
    }

    public String getResult() {
        return result;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWd() {
        return passWd;
    }

    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String Host) {
        this.Host = Host;
    }

    public int getPortNo() {
        return portNo;
    }

    public void setPortNo(int portNo) {
        this.portNo = portNo;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this object's lookups.
     */
    public List<SurecUser> getUserList() {
        return userList;
    }

    /**
     * Builds a new map on every call. A repeated username overwrites the earlier value but keeps
     * that key's first position in iteration order.
     */
    public LinkedHashMap<String, SurecUser> getUserListMap() {
        LinkedHashMap<String, SurecUser> list = new LinkedHashMap<>();
        for (SurecUser entry : userList) {
            list.put(entry.getUsername(), entry);
        }
        return list;
    }

    public void setUserList(List<SurecUser> userList) {
        this.userList = userList;
    }

    /**
     * Copies the map's values in iteration order into a new list. userListMap is not rebuilt here,
     * so name lookups keep the old index until the next load.
     */
    public void setUserList(LinkedHashMap<String, SurecUser> list) {
        List<SurecUser> tempUserList = new LinkedList<>();
        for (Map.Entry<String, SurecUser> entry : list.entrySet()) {
            tempUserList.add(entry.getValue());
        }
        userList = tempUserList;
    }

    /**
     * Returns the live map, which each listing call replaces with a new one.
     */
    public LinkedHashMap<String, SurecTanim> getCachedSurecTanim() {
        return cachedSurecTanim;
    }

    public int getSurecAktifToplam() {
        return SurecAktifToplam;
    }

    public int getSurecBekleyenToplam() {
        return SurecBekleyenToplam;
    }

    public int getSurecBitenToplam() {
        return SurecBitenToplam;
    }

}
