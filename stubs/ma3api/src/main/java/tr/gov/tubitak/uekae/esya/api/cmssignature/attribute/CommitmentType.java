// Stand-in for the e-signature API (MA3): CAdES commitment types (id-cti-ets-proofOf*).
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

public enum CommitmentType {
    ORIGIN("1.2.840.113549.1.9.16.6.1"),
    RECEIPT("1.2.840.113549.1.9.16.6.2"),
    DELIVERY("1.2.840.113549.1.9.16.6.3"),
    SENDER("1.2.840.113549.1.9.16.6.4"),
    APPROVAL("1.2.840.113549.1.9.16.6.5"),
    CREATION("1.2.840.113549.1.9.16.6.6");

    private final String oid;

    CommitmentType(String oid) {
        this.oid = oid;
    }

    String oid() {
        return oid;
    }

    static CommitmentType fromOid(String oid) {
        for (CommitmentType t : values()) {
            if (t.oid.equals(oid)) {
                return t;
            }
        }
        return null;
    }
}
