// Stand-in for the e-signature API (MA3): the commitment-type-indication signed attribute.
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class CommitmentTypeIndicationAttr {

    public static final Asn1ObjectIdentifier OID = new Asn1ObjectIdentifier("1.2.840.113549.1.9.16.2.16");

    private CommitmentTypeIndicationAttr() {
    }

    /** The signed attribute for type, to give BaseSignedData.addSigner. */
    public static EAttribute toAttribute(CommitmentType type) {
        return new EAttribute(new Attribute(new ASN1ObjectIdentifier(OID.toXMLValue()),
                new DERSet(new CommitmentTypeIndication(new ASN1ObjectIdentifier(type.oid())))));
    }

    public static CommitmentType toCommitmentType(EAttribute attr) throws ESYAException {
        try {
            CommitmentTypeIndication cti = CommitmentTypeIndication.getInstance(
                    attr.unwrap().getAttrValues().getObjectAt(0));
            CommitmentType type = CommitmentType.fromOid(cti.getCommitmentTypeId().getId());
            if (type == null) {
                throw new ESYAException("Unknown commitment type " + cti.getCommitmentTypeId().getId());
            }
            return type;
        } catch (ESYAException e) {
            throw e;
        } catch (Exception e) {
            throw new ESYAException("Not a commitment-type-indication attribute: " + e.getMessage(), e);
        }
    }
}
