// Stand-in for the e-signature API (MA3): an ASN.1 object identifier value (dotted text).
package com.objsys.asn1j.runtime;

import java.util.Objects;

public class Asn1ObjectIdentifier {

    private final String id;

    public Asn1ObjectIdentifier(String dotted) {
        this.id = Objects.requireNonNull(dotted).trim();
    }

    public String toXMLValue() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asn1ObjectIdentifier && ((Asn1ObjectIdentifier) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
