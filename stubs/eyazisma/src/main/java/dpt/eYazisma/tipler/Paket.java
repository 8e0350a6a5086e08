// Stand-in for the e-Yazisma package API: an .eyp package (ZIP/OPC) held in memory; kapat writes it back.
package dpt.eYazisma.tipler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.w3c.dom.Element;

public abstract class Paket {
    private static final String TIP = "urn:eyazisma-standin:iliski:";
    private static final String USTYAZI = TIP + "UstYazi", USTVERI = TIP + "Ustveri", PAKET_OZETI = TIP + "PaketOzeti",
            BELGE_IMZA = TIP + "BelgeImza", NIHAI_OZET = TIP + "NihaiOzet", IMZA = TIP + "ImzaCades",
            CORE = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    private static final String XML = "application/xml", IKILI = "application/octet-stream";

    private final Map<String, byte[]> parcalar = new LinkedHashMap<>(); // part name (no leading "/") -> bytes
    private final Map<String, String> turler = new HashMap<>();         // part name -> content type
    private final Map<String, String> roller = new LinkedHashMap<>();   // relationship type -> part name
    private String yol;
    private PaketModu mod; // null: the empty placeholder made by new Paket(){}
    private boolean kapali;
    private Ustveri ustveri;
    private BelgeImza belgeImza;
    private NihaiOzet nihaiOzet;

    /** Ac reads the file, Guncelle reads it and kapat writes it back, Olustur starts empty and kapat writes it. */
    public static Paket ac(String path, PaketModu mod) throws Exception {
        Paket p = new Paket() {};
        p.yol = Objects.requireNonNull(path, "path");
        p.mod = Objects.requireNonNull(mod, "mod");
        if (mod != PaketModu.Olustur) p.oku();
        return p;
    }

