// Stand-in for the e-Yazisma package API: one distribution (recipient) entry; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.dpt.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.dpt.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;

public class CTDagitim {
    private CTGercekSahis gercekSahis;
    private CTTuzelSahis tuzelSahis;
    private CTKurumKurulus kurumKurulus;
    private STKodIvedilik ivedilik;
    private STKodDagitimTuru dagitimTuru;

    public CTGercekSahis getGercekSahis() { return gercekSahis; }
    public void setGercekSahis(CTGercekSahis v) { gercekSahis = v; }
    public CTTuzelSahis getTuzelSahis() { return tuzelSahis; }
    public void setTuzelSahis(CTTuzelSahis v) { tuzelSahis = v; }
    public CTKurumKurulus getKurumKurulus() { return kurumKurulus; }
    public void setKurumKurulus(CTKurumKurulus v) { kurumKurulus = v; }
    public STKodIvedilik getIvedilik() { return ivedilik; }
    public void setIvedilik(STKodIvedilik v) { ivedilik = v; }
    public STKodDagitimTuru getDagitimTuru() { return dagitimTuru; }
    public void setDagitimTuru(STKodDagitimTuru v) { dagitimTuru = v; }
}
