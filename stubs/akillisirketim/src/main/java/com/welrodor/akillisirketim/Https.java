// A replacement for the company workflow server ("Akıllı Şirketim"), written for this project because
// the real one cannot be had. Https: POST /SFtpServer, /SFtpUpload (Basic auth) and /FlowOp, /FlowAction (session).
package com.welrodor.akillisirketim;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.BlockingHandler;
import io.undertow.server.handlers.form.FormData;
import io.undertow.server.handlers.form.FormDataParser;
import io.undertow.server.handlers.form.FormParserFactory;
import io.undertow.util.Headers;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class Https {
    private static final Logger LOG = Logger.getLogger(Https.class.getName());
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8", BIN = "application/octet-stream";
    static final String OK = "{\"sonucKodu\":200,\"sonuc\":\"OK\"}";

    /** An answer with its status; thrown to end a request early. */
    static final class Reply extends RuntimeException {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            super(null, null, false, false);
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String text) {
            this(code, code == 200 ? JSON : TEXT, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Route {
        Reply run(Store s, HttpServerExchange ex) throws Exception;
    }

    private Https() {
    }

    static Undertow start(Store s, String host, int port) throws Exception {
        Undertow u = Undertow.builder().addHttpsListener(port, host, s.sslContext())
                .setHandler(Handlers.path().addExactPath("/SFtpServer", handler(s, Https::sftpServer))
                        .addExactPath("/SFtpUpload", handler(s, Https::sftpUpload))
                        .addExactPath("/FlowOp", handler(s, Https::flowOp))
                        .addExactPath("/FlowAction", handler(s, Https::flowAction)))
                .build();
        u.start();
        return u;
    }

    private static BlockingHandler handler(Store s, Route r) {
        return new BlockingHandler(ex -> {
            Reply rep;
            try {
                rep = r.run(s, ex);
            } catch (Reply x) {
                rep = x;
            } catch (AccessDeniedException x) {
                rep = new Reply(403, "forbidden: " + x.getMessage());
            } catch (NoSuchFileException x) {
                rep = new Reply(404, "not found: " + x.getMessage());
            } catch (DirectoryNotEmptyException x) {
                rep = new Reply(409, "directory not empty: " + x.getMessage());
            } catch (Exception x) {
                LOG.log(Level.WARNING, "request failed", x);
                rep = new Reply(400, "bad request: " + x);
            }
            ex.setStatusCode(rep.code);
            ex.getResponseHeaders().put(Headers.CONTENT_TYPE, rep.type);
            ex.getResponseSender().send(ByteBuffer.wrap(rep.body));
        });
    }

    private static String basicUser(Store s, HttpServerExchange ex) {
        String h = ex.getRequestHeaders().getFirst(Headers.AUTHORIZATION);
        String user = null;
        if (h != null && h.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            user = up.length == 2 ? s.login(up[0], up[1]) : null;
        }
        if (user == null) {
            ex.getResponseHeaders().put(Headers.WWW_AUTHENTICATE, "Basic realm=\"akillisirketim\"");
            throw new Reply(401, "unauthorized");
        }
        return user;
    }

    private static JSONObject jsonBody(HttpServerExchange ex) throws IOException {
        String b = new String(ex.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return b.isEmpty() ? new JSONObject() : new JSONObject(b);
    }

    private static Reply bytes(byte[] b) {
        return new Reply(200, BIN, b);
    }

    private static Reply text(String t) {
        return new Reply(200, TEXT, t.getBytes(StandardCharsets.UTF_8));
    }

    // ---- POST /SFtpServer
    static Reply sftpServer(Store s, HttpServerExchange ex) throws Exception {
        String user = basicUser(s, ex);
        JSONObject j = jsonBody(ex);
        String path = j.optString("path"), share = j.optString("sharePath");
        switch (j.optString("appAction")) {
            case "":
                return new Reply(200, OK);
            case "USERLIST":
                return new Reply(200, new JSONObject().put("users", new JSONObject(new String(s.read("/CONFIG/userlist"), StandardCharsets.UTF_8)).optJSONArray("users")).toString());
            case "ORTAKHESAP":
                return text(new String(s.read("/CONFIG/ortakhesap"), StandardCharsets.UTF_8).trim());
            case "CACHEDSURECTANIM": {
                String[] p = j.optString("pathFile").split("/");
                if (!p[p.length - 1].equals(s.userCode(user))) throw new AccessDeniedException("user code");
                return new Reply(200, Lists.cached(s, user).toString());
            }
            case "SURECLISTE": {
                String dir = Store.dir(path);
                int type = Lists.type(dir, j.optInt("surecTuru"), "1".equals(j.optString("islemGoster")));
                String html = Lists.html(s, user, dir, type, "2".equals(j.optString("smalllink")), 0, "9221".equals(j.optString("islemTipi")) || j.optBoolean("withdir"));
                return new Reply(200, new JSONObject().put("html", html).put("stat", Lists.stat(s, user)).toString());
            }
            case "DOWNLOAD":
                return bytes(Files.readAllBytes(s.checked(path, false)));
            case "DOWNLOADJS": {
                String p = process(path);
                return text(s.sc(p).put("surecTanimFileName", p).toString());
            }
            case "SHAREPATH": {
                JSONObject liste = new JSONObject();
                String dir = Store.norm(share), prefix = dir.equals("/") ? "" : dir;
                Path d = s.checked(dir, false);
                if (!Files.isDirectory(d) || !Store.allowed(dir + "/x", false)) throw new NoSuchFileException(share);
                if (!dir.equals("/")) liste.put("..", entry(true, "..", 0, Store.norm(dir + "/..")));
                try (Stream<Path> st = Files.list(d)) {
                    for (Path f : st.toList()) {
                        String n = f.getFileName().toString();
                        liste.put(n, entry(Files.isDirectory(f), n, Files.isDirectory(f) ? 0 : Files.size(f), prefix + "/" + n));
                    }
                }
                return new Reply(200, new JSONObject().put("liste", liste.toString()).toString());
            }
            case "SHAREMKDIR":
                Files.createDirectories(s.checked(share, true));
                return new Reply(200, OK);
            case "SHAREFILEDELETE":
                if (Store.norm(share).equals("/")) throw new AccessDeniedException(share);
                Files.delete(s.checked(share, true));
                return new Reply(200, OK);
            default:
                return new Reply(400, "unknown appAction");
        }
    }

    private static JSONObject entry(boolean dir, String name, long size, String full) {
        int dot = name.lastIndexOf('.');
        return new JSONObject().put("dir", dir).put("fileName", name).put("fileSize", size).put("fullPathFileName", full)
                .put("fileExtention", dir || dot <= 0 ? "" : name.substring(dot + 1));
    }

    // ---- POST /SFtpUpload: multipart (appAction, appUpload, uploadfile) or a JSON body
    static Reply sftpUpload(Store s, HttpServerExchange ex) throws Exception {
        basicUser(s, ex);
        Map<String, String> f = new HashMap<>();
        byte[] file = null;
        String fileName = null;
        FormDataParser parser = FormParserFactory.builder().withDefaultCharset("UTF-8").build().createParser(ex);
        JSONObject j;
        if (parser != null) {
            FormData fd = parser.parseBlocking();
            for (String k : fd) {
                FormData.FormValue v = fd.getFirst(k);
                if (v.isFileItem()) {
                    fileName = v.getFileName();
                    try (InputStream in = v.getFileItem().getInputStream()) {
                        file = in.readAllBytes();
                    }
                } else f.put(k, v.getValue());
            }
            j = new JSONObject(f.getOrDefault("appUpload", "{}"));
        } else {
            j = jsonBody(ex);
            f.put("appAction", j.optString("appAction"));
        }
        String action = f.getOrDefault("appAction", "");
        switch (action) {
            case "UPLOAD-A":
            case "UPLOAD-B": {
                if (file == null) throw new Reply(400, "uploadfile missing");
                String ac = process(fileName);
                if ("200".equals(j.optString("surecDurum"))) {
                    s.write(ac, file);
                    s.finish(process(j.getString("surecCurrent")), process(j.getString("dosyaCurrentAdi")), j.getString("surecYeniPath"), j.getString("surecName"), j.getString("surec"));
                } else {
                    String sc = process(j.getString("surecFileName"));
                    s.write(ac, file);
                    s.write(sc, j.getString("surec").getBytes(StandardCharsets.UTF_8));
                }
                return new Reply(200, OK);
            }
            case "UPLOAD-C": {
                String sc = process(j.getString("surecFileName"));
                if (!Files.isRegularFile(s.file(sc))) throw new NoSuchFileException(sc);
                s.write(sc, j.getString("surec").getBytes(StandardCharsets.UTF_8));
                return new Reply(200, OK);
            }
            case "UPLOAD-D":
                if (!Files.isRegularFile(s.file(process(j.getString("surecCurrent"))))) throw new NoSuchFileException(j.getString("surecCurrent"));
                s.finish(process(j.getString("surecCurrent")), process(j.getString("dosyaCurrentAdi")), j.getString("surecYeniPath"), j.getString("surecName"), j.getString("surec"));
                return new Reply(200, OK);
            case "SURECIPTAL": {
                String to = process(j.getString("surecMove"));
                if (!to.startsWith("/IPTAL/")) throw new AccessDeniedException(to);
                s.move(process(j.getString("surecCurrent")), to);
                s.write(to, j.getString("surec").getBytes(StandardCharsets.UTF_8));
                s.move(process(j.getString("dosyaCurrentAdi")), process(j.getString("dosyaMoveAdi")));
                return new Reply(200, OK);
            }
            case "SHAREUPLOAD":
                if (file == null) throw new Reply(400, "uploadfile missing");
                s.checked(fileName, true);
                s.write(fileName, file);
                return new Reply(200, OK);
            default:
                return new Reply(400, "unknown appAction");
        }
    }

    /** A path inside the process folders. */
    private static String process(String p) throws AccessDeniedException {
        String n = Store.norm(p);
        if (!n.matches("/(SUREC|OUTSUREC|SURECBITEN|OUTBITEN|IPTAL)/.+")) throw new AccessDeniedException(p);
        return n;
    }

    // ---- /FlowOp?surecid=&origin=client&session=&action=fdownload|sdownload|suhesap|fddownload|hdownload
    private static String q(HttpServerExchange ex, String name) {
        Deque<String> d = ex.getQueryParameters().get(name);
        return d == null || d.isEmpty() ? "" : d.getFirst();
    }

    private static String sessionUser(Store s, HttpServerExchange ex, boolean required) {
        String u = s.sessionUser(q(ex, "session"));
        if (u == null && required) throw new Reply(401, "invalid session");
        return u;
    }

    private static void mustBeMine(JSONObject sc, String user) {
        if (!Lists.mine(sc, user)) throw new Reply(403, "not a party to this process");
    }

    static Reply flowOp(Store s, HttpServerExchange ex) throws Exception {
        String action = q(ex, "action"), id = q(ex, "surecid"), pass = q(ex, "filepas");
        boolean dis = "true".equalsIgnoreCase(q(ex, "dissurec"));
        switch (action) {
            case "fdownload":
            case "sdownload":
            case "suhesap": {
                String user = sessionUser(s, ex, true);
                String p = s.locate(id, dis);
                JSONObject sc = s.sc(p);
                mustBeMine(sc, user);
                if (action.equals("fdownload")) return bytes(s.document(p, sc, pass));
                if (action.equals("sdownload")) return text(sc.put("surecTanimFileName", p).toString());
                return text(Store.encryptString(s.tsBlob(), "ZAK" + id));
            }
            case "fddownload": {
                String user = sessionUser(s, ex, false);
                String p = s.locate(id, true);
                JSONObject sc = s.sc(p);
                if (!p.startsWith("/OUTSUREC/")) mustBeMine(sc, user == null ? "" : user);
                return bytes(s.document(p, sc, pass));
            }
            case "hdownload": {
                String user = sessionUser(s, ex, true);
                JSONArray list = new JSONArray();
                for (String one : id.split("[,;]")) {
                    if (one.isBlank()) continue;
                    String p = s.locate(one.trim(), dis);
                    JSONObject sc = s.sc(p);
                    mustBeMine(sc, user);
                    list.put(new JSONObject().put("surecId", one.trim()).put("hashVal", Base64.getEncoder().encodeToString(DigestUtils.sha256(s.document(p, sc, pass)))));
                }
                return new Reply(200, new JSONObject().put("surec", list).put("tm", Store.encryptString(s.tsBlob(), "ZAK" + q(ex, "session"))).toString());
            }
            default:
                return new Reply(400, "unknown action");
        }
    }

    // ---- POST /FlowAction?action=...&session=  multipart: uploadfile, surecfile {"surecFileName","surec"}
    static Reply flowAction(Store s, HttpServerExchange ex) throws Exception {
        String action = q(ex, "action");
        boolean dis = "true".equalsIgnoreCase(q(ex, "dissurec"));
        FormDataParser parser = FormParserFactory.builder().withDefaultCharset("UTF-8").build().createParser(ex);
        if (parser == null) throw new Reply(400, "multipart expected");
        FormData fd = parser.parseBlocking();
        byte[] file = new byte[0];
        if (fd.getFirst("uploadfile") != null && fd.getFirst("uploadfile").isFileItem()) {
            try (InputStream in = fd.getFirst("uploadfile").getFileItem().getInputStream()) {
                file = in.readAllBytes();
            }
        }
        JSONObject surecfile = new JSONObject(fd.getFirst("surecfile") == null ? "{}" : fd.getFirst("surecfile").getValue());
        switch (action) {
            case "uploadsignedsurec":
            case "uploadsigneddissurec": {
                boolean external = action.equals("uploadsigneddissurec");
                String user = sessionUser(s, ex, !external);
                String p = s.locate(external ? q(ex, "surec") : q(ex, "surecidm"), dis || external);
                JSONObject sc = s.sc(p);
                boolean turn = external ? Lists.myTurn(sc, "") || user != null && Lists.myTurn(sc, user) : Lists.myTurn(sc, user);
                if (!turn || file.length == 0) throw new Reply(403, "not the next signer, or nothing signed");
                if (Store.detached(file)) s.addSignature(Store.p7s(s.acPath(p, sc)), file);
                else s.replaceDocument(p, sc, file);
                s.markSigned(p, sc, Lists.nextSlot(sc));
                return new Reply(200, OK);
            }
            case "uploadmultisigned":
            case "uploadhrmultisigned":
            case "uploadhrmultisignme": {
                String user = sessionUser(s, ex, true);
                String m = surecfile.optString("surec").trim();
                if (!m.startsWith("{") || m.equals("{}")) m = unzipFirst(file);
                JSONObject map = new JSONObject(m.isEmpty() ? "{}" : m);
                int done = 0;
                for (String id : map.keySet()) {
                    JSONObject r = map.getJSONObject(id);
                    if (r.optInt("signOperationStatus") != 200 && !r.optBoolean("contentSigned")) continue;
                    String p = s.locate(id, dis);
                    JSONObject sc = s.sc(p);
                    if (!Lists.myTurn(sc, user)) throw new Reply(403, "not the next signer of " + id);
                    s.addSignature(Store.p7s(s.acPath(p, sc)), Base64.getMimeDecoder().decode(r.optString("signedContent")));
                    s.markSigned(p, sc, Lists.nextSlot(sc));
                    done++;
                }
                if (done == 0) throw new Reply(400, "no signed process in the upload");
                return new Reply(200, OK);
            }
            default:
                return new Reply(400, "unknown action");
        }
    }

    private static String unzipFirst(byte[] zip) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            return z.getNextEntry() == null ? "" : new String(z.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