    private void oku() throws Exception {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(new FileInputStream(yol)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) if (!e.isDirectory()) parcalar.put(parcaAdi(e.getName()), z.readAllBytes());
        }
        byte[] tipler = parcalar.remove("[Content_Types].xml"), iliskiler = parcalar.remove("_rels/.rels");
        if (tipler == null || iliskiler == null) throw new IOException(yol + " is not an e-Yazisma package (no [Content_Types].xml or _rels/.rels)");
        for (Element o : Xml.cocuklar(Xml.oku(tipler), "Override")) turler.put(parcaAdi(o.getAttribute("PartName")), o.getAttribute("ContentType"));
        for (Element r : Xml.cocuklar(Xml.oku(iliskiler), "Relationship")) roller.put(r.getAttribute("Type"), parcaAdi(r.getAttribute("Target")));
        byte[] b;
        if ((b = parca(USTVERI)) != null) ustveri = Ustveri.oku(b);
        if ((b = parca(BELGE_IMZA)) != null) belgeImza = BelgeImza.oku(b);
        if ((b = parca(NIHAI_OZET)) != null) (nihaiOzet = new NihaiOzet()).ozetler.putAll(Xml.ozetlerOku(b));
    }

    public Ustveri getUstveri() {
        if (ustveri == null) ustveri = new Ustveri();
        return ustveri;
    }

    public BelgeImza getBelgeImza() {
        if (belgeImza == null) belgeImza = new BelgeImza();
        return belgeImza;
    }

    public NihaiOzet getNihaiOzet() {
        if (nihaiOzet == null) nihaiOzet = new NihaiOzet();
        return nihaiOzet;
    }

    public InputStream ustYaziAl() throws Exception { return akis(USTYAZI); }
    public InputStream belgeImzaAl() throws Exception { return akis(BELGE_IMZA); }
    public InputStream imzaAl() throws Exception { return akis(IMZA); }
    public InputStream nihaiOzetAl() throws Exception { return akis(NIHAI_OZET); }

    /** The bytes a signer signs; built from the content parts when the package has none yet. */
    public InputStream paketOzetiAl() throws Exception {
        acik();
        hazirla();
        return akis(PAKET_OZETI);
    }

    public String GetCorePartUri() throws Exception {
        String ad = roller.get(CORE);
        if (ad == null) throw new IOException("the package has no core properties part");
        return "/" + ad;
    }

    /** Puts the main document in as UstYazi/<dosyaAdi> and records its name and MIME type in Ustveri. */
    public void ustYaziEkle(InputStream icerik, String dosyaAdi, String mimeTuru) throws Exception {
        yazilabilir();
        String eski = roller.remove(USTYAZI);
        if (eski != null) { parcalar.remove(eski); turler.remove(eski); }
        String tur = mimeTuru != null ? mimeTuru : IKILI;
        koy(USTYAZI, "UstYazi/" + dosyaAdi, tur, icerik.readAllBytes());
        Ustveri u = getUstveri();
        u.dosyaAdi = dosyaAdi;
        u.mimeTuru = tur;
        u.degisti = true;
    }

    public void belgeImzaOlustur() throws Exception {
        yazilabilir();
        koy(BELGE_IMZA, "BelgeImza.xml", XML, getBelgeImza().yaz());
    }

    public void imzaEkle(byte[] imza) throws Exception {
        yazilabilir();
        koy(IMZA, "ImzaCades.p7s", "application/pkcs7-signature", imza.clone());
    }

    /** Digests every part (signature included, NihaiOzet.xml itself left out) into NihaiOzet.xml. */
    public void nihaiOzetOlustur() throws Exception {
        yazilabilir();
        hazirla();
        NihaiOzet n = getNihaiOzet();
        String kendi = roller.get(NIHAI_OZET);
        for (Map.Entry<String, byte[]> p : parcalar.entrySet()) if (!p.getKey().equals(kendi)) n.ozetler.put("/" + p.getKey(), ozet(p.getValue()));
        koy(NIHAI_OZET, "NihaiOzet.xml", XML, Xml.ozetlerYaz("NihaiOzet", n.ozetler));
    }

    public void kapat() throws Exception {
        if (mod == null || kapali) return;
        if (mod != PaketModu.Ac) {
            hazirla();
            yaz();
        }
        kapali = true;
    }

    /** Brings the derived parts up to date: Ustveri.xml after changes, PaketOzeti.xml, and core properties of a new package. */
    private void hazirla() throws Exception {
        if (ustveri != null && ustveri.degisti) {
            koy(USTVERI, "Ustveri.xml", XML, ustveri.yaz());
            ustveri.degisti = false;
            parcalar.remove(roller.remove(PAKET_OZETI));
        }
        if (parca(PAKET_OZETI) == null) {
            Set<String> haric = new HashSet<>();
            for (String r : List.of(PAKET_OZETI, BELGE_IMZA, NIHAI_OZET, IMZA, CORE)) haric.add(roller.get(r));
            Map<String, byte[]> m = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> p : parcalar.entrySet()) if (!haric.contains(p.getKey())) m.put("/" + p.getKey(), ozet(p.getValue()));
            koy(PAKET_OZETI, "PaketOzeti.xml", XML, Xml.ozetlerYaz("PaketOzeti", m));
        }
        if (mod == PaketModu.Olustur && parca(CORE) == null)
            koy(CORE, "docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
                    + " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                    + "<dcterms:created xsi:type=\"dcterms:W3CDTF\">" + Instant.now().truncatedTo(ChronoUnit.SECONDS)
                    + "</dcterms:created></cp:coreProperties>\n").getBytes(StandardCharsets.UTF_8));
    }

    private void yaz() throws Exception {
        Path hedef = Paths.get(yol).toAbsolutePath();
        Path gecici = Files.createTempFile(hedef.getParent(), hedef.getFileName().toString(), ".tmp");
        try {
            try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(gecici))) {
                Element t = Xml.kok("http://schemas.openxmlformats.org/package/2006/content-types", "Types");
                for (String[] d : new String[][] {{"rels", "application/vnd.openxmlformats-package.relationships+xml"}, {"xml", XML}}) {
                    Element e = Xml.ekle(t, "Default");
                    e.setAttribute("Extension", d[0]);
                    e.setAttribute("ContentType", d[1]);
                }
                for (String ad : parcalar.keySet()) {
                    Element e = Xml.ekle(t, "Override");
                    e.setAttribute("PartName", "/" + ad);
                    e.setAttribute("ContentType", turler.getOrDefault(ad, ad.endsWith(".xml") ? XML : IKILI));
                }
                girdi(z, "[Content_Types].xml", Xml.yaz(t));
                Element r = Xml.kok("http://schemas.openxmlformats.org/package/2006/relationships", "Relationships");
                int i = 0;
                for (Map.Entry<String, String> rol : roller.entrySet()) {
                    if (!parcalar.containsKey(rol.getValue())) continue;
                    Element e = Xml.ekle(r, "Relationship");
                    e.setAttribute("Id", "R" + ++i);
                    e.setAttribute("Type", rol.getKey());
                    e.setAttribute("Target", "/" + rol.getValue());
                }
                girdi(z, "_rels/.rels", Xml.yaz(r));
                for (Map.Entry<String, byte[]> p : parcalar.entrySet()) girdi(z, p.getKey(), p.getValue());
            }
            Files.move(gecici, hedef, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(gecici);
        }
    }

    private static void girdi(ZipOutputStream z, String ad, byte[] veri) throws IOException {
        z.putNextEntry(new ZipEntry(ad));
        z.write(veri);
        z.closeEntry();
    }

    private void koy(String rol, String varsayilanAd, String tur, byte[] veri) {
        String ad = roller.computeIfAbsent(rol, r -> varsayilanAd);
        parcalar.put(ad, veri);
        turler.put(ad, tur);
    }

    private byte[] parca(String rol) {
        String ad = roller.get(rol);
        return ad == null ? null : parcalar.get(ad);
    }

    private InputStream akis(String rol) throws IOException {
        acik();
        byte[] b = parca(rol);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    private void acik() throws IOException {
        if (mod == null || kapali) throw new IOException("the package is not open");
    }

    private void yazilabilir() throws IOException {
        acik();
        if (mod == PaketModu.Ac) throw new IOException("the package is open read-only (PaketModu.Ac)");
    }

    private static byte[] ozet(byte[] veri) throws Exception {
        return Araclar.ozetHesapla(new ByteArrayInputStream(veri), OzetModu.SHA256);
    }

    private static String parcaAdi(String uri) {
        return uri.startsWith("/") ? uri.substring(1) : uri;
    }
}
