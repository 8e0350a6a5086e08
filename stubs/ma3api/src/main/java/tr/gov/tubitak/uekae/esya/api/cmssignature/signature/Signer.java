// Stand-in for the e-signature API (MA3): one SignerInfo of a BaseSignedData (BouncyCastle SignerInformation).
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;

public class Signer {

    private static final String AA = "1.2.840.113549.1.9.16.2.";

    private final BaseSignedData parent;
    private SignerInformation info;

    Signer(BaseSignedData parent, SignerInformation info) {
        this.parent = parent;
        this.info = info;
    }

    public SignerInformation unwrap() {
        return info;
    }

    void setInfo(SignerInformation info) {
        this.info = info;
    }

    /** The certificate of the CMS certificate set matching the SignerInfo's SID; null if absent. */
    public ECertificate getSignerCertificate() {
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> matches = parent.unwrap().getCertificates().getMatches(info.getSID());
        return matches.isEmpty() ? null : new ECertificate(matches.iterator().next());
    }

    public ESignatureType getType() {
        if (has(AA + "48")) {
            return ESignatureType.TYPE_ESAv2;
        }
        if (has(AA + "27") || has("0.4.0.1733.2.4")) {
            return ESignatureType.TYPE_ESA;
        }
        boolean values = has(AA + "23") || has(AA + "24");
        if (has(AA + "25")) {
            return values ? ESignatureType.TYPE_ESXLong_Type1 : ESignatureType.TYPE_ESX_Type1;
        }
        if (has(AA + "26")) {
            return values ? ESignatureType.TYPE_ESXLong_Type2 : ESignatureType.TYPE_ESX_Type2;
        }
        if (values) {
            return ESignatureType.TYPE_ESXLong;
        }
        if (has(AA + "21") || has(AA + "22")) {
            return ESignatureType.TYPE_ESC;
        }
        if (has(AA + "14")) {
            return ESignatureType.TYPE_EST;
        }
        if (has(AA + "15")) {
            return ESignatureType.TYPE_EPES;
        }
        return ESignatureType.TYPE_BES;
    }

    /** Signed then unsigned attributes of this type; never null. */
    public List<EAttribute> getAttribute(Asn1ObjectIdentifier oid) {
        ASN1ObjectIdentifier type = new ASN1ObjectIdentifier(oid.toXMLValue());
        List<EAttribute> out = new ArrayList<>();
        for (AttributeTable table : new AttributeTable[]{info.getSignedAttributes(), info.getUnsignedAttributes()}) {
            if (table != null) {
                ASN1EncodableVector all = table.getAll(type);
                for (int i = 0; i < all.size(); i++) {
                    out.add(new EAttribute(Attribute.getInstance(all.get(i))));
                }
            }
        }
        return out;
    }

    /** Upgrades this SignerInfo in place (only TYPE_EST is asked for). */
    public void convert(ESignatureType type, Map<String, Object> params) throws CMSSignatureException {
        throw new UnsupportedOperationException("CMS upgrade to ES-T/ES-A (RFC 3161 timestamp) is not written yet");
    }

    private boolean has(String oid) {
        return !getAttribute(new Asn1ObjectIdentifier(oid)).isEmpty();
    }
}
