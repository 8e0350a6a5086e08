// Stand-in for the e-signature API (MA3): AdES level of a signature.
package tr.gov.tubitak.uekae.esya.api.signature;

public enum SignatureType {
    ES_BES,
    ES_EPES,
    ES_T,
    ES_C,
    ES_X_Type1,
    ES_X_Type2,
    ES_XL,
    ES_XL_Type1,
    ES_XL_Type2,
    ES_A
}
