// Stand-in for the e-Yazisma package API: a signer entry of BelgeImza; each property is the XML element of the same name.
package urn.dpt.eyazisma.schema.xsd.tipler;

public class CTImza {
    private CTGercekSahis imzalayan;

    public CTGercekSahis getImzalayan() { return imzalayan; }
    public void setImzalayan(CTGercekSahis v) { imzalayan = v; }
}
