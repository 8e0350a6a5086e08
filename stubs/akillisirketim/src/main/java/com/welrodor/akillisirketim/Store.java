// A replacement for the company workflow server ("Akıllı Şirketim"), written for this project because
// the real one cannot be had. Store: the data folder, its accounts, sessions, process files and TLS keys.
package com.welrodor.akillisirketim;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.digest.DigestUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.CollectionStore;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    public static final String STORE_PASS = "changeit";
    static final long SESSION_SECONDS = 12 * 3600;
    final Path root;

    public Store(Path dataDir) throws IOException {
        root = dataDir.toAbsolutePath().normalize();
        for (String d : new String[]{"SUREC", "SURECBITEN", "IPTAL", "OUTSUREC", "OUTBITEN", "CONFIG"}) {
            Files.createDirectories(root.resolve(d));
        }
        if (!Files.exists(file("/CONFIG/accounts.json"))) {
            write("/CONFIG/accounts.json", new JSONObject().put("accounts", new JSONArray()).put("tsuser", "U0").put("tspass", "").toString(2).getBytes(StandardCharsets.UTF_8));
        }
        if (!Files.exists(file("/CONFIG/userlist"))) {
            write("/CONFIG/userlist", "{\"users\":[]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- paths: "/A/b" inside the data folder; /CONFIG holds private files, only userlist and ortakhesap are readable
    static String norm(String p) throws AccessDeniedException {
        List<String> parts = new ArrayList<>();
        for (String s : (p == null ? "" : p.replace('\\', '/')).split("/")) {
            if (s.isEmpty() || s.equals(".")) continue;
            if (s.equals("..")) {
                if (parts.isEmpty()) throw new AccessDeniedException(p);
                parts.remove(parts.size() - 1);
            } else parts.add(s);
        }
        return "/" + String.join("/", parts);
    }

    static String dir(String p) throws AccessDeniedException {
        String n = norm(p);
        return n.equals("/") ? n : n + "/";
    }

    static boolean allowed(String vpath, boolean write) throws AccessDeniedException {
        String n = norm(vpath);
        if (!n.equals("/CONFIG") && !n.startsWith("/CONFIG/")) return true;
        return !write && (n.equals("/CONFIG/userlist") || n.equals("/CONFIG/ortakhesap"));
    }

    public Path file(String vpath) throws AccessDeniedException {
        return root.resolve(norm(vpath).substring(1));
    }

    Path checked(String vpath, boolean write) throws AccessDeniedException {
        if (!allowed(vpath, write)) throw new AccessDeniedException(vpath);
        return file(vpath);
    }

    byte[] read(String vpath) throws IOException {
        return Files.readAllBytes(file(vpath));
    }

    void write(String vpath, byte[] data) throws IOException {
        Path f = file(vpath);
        Files.createDirectories(f.getParent());
        Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
        Files.write(tmp, data);
        Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    void move(String from, String to) throws IOException {
        Path t = file(to);
        Files.createDirectories(t.getParent());
        Files.move(file(from), t, StandardCopyOption.REPLACE_EXISTING);
    }

    // ---- accounts: /CONFIG/accounts.json {"accounts":[{"username","key"[,"pass"]}],"tsuser","tspass"}
    JSONObject config() {
        try {
            return new JSONObject(new String(read("/CONFIG/accounts.json"), StandardCharsets.UTF_8));
        } catch (Exception ex) {
            return new JSONObject();
        }
    }

    JSONObject account(String username) {
        JSONArray a = config().optJSONArray("accounts");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.optString("username").equals(username)) return o;
        }
        return null;
    }

    /** Checks a login the way the client derives it; returns the user name ("bk" stripped) or null. */
    public String login(String login, String password) {
        if (login == null || password == null || !login.startsWith("bk")) return null;
        JSONObject acc = account(login.substring(2));
        if (acc == null || acc.optString("key").isEmpty()) return null;
        String seed = acc.has("pass") ? acc.getString("pass") : login;
        for (int d = -1; d <= 1; d++) {
            String h = DigestUtils.sha256Hex("PLS" + seed + acc.getString("key") + LocalDate.now().plusDays(d));
            if (MessageDigest.isEqual(h.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8))) {
                return login.substring(2);
            }
        }
        return null;
    }

    /** The list-command user code the client computes: sha256Hex(key + "bk" + user). */
    String userCode(String user) {
        JSONObject acc = account(user);
        return acc == null ? null : DigestUtils.sha256Hex(acc.optString("key") + "bk" + user);
    }

    // ---- sessions for /FlowOp and /FlowAction: url-safe base64 of "epochSeconds|user|sha256Hex(key|epoch|user)"
    public String session(String user) {
        JSONObject acc = account(user);
        if (acc == null) throw new IllegalArgumentException("no account " + user);
        long t = System.currentTimeMillis() / 1000;
        String raw = t + "|" + user + "|" + DigestUtils.sha256Hex(acc.optString("key") + "|" + t + "|" + user);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
    }

    String sessionUser(String session) {
        try {
            String[] p = new String(Base64.getUrlDecoder().decode(session), StandardCharsets.UTF_8).split("\\|", 3);
            JSONObject acc = account(p[1]);
            long age = System.currentTimeMillis() / 1000 - Long.parseLong(p[0]);
            if (acc == null || age < -300 || age > SESSION_SECONDS) return null;
            String sig = DigestUtils.sha256Hex(acc.optString("key") + "|" + p[0] + "|" + p[1]);
            return MessageDigest.isEqual(sig.getBytes(StandardCharsets.UTF_8), p[2].getBytes(StandardCharsets.UTF_8)) ? p[1] : null;
        } catch (Exception ex) {
            return null;
        }
    }

    // ---- AES as the client does it (AES/ECB/PKCS5, key = first 16 UTF-8 bytes of the given string)
    static byte[] aes(int mode, byte[] data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 16, "AES"));
        return c.doFinal(data);
    }

    /** GenUtils.encryptString: Base64(AES(text)). */
    static String encryptString(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
    }

    /** Writes /CONFIG/ortakhesap: the shared-account blob "N|value|company" encrypted with "ZAK"+licence. */
    public void writeOrtakHesap(String lisansKey, String plain) throws Exception {
        write("/CONFIG/ortakhesap", encryptString(plain, "ZAK" + lisansKey).getBytes(StandardCharsets.UTF_8));
    }

    String tsBlob() {
        JSONObject c = config();
        return c.optString("tsuser", "U0") + "|" + c.optString("tspass", "");
    }

    // ---- process files: <id>.sc JSON, <filePath>.ac = zip of one entry, AES-encrypted when encryptFile
    JSONObject sc(String vpath) throws IOException {
        return new JSONObject(new String(read(vpath), StandardCharsets.UTF_8));
    }

    /** Finds process id's .sc in the active folders (the external one first when dis). */
    String locate(String id, boolean dis) throws IOException {
        String name = norm(id).substring(1);
        if (name.isEmpty() || name.contains("/")) throw new NoSuchFileException(id);
        name = name.endsWith(".sc") ? name : name + ".sc";
        for (String f : dis ? new String[]{"/OUTSUREC/", "/SUREC/"} : new String[]{"/SUREC/", "/OUTSUREC/"}) {
            if (Files.isRegularFile(file(f + name))) return f + name;
        }
        throw new NoSuchFileException(id);
    }

    static String folderOf(String vpath) {
        return vpath.substring(0, vpath.lastIndexOf('/') + 1);
    }

    String acPath(String scPath, JSONObject sc) {
        return folderOf(scPath) + sc.optString("filePath") + ".ac";
    }

    /** The key string (password + an account key) that decrypts the .ac, or null. */
    String cryptKey(byte[] enc, JSONObject sc, String pass) {
        List<String> keys = new ArrayList<>();
        JSONObject creator = account(sc.optString("surecCreateUsername"));
        if (creator != null) keys.add(creator.optString("key"));
        JSONArray a = config().optJSONArray("accounts");
        for (int i = 0; a != null && i < a.length(); i++) keys.add(a.getJSONObject(i).optString("key"));
        keys.add("");
        for (String k : keys) {
            try {
                if ((pass + k).getBytes(StandardCharsets.UTF_8).length < 16) continue;
                byte[] z = aes(Cipher.DECRYPT_MODE, enc, pass + k);
                if (z.length > 3 && z[0] == 'P' && z[1] == 'K') return pass + k;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** The document of a process: its .ac decrypted (with pass, else the stored encryptN) and unzipped. */
    byte[] document(String scPath, JSONObject sc, String pass) throws Exception {
        byte[] z = read(acPath(scPath, sc));
        if (sc.optBoolean("encryptFile")) {
            String k = cryptKey(z, sc, pass == null || pass.isEmpty() ? sc.optString("encryptN") : pass);
            if (k == null) throw new AccessDeniedException("wrong file password");
            z = aes(Cipher.DECRYPT_MODE, z, k);
        }
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(z))) {
            if (zis.getNextEntry() == null) throw new IOException("empty .ac");
            return zis.readAllBytes();
        }
    }

    /** Replaces the document of a process, zipped under orgfileName and encrypted as before. */
    void replaceDocument(String scPath, JSONObject sc, byte[] doc) throws Exception {
        String ac = acPath(scPath, sc);
        String key = null;
        if (sc.optBoolean("encryptFile")) {
            key = cryptKey(read(ac), sc, sc.optString("encryptN"));
            if (key == null) throw new AccessDeniedException("cannot re-encrypt " + ac);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry(sc.optString("orgfileName", "document")));
            zos.write(doc);
            zos.closeEntry();
        }
        write(ac, key == null ? bos.toByteArray() : aes(Cipher.ENCRYPT_MODE, bos.toByteArray(), key));
    }

    /** The detached signatures of a process, beside its .ac. */
    static String p7s(String acPath) {
        return acPath.replaceAll("\\.ac$", ".p7s");
    }

    /** True for a CMS that does not carry its content (a detached signature). */
    static boolean detached(byte[] b) {
        try {
            return new CMSSignedData(b).getSignedContent() == null;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Stores a detached signature; its signers and certificates join those of the signature stored there before. */
    void addSignature(String p7s, byte[] cms) throws Exception {
        if (Files.exists(file(p7s))) {
            CMSSignedData old = new CMSSignedData(read(p7s)), add = new CMSSignedData(cms);
            List<SignerInformation> signers = new ArrayList<>(old.getSignerInfos().getSigners());
            signers.addAll(add.getSignerInfos().getSigners());
            Set<X509CertificateHolder> certs = new LinkedHashSet<>(old.getCertificates().getMatches(null));
            certs.addAll(add.getCertificates().getMatches(null));
            cms = CMSSignedData.replaceCertificatesAndCRLs(CMSSignedData.replaceSigners(old, new SignerInformationStore(signers)),
                    new CollectionStore<>(certs), old.getAttributeCertificates(), old.getCRLs()).getEncoded();
        }
        write(p7s, cms);
    }

    /** Moves a finished process (.sc with its new content, .ac and a .p7s beside it) into newDir. */
    void finish(String scFrom, String acFrom, String newDir, String scName, String scJson) throws IOException {
        String to = dir(newDir);
        if (!to.startsWith("/SURECBITEN/") && !to.startsWith("/OUTBITEN/") && !to.startsWith("/IPTAL/")) throw new AccessDeniedException(newDir);
        write(to + norm(scName).substring(1), scJson.getBytes(StandardCharsets.UTF_8));
        if (!norm(scFrom).equals(norm(to + scName))) Files.deleteIfExists(file(scFrom));
        for (String f : new String[]{acFrom, p7s(acFrom)}) {
            if (Files.exists(file(f))) move(f, to + file(f).getFileName());
        }
    }

    static String biten(String scPath) {
        return (scPath.startsWith("/OUTSUREC/") ? "/OUTBITEN/" : "/SURECBITEN/") + Year.now() + "/";
    }

    /** Marks the next signer slot signed, stores the .sc, and moves the process when it is complete. */
    void markSigned(String scPath, JSONObject sc, int slot) throws IOException {
        JSONObject s = sc.getJSONArray("userListe").getJSONObject(slot);
        s.put("imzaladiMi", 1).put("imzatarihi", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()));
        if (Lists.nextSlot(sc) < 0) {
            sc.put("imzaTamamlandimi", 1);
            String name = scPath.substring(scPath.lastIndexOf('/') + 1);
            finish(scPath, acPath(scPath, sc), biten(scPath), name, sc.toString());
        } else {
            write(scPath, sc.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- TLS: /CONFIG/server.p12 (key) and /CONFIG/truststore.p12 + server.crt (for clients), made at first start
    SSLContext sslContext() throws Exception {
        Path ks = file("/CONFIG/server.p12");
        char[] pw = STORE_PASS.toCharArray();
        if (!Files.exists(ks)) makeCertificate(ks, pw);
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(ks)) {
            k.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void makeCertificate(Path ks, char[] pw) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair kp = g.generateKeyPair();
        X500Name dn = new X500Name("CN=localhost,O=Akilli Sirketim replacement");
        List<GeneralName> names = new ArrayList<>(List.of(new GeneralName(GeneralName.dNSName, "localhost"),
                new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.iPAddress, "::1")));
        try {
            names.add(new GeneralName(GeneralName.dNSName, InetAddress.getLocalHost().getHostName()));
        } catch (Exception ignored) {
        }
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 3650L * 86400000L), dn, kp.getPublic());
        b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names.toArray(new GeneralName[0])));
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore k = KeyStore.getInstance("PKCS12");
        k.load(null, null);
        k.setKeyEntry("server", kp.getPrivate(), pw, new Certificate[]{cert});
        KeyStore t = KeyStore.getInstance("PKCS12");
        t.load(null, null);
        t.setCertificateEntry("akillisirketim", cert);
        for (Object[] o : new Object[][]{{k, "/CONFIG/server.p12"}, {t, "/CONFIG/truststore.p12"}}) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ((KeyStore) o[0]).store(bos, pw);
            write((String) o[1], bos.toByteArray());
        }
        write("/CONFIG/server.crt", ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII));
    }
}
