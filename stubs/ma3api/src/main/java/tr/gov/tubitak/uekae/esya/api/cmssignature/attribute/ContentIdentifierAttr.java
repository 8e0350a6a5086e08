// Stand-in for the e-signature API (MA3): the content-identifier signed attribute.
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ess.ContentIdentifier;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;

public class ContentIdentifierAttr {

    public static final Asn1ObjectIdentifier OID = new Asn1ObjectIdentifier("1.2.840.113549.1.9.16.2.7");

    private ContentIdentifierAttr() {
    }

    /** The signed attribute holding identifier, to give BaseSignedData.addSigner. */
    public static EAttribute toAttribute(byte[] identifier) {
        return new EAttribute(new Attribute(new ASN1ObjectIdentifier(OID.toXMLValue()),
                new DERSet(new ContentIdentifier(identifier))));
    }

    /** The octets of the ContentIdentifier OCTET STRING. */
    public static byte[] toIdentifier(EAttribute attr) throws CMSSignatureException {
        try {
            return ContentIdentifier.getInstance(attr.unwrap().getAttrValues().getObjectAt(0)).getValue().getOctets();
        } catch (Exception e) {
            throw new CMSSignatureException("Not a content-identifier attribute: " + e.getMessage(), e);
        }
    }
}
