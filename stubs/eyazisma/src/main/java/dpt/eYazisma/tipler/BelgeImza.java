// Stand-in for the e-Yazisma package API: the BelgeImza.xml part (the list of signers).
package dpt.eYazisma.tipler;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import urn.dpt.eyazisma.schema.xsd.tipler.CTImza;

public class BelgeImza {
    private final List<CTImza> imzalar = new ArrayList<>();

    BelgeImza() {}

    public List<CTImza> imzalariAl() { return imzalar; }

    public void imzaEkle(CTImza imza) { imzalar.add(imza); }

    static BelgeImza oku(byte[] xml) throws Exception {
        BelgeImza b = new BelgeImza();
        for (Element k : Xml.cocuklar(Xml.oku(xml), "Imza")) b.imzalar.add((CTImza) Xml.degerOku(k, CTImza.class));
        return b;
    }

    byte[] yaz() throws Exception {
        Element e = Xml.kok(null, "BelgeImza");
        for (CTImza i : imzalar) Xml.alanYaz(e, "Imza", i);
        return Xml.yaz(e);
    }
}
