// Stand-in for the e-Yazisma package API: the creator of a package (one or more party kinds); each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

public class CTOlusturan {
    private CTGercekSahis gercekSahis;
    private CTTuzelSahis tuzelSahis;
    private CTKurumKurulus kurumKurulus;

    public CTGercekSahis getGercekSahis() { return gercekSahis; }
    public void setGercekSahis(CTGercekSahis v) { gercekSahis = v; }
    public CTTuzelSahis getTuzelSahis() { return tuzelSahis; }
    public void setTuzelSahis(CTTuzelSahis v) { tuzelSahis = v; }
    public CTKurumKurulus getKurumKurulus() { return kurumKurulus; }
    public void setKurumKurulus(CTKurumKurulus v) { kurumKurulus = v; }
}
