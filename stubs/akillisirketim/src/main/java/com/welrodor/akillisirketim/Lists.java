// A replacement for the company workflow server ("Akıllı Şirketim"), written for this project because
// the real one cannot be had. Lists: process lists, counters and the list commands, shared by HTTPS and SFTP.
package com.welrodor.akillisirketim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rules: the next signer of a process is its first slot (userListe order) not yet signed; a process is
 * cancelled when imzaIptalMi==1 or a slot has iptalEttimi==1; a process is "mine" when I created it
 * (surecCreateUsername) or hold a slot (as signer or stand-in). Counters "my|waiting|all" over /SUREC/:
 * next signer is me | mine and waiting for someone else | mine. List types: 1 waiting for my signature,
 * 2 ongoing (mine, not complete), 3 and 5 completed (mine), 4 cancelled (mine).
 */
final class Lists {
    private static final String[] KIND = {"Banka Talimatı", "Genel Kurul Toplantı Tutanağı", "Başvuru İmzalaması",
            "Sözleşme İmzalaması", "Mutabakat İmzalaması", "Temlik İmzalaması", "Akreditasyon İşlemi",
            "KOSGEB / TÜBİTAK / İHRACAT Teşvik", "KVKK Taahütname İmzalama", "Diğer Amaçlı İmzalama", "Arşiv İmza (ES_A)",
            "EYP Paket İmzalama", "IK Bordro", "IK Özlük Dokümanları"};
    private static final String[] EMPTY = {"", "Bekleyen İmza Süreci Bulunmamaktadır.", "Devam Eden İmza Süreci Bulunmamaktadır.",
            "Tamamlanmış İmza Süreci Bulunamadı.", "İptal Edilen Süreç Bulunmamaktadır.", "Tamamlanmış İmza Süreci Bulunamadı."};

    private Lists() {
    }

    record Sc(String path, JSONObject json) {
    }

    static JSONArray slots(JSONObject sc) {
        JSONArray a = sc.optJSONArray("userListe");
        return a == null ? new JSONArray() : a;
    }

