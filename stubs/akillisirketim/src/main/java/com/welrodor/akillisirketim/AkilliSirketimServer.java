// A replacement for the company workflow server ("Akıllı Şirketim"), written for this project because
// the real one cannot be had. AkilliSirketimServer: the program; serves one data folder over HTTPS or SFTP.
package com.welrodor.akillisirketim;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

import io.undertow.Undertow;
import org.apache.sshd.server.SshServer;

public final class AkilliSirketimServer implements Closeable {
    public static final int DEFAULT_PORT = 19619;
    private static final String USAGE = String.join("\n",
            "usage: java -jar akillisirketim.jar https|sftp <dataDir> [port (19619)] [bind address (127.0.0.1)]",
            "       java -jar akillisirketim.jar session <dataDir> <username>        (prints a /FlowOp session)",
            "       java -jar akillisirketim.jar ortakhesap <dataDir> <licenceKey> '<seats|value|company>'",
            "Accounts: <dataDir>/CONFIG/accounts.json {\"accounts\":[{\"username\":\"ali\",\"key\":\"<licence key>\"},",
            "  {\"username\":\"<shared code>\",\"pass\":\"<shared password>\",\"key\":\"<shared licence>\"}],\"tsuser\":\"U1\",\"tspass\":\"\"}",
            "HTTPS clients: -Djavax.net.ssl.trustStore=<dataDir>/CONFIG/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit");

    private final Store store;
    private final Undertow web;
    private final SshServer ssh;
    private final int port;

    private AkilliSirketimServer(Store store, Undertow web, SshServer ssh, int port) {
        this.store = store;
        this.web = web;
        this.ssh = ssh;
        this.port = port;
    }

    /** Starts serving dataDir: transport "https" or "sftp"; port 0 picks a free port. */
    public static AkilliSirketimServer start(String transport, Path dataDir, String host, int port) throws Exception {
        Store s = new Store(dataDir);
        if ("https".equalsIgnoreCase(transport)) {
            Undertow u = Https.start(s, host, port);
            return new AkilliSirketimServer(s, u, null, ((InetSocketAddress) u.getListenerInfo().get(0).getAddress()).getPort());
        }
        if ("sftp".equalsIgnoreCase(transport)) {
            SshServer d = Sftp.start(s, host, port);
            return new AkilliSirketimServer(s, null, d, d.getPort());
        }
        throw new IllegalArgumentException("transport must be https or sftp: " + transport);
    }

    public int getPort() {
        return port;
    }

    public Store getStore() {
        return store;
    }

    /** The trust store made at first HTTPS start (PKCS12, password Store.STORE_PASS). */
    public Path getTrustStore() throws IOException {
        return store.file("/CONFIG/truststore.p12");
    }

    @Override
    public void close() throws IOException {
        if (web != null) web.stop();
        if (ssh != null) ssh.stop(true);
    }

    public static void main(String[] a) throws Exception {
        if (a.length >= 3 && a[0].equals("session")) {
            System.out.println(new Store(Paths.get(a[1])).session(a[2]));
        } else if (a.length >= 4 && a[0].equals("ortakhesap")) {
            new Store(Paths.get(a[1])).writeOrtakHesap(a[2], a[3]);
        } else if (a.length >= 2 && a[0].matches("(?i)https|sftp")) {
            AkilliSirketimServer srv = start(a[0], Paths.get(a[1]), a.length > 3 ? a[3] : "127.0.0.1",
                    a.length > 2 ? Integer.parseInt(a[2]) : DEFAULT_PORT);
            System.out.println("Akilli Sirketim replacement: " + a[0] + " on port " + srv.getPort() + ", data " + srv.store.root);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    srv.close();
                } catch (IOException ignored) {
                }
            }));
            Thread.currentThread().join();
        } else {
            System.err.println(USAGE);
            System.exit(2);
        }
    }
}
