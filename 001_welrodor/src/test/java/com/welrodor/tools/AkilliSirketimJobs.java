/*
 * Runs the desktop workflow jobs of FileTransferMain against a local AkilliSirketimServer, with
 * one subclass per transport. PER_CLASS lifecycle lets start and stop be instance methods. As a
 * result, one server, one temp directory and one set of account files are shared by every test of
 * a subclass. Each test therefore uses its own process name or share path. cfg points a hand-built
 * GenConfig at that server. create uploads an encrypted process as ali and finds it again in ali's
 * cache, and the tests then check moves between server folders by reading the data directory
 * directly.
 */
package com.welrodor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.akillisirketim.AkilliSirketimServer;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.models.SurecUser;
import com.welrodor.models.FileProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The desktop workflow jobs through FileTransferMain against the company-server replacement,
 * run once per transport by the subclasses. GenConfig is built by hand, behind Utils.readConfig's licence check.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class AkilliSirketimJobs {
    /**
     * These four users are written into both account files by start(). Each one logs in with
     * key(user).
     */
    static final Set<String> USERS = Set.of("ali", "veli", "ayse", "can");
    static final String ORTAK_KEY = "ORTAK-LISANS-0003", PASS = "gizli-parola-123456";
    /**
     * Read once at class load. Completed processes are expected under /SURECBITEN/<this year>/.
     */
    static final String YEAR = Year.now().toString();
    Path dir;
    AkilliSirketimServer srv;
    private String oldTrust, oldTrustPass;

    abstract String transport();

    /**
     * https maps to protocol 200; every other transport maps to 100.
     */
    int protocol() {
        return transport().equals("https") ? 200 : 100;
    }

    static String key(String user) {
        // Locale.ROOT keeps the upper-casing free of the default locale. For example, "ali" gives
        // "ALI-LISANS-00001", never a dotted capital İ under a Turkish default.
        return user.toUpperCase(Locale.ROOT) + "-LISANS-00001";
    }

    @BeforeAll
    void start() throws Exception {
        dir = Files.createTempDirectory("akillisirketim");
        // Binding to port 0 lets the OS pick the port; cfg and the tests read it back through
        // srv.getPort().
        srv = AkilliSirketimServer.start(transport(), dir.resolve("data"), "127.0.0.1", 0);
        // The shared account is the only entry with a password; the per-user entries carry just a
        // username and a key.
        JSONArray acc = new JSONArray().put(new JSONObject().put("username", "ortak").put("pass", "ortakpass").put("key", ORTAK_KEY));
        JSONArray users = new JSONArray();
        for (String u : USERS) {
            acc.put(new JSONObject().put("username", u).put("key", key(u)));
            users.put(new JSONObject().put("username", u).put("adsoyad", u.toUpperCase(Locale.ROOT) + " Kişi").put("eposta", u + "@example.com")
                    .put("phone", "").put("arsivenable", true).put("mobilimzaenable", false).put("departman", "Muhasebe"));
        }
        Files.writeString(data("/CONFIG/accounts.json"), new JSONObject().put("accounts", acc).toString());
        Files.writeString(data("/CONFIG/userlist"), new JSONObject().put("users", users).toString());
        // Stores the shared key's record, which getCompanyName in the shared-account test is
        // expected to read back.
        srv.getStore().writeOrtakHesap(ORTAK_KEY, "U5|ortak|ACME A.S.");
        // The previous trust-store properties are saved so that stop() can put them back exactly,
        // clearing any that were unset before.
        oldTrust = System.getProperty("javax.net.ssl.trustStore");
        oldTrustPass = System.getProperty("javax.net.ssl.trustStorePassword");
        // Only the HTTPS server needs its certificate trusted; the JVM default trust store is
        // pointed at the store the server made.
        if (protocol() == 200) {
            System.setProperty("javax.net.ssl.trustStore", srv.getTrustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    @AfterAll
    void stop() throws Exception {
        // srv is null if start() failed before assigning it.
        if (srv != null) srv.close();
        FileUtils.deleteDirectory(dir.toFile());
        restore("javax.net.ssl.trustStore", oldTrust);
        restore("javax.net.ssl.trustStorePassword", oldTrustPass);
    }

    private static void restore(String k, String v) {
        // A property that had no value before is cleared rather than set to null, since
        // System.setProperty rejects a null value.
        if (v == null) System.clearProperty(k);
        else System.setProperty(k, v);
    }

    Path data(String vpath) {
        // vpath must begin with "/". For example, "/CONFIG/userlist" resolves to
        // <dir>/data/CONFIG/userlist, the folder the server was started on.
        return dir.resolve("data" + vpath);
    }

    GenConfig cfg(String user, String key) {
        GenConfig c = new GenConfig();
        c.setUserName(user);
        c.setLisansKey(key);
        // The protocol follows the transport, and the custom host and port send FileTransferMain
        // to the local server instead of a configured one.
        c.setAkilliSirketProtokol(protocol());
        c.setAkilliSirketCustom(true);
        c.setAkilliSirketHost("127.0.0.1");
        c.setAkilliSirketPort(srv.getPort());
        return c;
    }

    FileTransferMain ft(String user) {
        // Each call builds a new FileTransferMain that logs in with the user's own key.
        return new FileTransferMain(cfg(user, key(user)));
    }

    /** Uploads (A) a new encrypted process as ali and returns it as ali's cached list holds it. */
    SurecTanim create(String name, int islev, String... signers) throws Exception {
        Path doc = dir.resolve(name + ".pdf");
        // The document is a small text file that starts with "%PDF" and the name. Later downloads
        // are compared against this exact text.
        Files.writeString(doc, "%PDF " + name);
        SurecTanim st = new SurecTanim();
        st.setSurecAdi(name);
        st.setFilePath(doc.toString());
        st.setOrgfileName(name + ".pdf");
        st.setEncryptFile(true);
        st.setEncryptN(PASS);
        st.setSurecCreateUsername("ali");
        LinkedList<SurecImzaci> l = new LinkedList<>();
        for (String s : signers) {
            SurecImzaci i = new SurecImzaci();
            i.setUsername(s);
            i.setImzaciIslevi(islev);
            // Orders are 0, 1, … in the order the signers are given, because the size is read
            // before each add. All signers get the same islev: 1 in the approval tests, 0 in the
            // signature tests.
            i.setOrder(l.size());
            l.add(i);
        }
        st.setUserListe(l);
        assertTrue(ft("ali").uploadSurec(st));
        // The server assigns the process file name, so the process is found again by name in ali's
        // cache. Names must therefore be unique across the tests sharing this server; orElseThrow
        // fails the test if the upload is not listed.
        return ft("ali").getCachedSurecTanim().values().stream().filter(s -> s.getSurecAdi().equals(name)).findFirst().orElseThrow();
    }

    static String name(SurecTanim s) {
        // Assumes the path starts with "/SUREC/". For example, "/SUREC/x.sc" gives "x.sc", which
        // the tests use under /SURECBITEN/ and /IPTAL/.
        return s.getSurecTanimFileName().substring("/SUREC/".length());
    }

    @Test
    void usersAreListed() {
        // With false, the asking user is left out: ali sees veli, ayse and can. With true, ali is
        // included.
        LinkedHashMap<String, SurecUser> u = ft("ali").getUserList(false);
        assertEquals(Set.of("veli", "ayse", "can"), u.keySet());
        assertEquals("VELI Kişi", u.get("veli").getAdSoyad());
        assertTrue(ft("ali").getUserList(true).containsKey("ali"));
    }

    @Test
    void newProcessWaitsForItsFirstSigner() throws Exception {
        SurecTanim s = create("sayac", 0, "ayse", "ali");
        FileTransferMain ayse = ft("ayse");
        assertTrue(ayse.getSurecListele("/SUREC/", true, 0, false, false).contains(s.getSurecTanimFileName()));
        // The stats ayse expects are "1", "0" and "1", read in the order getMyStat,
        // getWaitingStat, getAllStat.
        assertEquals(List.of("1", "0", "1"), List.of(ayse.getMyStat(), ayse.getWaitingStat(), ayse.getAllStat()));
        assertTrue(ayse.getCachedSurecTanim().containsKey(s.getSurecTanimFileName()));
        FileTransferMain ali = ft("ali");
        // ayse is first in order, so the process is in her list for true and not in ali's. ali
        // sees it under "/DEVAM" only when listing with false.
        assertFalse(ali.getSurecListele("/SUREC/", true, 0, false, false).contains(s.getSurecTanimFileName()));
        assertTrue(ali.getSurecListele("/SUREC/", false, 0, false, false).contains("/DEVAM" + s.getSurecTanimFileName()));
    }

    @Test
    void processIsDownloadedAndDecrypted() throws Exception {
        SurecTanim s = create("indir", 0, "veli");
        SurecTanim d = ft("veli").downloadSurec(s.getSurecTanimFileName());
        assertEquals(s.getSurecTanimFileName(), d.getSurecTanimFileName());
        Path out = dir.resolve("indir-out.pdf");
        assertTrue(ft("veli").downloadSurecFile(d, out.toString()));
        // The downloaded file decrypts back to the text that create() wrote.
        assertEquals("%PDF indir", Files.readString(out));
    }

    @Test
    void lastSignatureMovesProcessToCompleted() throws Exception {
        SurecTanim s = create("imza", 0, "ali", "veli");
        String path = s.getSurecTanimFileName();
        // Marks the first signer, ali, as signed before uploading his signed bytes; veli then sees
        // the process as his turn.
        s.getUserListe().get(0).setImzaladiMi(1);
        assertTrue(ft("ali").uploadSurec(s, path, "imzali-1".getBytes()));
        assertTrue(ft("veli").getSurecListele("/SUREC/", true, 0, false, false).contains(path));
        SurecTanim v = ft("veli").downloadSurec(path);
        v.getUserListe().get(1).setImzaladiMi(1);
        // With the last signer signed and the completion flag set, the upload is expected to move
        // the process to this year's completed folder and remove it from /SUREC/.
        v.setImzaTamamlandimi(1);
        assertTrue(ft("veli").uploadSurec(v, path, "imzali-2".getBytes()));
        assertTrue(Files.exists(data("/SURECBITEN/" + YEAR + "/" + name(s))));
        assertFalse(Files.exists(data(path)));
        String done = ft("ali").getSurecListeleWithDir("/SURECBITEN/", false, 0, false, false);
        assertTrue(done.contains("/YIL/SURECBITEN/" + YEAR) && done.contains("/SURECBITEN/" + YEAR + "/" + name(s)));
        Path out = dir.resolve("imza-out.pdf");
        assertTrue(ft("ali").downloadSurecFile(v, out.toString(), "/SURECBITEN/" + YEAR + "/")); // (tanim, local, server folder)
        // The completed file holds the bytes of the last upload, not the original document.
        assertEquals("imzali-2", Files.readString(out));
    }

    @Test
    void approvalsUpdateThenFinishTheProcess() throws Exception {
        SurecTanim s = create("onay", 1, "ali", "veli");
        s.getUserListe().get(0).setImzaladiMi(1);
        // For approvals only the process file is rewritten; uploadSurecOnaylaFinish then performs
        // the move to the completed folder.
        assertTrue(ft("ali").uploadSurecFileOnly(s, name(s)));
        assertTrue(ft("veli").getSurecListele("/SUREC/", true, 0, false, false).contains(s.getSurecTanimFileName()));
        SurecTanim v = ft("veli").downloadSurec(s.getSurecTanimFileName());
        v.getUserListe().get(1).setImzaladiMi(1);
        v.setImzaTamamlandimi(1);
        assertTrue(ft("veli").uploadSurecOnaylaFinish(v, name(s)));
        assertTrue(Files.exists(data("/SURECBITEN/" + YEAR + "/" + name(s))));
        assertFalse(Files.exists(data(s.getSurecTanimFileName())));
    }

    @Test
    void cancelledProcessMovesToIptal() throws Exception {
        SurecTanim s = create("iptal", 0, "ali", "veli");
        s.setImzaIptalMi(1);
        // Both the process flag and the cancelling signer's flag are set before cancelling.
        s.getUserListe().get(0).setIptalEttimi(1);
        assertTrue(ft("ali").surecİptalEt("/SUREC/", s, name(s)));
        assertTrue(Files.exists(data("/IPTAL/" + name(s))));
        assertTrue(ft("ali").getSurecListele("/IPTAL/", false, 0, false, false).contains("/IPTAL/" + name(s)));
        // The old /SUREC/ path must also leave ali's cached list, not only the server folder.
        assertFalse(ft("ali").getCachedSurecTanim().containsKey(s.getSurecTanimFileName()));
    }

    @Test
    void fileShareBrowseMkdirUploadDownloadDelete() throws Exception {
        FileTransferMain a = ft("ali");
        // The path includes the transport, so it never clashes with the other share paths used
        // against the shared server.
        String share = "/PAYLASIM-" + transport();
        assertTrue(a.mkdirShare(share));
        Path f = Files.writeString(dir.resolve("not.txt"), "merhaba");
        assertTrue(a.uploadFileShare(f.toString(), share));
        HashMap<String, FileProperties> l = a.getStorageListele(share);
        FileProperties p = l.get("not.txt");
        // 7 is the byte length of "merhaba", which is plain ASCII.
        assertEquals(7, p.getFileSize());
        assertFalse(p.isDir());
        // The root listing is keyed by the bare name, without the leading slash.
        assertTrue(a.getStorageListele("/").get(share.substring(1)).isDir());
        Path down = Files.createDirectories(dir.resolve("down"));
        assertTrue(a.downloadFileShare(List.of(p), down.toString()));
        assertEquals("merhaba", Files.readString(down.resolve("not.txt")));
        assertTrue(a.deleteFileShare(List.of(p)));
        assertFalse(a.getStorageListele(share).containsKey("not.txt"));
    }

    @Test
    void connectionTestAndSharedAccountSeatsAndCompany() {
        GenConfig c = cfg("ali", key("ali"));
        FileTransferMain a = new FileTransferMain(c);
        assertTrue(a.testConnect3(c, "127.0.0.1", srv.getPort(), "ortak", "ortakpass", ORTAK_KEY, protocol()).isStatus());
        // Index 5 of the returned list is expected to be the username.
        assertEquals("ortak", a.getOrtakHavuzUser("ortak", "ortakpass", "127.0.0.1", srv.getPort(), ORTAK_KEY, protocol()).get(5));
        c.setOrtakHesapKullan(true);
        c.setOrtakHesapUsername("ortak");
        c.setOrtakHesapPass("ortakpass");
        c.setOrtakHesapLisans(ORTAK_KEY);
        FileTransferMain o = new FileTransferMain(c);
        // Once the shared account is set in the config, the no-argument variants read their
        // credentials from it.
        assertEquals("ortak", o.getOrtakHavuzUser().get(5));
        assertEquals("ACME A.S.", o.getCompanyName());
    }

    @Test
    void wrongCredentialsAreRefused() {
        GenConfig c = cfg("ali", "YANLIS-LISANS-999");
        // An unknown key yields an empty user list rather than an exception.
        assertTrue(new FileTransferMain(c).getUserList(true).isEmpty());
        assertFalse(new FileTransferMain(c).testConnect3(c, "127.0.0.1", srv.getPort(), "ortak", "yanlis", ORTAK_KEY, protocol()).isStatus());
    }
}