    static int nextSlot(JSONObject sc) {
        JSONArray a = slots(sc);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optInt("imzaladiMi") != 1) return i;
        }
        return -1;
    }

    static boolean cancelled(JSONObject sc) {
        if (sc.optInt("imzaIptalMi") == 1) return true;
        for (Object o : slots(sc)) if (((JSONObject) o).optInt("iptalEttimi") == 1) return true;
        return false;
    }

    static boolean isFor(JSONObject slot, String user) {
        return slot.optString("username").equals(user) || slot.optBoolean("vekaletMi") && slot.optString("vekaletUser").equals(user);
    }

    /** Whether user may sign now: the next slot is theirs (an external slot has an empty user name). */
    static boolean myTurn(JSONObject sc, String user) {
        int n = nextSlot(sc);
        return n >= 0 && !cancelled(sc) && isFor(slots(sc).getJSONObject(n), user);
    }

    static boolean mine(JSONObject sc, String user) {
        if (sc.optString("surecCreateUsername").equals(user)) return true;
        for (Object o : slots(sc)) if (isFor((JSONObject) o, user)) return true;
        return false;
    }

    /** The .sc files of a folder, newest first. */
    static List<Sc> scan(Store s, String folder) throws IOException {
        List<Sc> r = new ArrayList<>();
        Path d = s.file(folder);
        if (!Files.isDirectory(d)) return r;
        try (Stream<Path> st = Files.list(d)) {
            List<Path> files = st.filter(p -> p.toString().endsWith(".sc") && Files.isRegularFile(p))
                    .sorted(Comparator.comparing((Path p) -> p.toFile().lastModified()).reversed().thenComparing(Path::toString)).toList();
            for (Path p : files) {
                try {
                    r.add(new Sc(Store.dir(folder) + p.getFileName(), new JSONObject(Files.readString(p, StandardCharsets.UTF_8))));
                } catch (Exception ignored) {
                    // a half-written or foreign file is not a process
                }
            }
        }
        return r;
    }

    static String stat(Store s, String user) throws IOException {
        int my = 0, waiting = 0, all = 0;
        for (Sc p : scan(s, "/SUREC/")) {
            if (myTurn(p.json, user)) my++;
            if (!mine(p.json, user)) continue;
            all++;
            if (!myTurn(p.json, user) && !cancelled(p.json) && nextSlot(p.json) >= 0) waiting++;
        }
        return my + "|" + waiting + "|" + all;
    }

    /** CACHEDSURECTANIM / 9520: my active processes, each with its surecTanimFileName, and the counters. */
    static JSONObject cached(Store s, String user) throws IOException {
        JSONArray a = new JSONArray();
        for (Sc p : scan(s, "/SUREC/")) {
            if (mine(p.json, user)) a.put(p.json.put("surecTanimFileName", p.path));
        }
        return new JSONObject().put("surecliste", a).put("stat", stat(s, user));
    }

    /** Type 1..5 as asked; otherwise from the folder (islem picks 1 over 2 in the active folders). */
    static int type(String folder, int asked, boolean islem) {
        if (asked >= 1 && asked <= 5) return asked;
        if (folder.startsWith("/SURECBITEN/") || folder.startsWith("/OUTBITEN/")) return 3;
        if (folder.startsWith("/IPTAL/")) return 4;
        return islem ? 1 : 2;
    }

    static String html(Store s, String user, String folder, int type, boolean small, int skip, boolean withDir) throws IOException {
        folder = Store.dir(folder);
        StringBuilder out = new StringBuilder("<html><head></head><body>");
        if (withDir) {
            String base = folder.startsWith("/OUTBITEN/") ? "/OUTBITEN/" : "/SURECBITEN/";
            List<String> years = new ArrayList<>();
            try (Stream<Path> st = Files.list(s.file(base))) {
                st.filter(Files::isDirectory).map(p -> p.getFileName().toString()).sorted(Comparator.reverseOrder()).forEach(years::add);
            }
            out.append("<table><tr>");
            for (String y : years) out.append("<td><div class='cvb'><a class='button' href='/YIL").append(base).append(y).append("'>").append(y).append("</a></div></td>");
            out.append("</tr></table>");
            if (folder.equals(base) && !years.isEmpty()) folder = base + years.get(0) + "/";
        }
        JSONObject users = userMap(s);
        StringBuilder rows = new StringBuilder();
        boolean bg = true;
        int skipped = 0;
        for (Sc p : scan(s, folder)) {
            JSONObject j = p.json;
            boolean take = switch (type) {
                case 1 -> myTurn(j, user);
                case 2 -> mine(j, user) && !cancelled(j) && nextSlot(j) >= 0;
                default -> mine(j, user);
            };
            if (!take || skipped++ < skip) continue;
            String info = j.optString("surecCreateDate");
            if (type == 2) info = name(users, slots(j).getJSONObject(nextSlot(j)).optString("username"));
            if (type == 4) info = "<font color='#ff6666'>" + name(users, canceller(j)) + "</font>";
            String href = (type == 2 ? "/DEVAM" : "") + p.path;
            int kind = j.optInt("imzaAmaciTuru");
            String title = esc(j.optString("surecAdi")), head = "<tr class='border_bottom' bgcolor='" + (bg ? "#efefef" : "#ffffff") + "'><td><table width=100%><tr colspan=2><td>";
            String meta = "</td></tr><tr><td class='icer'><font color='#008B8B'>[" + esc(j.optString("surecFirmaAdi")) + "]</font> <i>"
                    + KIND[kind < 0 || kind > 13 ? 13 : kind] + "</i></td><td align='right'>" + info + "</td></tr></table></td>";
            if (small) rows.append(head).append("<a href='").append(href).append("'>").append(title).append("</a>").append(meta).append("</tr>");
            else rows.append(head).append(title).append(meta).append("<td width='125'><div class='cvc'><a class='button' href='")
                    .append(href).append("'><img src='{url}' align='left' border=0> &nbsp; Görüntüle</a></div></td></tr>");
            bg = !bg;
        }
        if (rows.length() == 0) rows.append("<tr><td><h2><center><br><font color='#ffa533'>").append(EMPTY[type]).append("</font></center></h2></td></tr>");
        return out.append("<table border=0 width='100%'>").append(rows).append("</table></body></html>").toString();
    }

    private static String canceller(JSONObject sc) {
        for (Object o : slots(sc)) if (((JSONObject) o).optInt("iptalEttimi") == 1) return ((JSONObject) o).optString("username");
        return "";
    }

    private static JSONObject userMap(Store s) {
        JSONObject m = new JSONObject();
        try {
            for (Object o : new JSONObject(new String(s.read("/CONFIG/userlist"), StandardCharsets.UTF_8)).getJSONArray("users")) {
                m.put(((JSONObject) o).optString("username"), ((JSONObject) o).optString("adsoyad"));
            }
        } catch (Exception ignored) {
        }
        return m;
    }

    private static String name(JSONObject users, String user) {
        return esc(user.isEmpty() ? "Dış Kullanıcı" : users.optString(user, user));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /**
     * The SFTP list commands (hardlink@openssh.com "/<cmd>/<stat>/<skip>/<arama>/<userCode>" → folder):
     * 9520 writes <folder><code>.stl and .stt, 9220 writes .stm and .stt, 9221 writes .stm (with year buttons).
     * The code must be the asking user's own code.
     */
    static void command(Store s, String user, String cmd, String folder) throws IOException {
        String[] p = Store.norm(cmd).substring(1).split("/");
        if (p.length != 5 || !p[0].matches("9520|9220|9221")) throw new UnsupportedOperationException(cmd);
        if (!p[4].equals(s.userCode(user))) throw new AccessDeniedException(cmd);
        String dir = Store.dir(folder);
        if (!Store.allowed(dir, true) || dir.equals("/")) throw new AccessDeniedException(folder);
        int skip;
        try {
            skip = Math.max(0, Integer.parseInt(p[2]));
        } catch (NumberFormatException ex) {
            throw new AccessDeniedException(cmd);
        }
        String base = dir + p[4];
        if (p[0].equals("9520")) {
            JSONObject c = cached(s, user);
            s.write(base + ".stl", new JSONObject().put("surecliste", c.get("surecliste")).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            boolean withDir = p[0].equals("9221");
            s.write(base + ".stm", html(s, user, dir, type(dir, 0, "1".equals(p[1])), "2".equals(p[3]), skip, withDir).getBytes(StandardCharsets.UTF_8));
        }
        s.write(base + ".stt", stat(s, user).getBytes(StandardCharsets.UTF_8));
    }
}
