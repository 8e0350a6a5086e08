/*
 * Runs the local HTTPS service on the loopback interface and routes request paths to handler
 * objects that the constructor builds once and shares across restarts. servStart builds the TLS
 * context through createSslContext, binds the port, registers the contexts and starts a two-thread
 * pool. servStop tears these down and disconnects the htmAS handler. isRunning mirrors whether a
 * server is live. setWebPort only takes effect on the next servStart, because the address is built
 * there.
 */
package com.welrodor.controllers.web;

import com.welrodor.EImzaLogin;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.HttpsUtils;
import com.welrodor.lib.tools.Utils;
import com.welrodor.models.MyKeyValue;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FilenameUtils;

public class HttpUtils {

    private HttpsServer server;
    private ExecutorService httpThreadPool;
    /**
     * This is the default port when setWebPort is not called before servStart.
     */
    private int wssPort = 19019;

    private final HttpReq htmExec;
    private final ESignBoxHTTP htmExecV2;
    private final HttpStatus htmStatus;
    private final HttpUUID htmUID;
    private final AkilliSirketim htmAS ;

    private boolean isRunning = false;
    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    private GenConfig gc;
    private MyKeyValue myk = new MyKeyValue();

    /**
     * isExternal is passed to both request handlers as their certificate-validation setting; htmAS
     * receives the configuration directly.
     */
    public HttpUtils(boolean isExternal, GenConfig gcIn)
    {
        myk.setVal("Init");
        htmExec = new HttpReq();
        htmExecV2 = new ESignBoxHTTP();
        htmExec.setCertValidation(isExternal);
        htmExecV2.setCertValidation(isExternal);
        gc = gcIn;
        htmStatus = new HttpStatus();
        htmUID = new HttpUUID();
        htmAS = new AkilliSirketim(gcIn);
    }

    /**
     * stop(1) waits up to one second for open exchanges, and shutdownNow then interrupts the pool
     * threads. Setting server to null makes a repeated call return false, as does a call before
     * any start.
     */
    public boolean servStop()
    {
        if (server != null)
        {
            server.stop(1);
            httpThreadPool.shutdownNow();
            LOG.info("StartHttpsWeb() HTTPS Stopped");
            server = null;
            isRunning = false;
            htmAS.disConnect();
            return true;
        }
        return false;
    }

    public boolean isServerRunning(){
        return isRunning;
    }

