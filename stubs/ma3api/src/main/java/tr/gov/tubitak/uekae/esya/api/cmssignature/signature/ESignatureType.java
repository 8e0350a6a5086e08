// Stand-in for the e-signature API (MA3): CAdES level of a SignerInfo.
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

public enum ESignatureType {
    TYPE_BES,
    TYPE_EPES,
    TYPE_EST,
    TYPE_ESC,
    TYPE_ESX_Type1,
    TYPE_ESX_Type2,
    TYPE_ESXLong,
    TYPE_ESXLong_Type1,
    TYPE_ESXLong_Type2,
    TYPE_ESA,
    TYPE_ESAv2
}
