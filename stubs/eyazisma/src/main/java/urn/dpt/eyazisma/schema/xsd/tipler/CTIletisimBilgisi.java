// Stand-in for the e-Yazisma package API: contact details; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class CTIletisimBilgisi {
    private TextType adres;
    private NameType ilce;
    private NameType il;
    private NameType ulke;
    private String ePosta;
    private String telefon;
    private String faks;
    private String webAdresi;

    public TextType getAdres() { return adres; }
    public void setAdres(TextType v) { adres = v; }
    public NameType getIlce() { return ilce; }
    public void setIlce(NameType v) { ilce = v; }
    public NameType getIl() { return il; }
    public void setIl(NameType v) { il = v; }
    public NameType getUlke() { return ulke; }
    public void setUlke(NameType v) { ulke = v; }
    public String getEPosta() { return ePosta; }
    public void setEPosta(String v) { ePosta = v; }
    public String getTelefon() { return telefon; }
    public void setTelefon(String v) { telefon = v; }
    public String getFaks() { return faks; }
    public void setFaks(String v) { faks = v; }
    public String getWebAdresi() { return webAdresi; }
    public void setWebAdresi(String v) { webAdresi = v; }
}
