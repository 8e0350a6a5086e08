// Stand-in for the e-Yazisma package API: the name parts of a person; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class CTKisi {
    private TextType onEk;
    private NameType ilkAdi;
    private NameType ikinciAdi;
    private NameType soyadi;
    private NameType unvan;

    public TextType getOnEk() { return onEk; }
    public void setOnEk(TextType v) { onEk = v; }
    public NameType getIlkAdi() { return ilkAdi; }
    public void setIlkAdi(NameType v) { ilkAdi = v; }
    public NameType getIkinciAdi() { return ikinciAdi; }
    public void setIkinciAdi(NameType v) { ikinciAdi = v; }
    public NameType getSoyadi() { return soyadi; }
    public void setSoyadi(NameType v) { soyadi = v; }
    public NameType getUnvan() { return unvan; }
    public void setUnvan(NameType v) { unvan = v; }
}
