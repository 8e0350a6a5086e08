// Stand-in for the e-Yazisma package API: a legal entity; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.IdentifierType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTTuzelSahis {
    private NameType adi;
    private IdentifierType id;
    private CTIletisimBilgisi iletisimBilgisi;

    public NameType getAdi() { return adi; }
    public void setAdi(NameType v) { adi = v; }
    public IdentifierType getId() { return id; }
    public void setId(IdentifierType v) { id = v; }
    public CTIletisimBilgisi getIletisimBilgisi() { return iletisimBilgisi; }
    public void setIletisimBilgisi(CTIletisimBilgisi v) { iletisimBilgisi = v; }
}
