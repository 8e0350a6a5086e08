// Stand-in for the e-signature API (MA3): an X.500 name (BouncyCastle X500Name).
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public class EName {

    private final X500Name name;

    public EName(X500Name name) {
        this.name = name;
    }

    public X500Name unwrap() {
        return name;
    }

    public String getCommonNameAttribute() {
        return attribute(BCStyle.CN);
    }

    public String getOrganizationNameAttribute() {
        return attribute(BCStyle.O);
    }

    /** serialNumber RDN (2.5.4.5), the TC kimlik no of a person certificate; null if absent. */
    public String getSerialNumberAttribute() {
        return attribute(BCStyle.SERIALNUMBER);
    }

    private String attribute(ASN1ObjectIdentifier type) {
        if (name == null) {
            return null;
        }
        for (RDN rdn : name.getRDNs(type)) {
            for (AttributeTypeAndValue tv : rdn.getTypesAndValues()) {
                if (type.equals(tv.getType())) {
                    ASN1Encodable v = tv.getValue();
                    return v instanceof ASN1String ? ((ASN1String) v).getString() : IETFUtils.valueToString(v);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name == null ? "" : name.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EName && java.util.Objects.equals(((EName) o).name, name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
