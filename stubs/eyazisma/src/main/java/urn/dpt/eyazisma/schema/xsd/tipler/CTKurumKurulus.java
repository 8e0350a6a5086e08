// Stand-in for the e-Yazisma package API: a public institution; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTKurumKurulus {
    private NameType adi;
    private String kkk;
    private CTIletisimBilgisi iletisimBilgisi;

    public NameType getAdi() { return adi; }
    public void setAdi(NameType v) { adi = v; }
    public String getKKK() { return kkk; }
    public void setKKK(String v) { kkk = v; }
    public CTIletisimBilgisi getIletisimBilgisi() { return iletisimBilgisi; }
    public void setIletisimBilgisi(CTIletisimBilgisi v) { iletisimBilgisi = v; }
}
