// Stand-in for the e-signature API (MA3): a CMS attribute (BouncyCastle Attribute).
package tr.gov.tubitak.uekae.esya.api.asn.cms;

import org.bouncycastle.asn1.cms.Attribute;

public class EAttribute {

    private final Attribute attribute;

    public EAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public Attribute unwrap() {
        return attribute;
    }
}
