package com.welrodor;

import com.welrodor.akillisirketim.AkilliSirketimServer;
import com.welrodor.lib.models.GenConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/**
 * Test helper: the company-server replacement over HTTPS (or SFTP) in-process on a free port (accounts ali
 * and veli), the client trusting its certificate until close, and a hand-built config for ali.
 */
final class TestCompanyServer implements AutoCloseable {

    final AkilliSirketimServer srv;
    private final Path dir;
    /**
     * Captured when the helper is built, before it overrides them, so close can put back what the
     * JVM had, including no value at all.
     */
    private final String oldTrust = System.getProperty("javax.net.ssl.trustStore");
    private final String oldTrustPass = System.getProperty("javax.net.ssl.trustStorePassword");

    private final int protocol;

    TestCompanyServer() throws Exception {
        this("https");
    }

    /** Over "https" (the account's protocol 200) or "sftp" (any other protocol). */
    TestCompanyServer(String transport) throws Exception {
        dir = Files.createTempDirectory("akillisirketim");
        // Port 0 lets the server pick a free port; config() reads the one actually bound through
        // srv.getPort().
        srv = AkilliSirketimServer.start(transport, dir, "127.0.0.1", 0);
        protocol = "https".equals(transport) ? 200 : 100;
        Files.writeString(data("/CONFIG/accounts.json"), "{\"accounts\":[{\"username\":\"ali\",\"key\":\"ALI-LISANS-00001\"},"
                + "{\"username\":\"veli\",\"key\":\"VELI-LISANS-00001\"}]}");
        Files.writeString(data("/CONFIG/userlist"), "{\"users\":[" + user("ali") + "," + user("veli") + "]}");
        // Only HTTPS needs the client to trust the server's own certificate; over SFTP the trust
        // properties stay untouched.
        if (protocol == 200) {
            System.setProperty("javax.net.ssl.trustStore", srv.getTrustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    private static String user(String name) {
        return "{\"username\":\"" + name + "\",\"adsoyad\":\"" + name + " Kişi\",\"eposta\":\"" + name
                + "@example.com\",\"phone\":\"\",\"arsivenable\":false,\"mobilimzaenable\":false,\"departman\":\"Muhasebe\"}";
    }

    Path data(String vpath) throws Exception {
        return srv.getStore().file(vpath);
    }

    /** ali's personal account, on this server's protocol, built behind Utils.readConfig's licence check. */
    GenConfig config() {
        GenConfig c = new GenConfig();
        c.setUserName("ali");
        c.setLisansKey("ALI-LISANS-00001");
        c.setAkilliSirketCustom(true);
        c.setAkilliSirketHost("127.0.0.1");
        c.setAkilliSirketPort(srv.getPort());
        c.setAkilliSirketProtokol(protocol);
        c.setCompanyShortName("");
        return c;
    }

    @Override
    public void close() throws Exception {
        srv.close();
        FileUtils.deleteDirectory(dir.toFile());
        // A property that was unset before is cleared, not left pointing at this server's deleted
        // truststore for later tests.
        restore("javax.net.ssl.trustStore", oldTrust);
        restore("javax.net.ssl.trustStorePassword", oldTrustPass);
    }

    private static void restore(String k, String v) {
        if (v == null) {
            System.clearProperty(k);
        } else {
            System.setProperty(k, v);
        }
    }
}
