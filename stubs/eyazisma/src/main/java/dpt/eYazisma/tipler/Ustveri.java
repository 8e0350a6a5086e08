// Stand-in for the e-Yazisma package API: the Ustveri.xml part (metadata of the package).
package dpt.eYazisma.tipler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;
import urn.dpt.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTOlusturan;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class Ustveri {
    private String belgeNo;
    private TextType konu;
    private Calendar tarih;
    private STKodGuvenlikKodu guvenlikKodu;
    String dosyaAdi, mimeTuru;
    private CTOlusturan olusturan;
    private final List<CTDagitim> dagitimlar = new ArrayList<>();
    /** Set by every change; the package then rewrites Ustveri.xml and rebuilds PaketOzeti.xml. */
    boolean degisti;

    Ustveri() {}

    public String dosyaAdiAl() { return dosyaAdi; }
    public String belgeNoAl() { return belgeNo; }
    public TextType konuAl() { return konu; }
    public Calendar tarihAl() { return tarih; }
    public STKodGuvenlikKodu guvenlikKoduAl() { return guvenlikKodu; }
    public CTOlusturan olusturanAl() { return olusturan; }
    public List<CTDagitim> dagitimlariAl() { return dagitimlar; }
    public String mimeTuruAl() { return mimeTuru; }

    public void belgeNoBelirle(String v) { belgeNo = v; degisti = true; }
    public void konuBelirle(String v) { konu = new TextType(); konu.setValue(v); degisti = true; }
    public void tarihBelirle(Calendar v) { tarih = v; degisti = true; }
    public void guvenlikKoduBelirle(STKodGuvenlikKodu v) { guvenlikKodu = v; degisti = true; }
    public void olusturanBelirle(CTOlusturan v) { olusturan = v; degisti = true; }
    public void dagitimEkle(CTDagitim v) { dagitimlar.add(v); degisti = true; }

    static Ustveri oku(byte[] xml) throws Exception {
        Element e = Xml.oku(xml);
        Ustveri u = new Ustveri();
        u.belgeNo = Xml.alanOku(e, "BelgeNo", String.class);
        u.konu = Xml.alanOku(e, "Konu", TextType.class);
        u.tarih = Xml.alanOku(e, "Tarih", Calendar.class);
        u.guvenlikKodu = Xml.alanOku(e, "GuvenlikKodu", STKodGuvenlikKodu.class);
        u.dosyaAdi = Xml.alanOku(e, "DosyaAdi", String.class);
        u.mimeTuru = Xml.alanOku(e, "MimeTuru", String.class);
        u.olusturan = Xml.alanOku(e, "Olusturan", CTOlusturan.class);
        for (Element d : Xml.cocuklar(e, "Dagitimlar"))
            for (Element k : Xml.cocuklar(d, "Dagitim")) u.dagitimlar.add((CTDagitim) Xml.degerOku(k, CTDagitim.class));
        return u;
    }

    byte[] yaz() throws Exception {
        Element e = Xml.kok(null, "Ustveri");
        Xml.alanYaz(e, "BelgeNo", belgeNo);
        Xml.alanYaz(e, "Konu", konu);
        Xml.alanYaz(e, "Tarih", tarih);
        Xml.alanYaz(e, "GuvenlikKodu", guvenlikKodu);
        Xml.alanYaz(e, "DosyaAdi", dosyaAdi);
        Xml.alanYaz(e, "MimeTuru", mimeTuru);
        Xml.alanYaz(e, "Olusturan", olusturan);
        Element d = Xml.ekle(e, "Dagitimlar");
        for (CTDagitim x : dagitimlar) Xml.alanYaz(d, "Dagitim", x);
        return Xml.yaz(e);
    }
}