    /**
     * Any failure while building TLS or binding is logged and returns false, leaving isRunning
     * unchanged.
     */
    public boolean servStart()
    {
        try {
            SSLContext sslContext = createSslContext();
            InetSocketAddress address = new InetSocketAddress("127.0.0.1", wssPort);


            server = HttpsServer.create(address, 10);
            // The key material comes from sslContext, but the cipher suites, protocols and SSL
            // parameters for each connection are taken from the JVM default context. An error here
            // is logged, not thrown.
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
                @Override
                public void configure(HttpsParameters params) {
                    try {
                        SSLContext c = SSLContext.getDefault();
                        SSLEngine engine = c.createSSLEngine();
                        params.setNeedClientAuth(false);
                        params.setCipherSuites(engine.getEnabledCipherSuites());
                        params.setProtocols(engine.getEnabledProtocols());
                        SSLParameters defaultSSLParameters = c.getSupportedSSLParameters();
                        params.setSSLParameters(defaultSSLParameters);
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, "Failed to create HTTPS server :  %s", ex.toString());
                    }
                }
            });

            // HttpServer picks the longest matching prefix, so /eSignBoxFusion/x goes to htmAS
            // rather than the /eSignBox handler. Any unmatched path falls to "/" and reaches
            // htmUID, which also serves /ID and /Credential.
            server.createContext("/", htmUID);
            server.createContext("/eImza", htmExec);
            server.createContext("/favicon.ico", htmStatus);
            server.createContext("/ID", htmUID);
            server.createContext("/Credential", htmUID);
            server.createContext("/eSignBoxFusion", htmAS);
            server.createContext("/eSignBox", htmExecV2);

            // With two threads, at most two exchanges run at once and the others wait.
            httpThreadPool = Executors.newFixedThreadPool(2);
            server.setExecutor(httpThreadPool);
            server.start();
            LOG.log(Level.INFO, "HTTPS Started Port:  %s", wssPort);
            isRunning = true;
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.severe(ex.toString());
            return false;
        }

    }

    /**
     * The TLS context of the local service: local.desktop.pem beside the jar, else the built-in
     * localhost certificate. NewHttpUtils uses the same.
     */
    static SSLContext createSslContext() throws Exception
    {
        String tls = "TLSv1.2";
        String jarPath = getJarPath();
        // getFullPath keeps a trailing separator and normalize merges the doubled one, so
        // "/opt/app/" gives "/opt/app/local.desktop.pem". An empty jar path makes the lookup start
        // at the file system root.
        String ssl_path = FilenameUtils.normalize(jarPath + File.separator + "local.desktop.pem");
        System.out.println("SSL Path: " + ssl_path);
        File ksFile = new File(ssl_path);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");

        if (ksFile.exists()) {
            try {
                System.out.println("SSL External");
                KeyStore keyStore = KeyStore.getInstance ("JKS");
                String alias = "alias";

                //Read pair from local.desktop.pem
                RSAPrivateKey accPrivKey;
                byte[] fileContent = Files.readAllBytes(ksFile.toPath());
                HashMap<String, byte[]> items = HttpsUtils.parseDERFromPEM(fileContent);
                // Without a plain "private" entry, the key is read as encrypted PKCS#8 from
                // "encprivate". It is decrypted with Utils.getKeyPassword(), using the algorithm
                // named inside the encrypted data.
                if (items.get("private") == null) //Sifreli sertifika
                {
                    EncryptedPrivateKeyInfo pkInfo = new EncryptedPrivateKeyInfo(items.get("encprivate"));
                    PBEKeySpec keySpec = new PBEKeySpec(Utils.getKeyPassword());
                    SecretKeyFactory pbkdf = SecretKeyFactory.getInstance(pkInfo.getAlgName());
                    Key pbeKey = pbkdf.generateSecret(keySpec);
                    PKCS8EncodedKeySpec encodedKeySpec = pkInfo.getKeySpec(pbeKey);
                    KeyFactory kf = KeyFactory.getInstance("RSA");
                    accPrivKey = (RSAPrivateKey) kf.generatePrivate(encodedKeySpec);
                } else
                    accPrivKey = HttpsUtils.generatePrivateKeyFromDER(items.get("private"));

                X509Certificate cert = HttpsUtils.generateCertificateFromDER(items.get("public"));
                keyStore = KeyStore.getInstance("JKS");
                // load(null) creates an empty in-memory keystore. The certificate becomes both the
                // trust entry and the key's chain, and kmf.init must use the same password that
                // setKeyEntry stored.
                keyStore.load(null);
                keyStore.setCertificateEntry("cert-alias", cert);
                keyStore.setKeyEntry(alias, accPrivKey, Utils.getKeyPassword(), new X509Certificate[] {cert});
                kmf.init(keyStore, Utils.getKeyPassword());
                tmf.init(keyStore);

            } catch (Exception ex) {
                // Startup goes on with the factories as they are
                System.gc();
                ex.printStackTrace();
            }
        }else{
            System.out.println("SSL Internal");
            // When no PEM file exists, the key and trust factories come from the built-in
            // HttpsUtils material.
            HttpsUtils ssl = new HttpsUtils();
            kmf = ssl.getKmf();
            tmf = ssl.getTmf();
        }
        SSLContext sslContext = SSLContext.getInstance(tls);
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return sslContext;
    }

    public void setWebPort(int wssPort) {
        this.wssPort = wssPort;
    }

    public GenConfig getGc(){
        return gc;
    }

    /**
     * The configuration is passed on to htmAS as well, so both always refer to the same GenConfig.
     */
    public void setGc(GenConfig gcIn) {
        this.gc = gcIn;
        htmAS.setGenConfig(gcIn);
    }

    /**
     * Returns the folder that holds the code source, ending with a separator. For a class
     * directory such as "/proj/target/classes", getFullPath treats the last segment as a file name
     * and yields "/proj/target/". Any exception yields "".
     */
    public static String getJarPath() {
        try {
            File jarFile = new File(HttpUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return FilenameUtils.normalize(FilenameUtils.getFullPath(jarFile.getPath()));
        } catch (Exception ex) {
            return "";
        }
    }
}
