// Stand-in for the e-signature API (MA3): verdict on one signature.
package tr.gov.tubitak.uekae.esya.api.signature;

public enum ValidationResultType {
    VALID,
    INCOMPLETE,
    INVALID
}
