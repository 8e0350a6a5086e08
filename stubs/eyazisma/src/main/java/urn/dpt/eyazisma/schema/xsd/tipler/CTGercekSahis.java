// Stand-in for the e-Yazisma package API: a natural person; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class CTGercekSahis {
    private CTKisi kisi;
    private String tckn;
    private TextType gorev;
    private CTIletisimBilgisi iletisimBilgisi;

    public CTKisi getKisi() { return kisi; }
    public void setKisi(CTKisi v) { kisi = v; }
    public String getTCKN() { return tckn; }
    public void setTCKN(String v) { tckn = v; }
    public TextType getGorev() { return gorev; }
    public void setGorev(TextType v) { gorev = v; }
    public CTIletisimBilgisi getIletisimBilgisi() { return iletisimBilgisi; }
    public void setIletisimBilgisi(CTIletisimBilgisi v) { iletisimBilgisi = v; }
}
