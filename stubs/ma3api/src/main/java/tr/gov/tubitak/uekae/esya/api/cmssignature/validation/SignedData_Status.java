// Stand-in for the e-signature API (MA3): overall verdict on a CMS SignedData.
package tr.gov.tubitak.uekae.esya.api.cmssignature.validation;

public enum SignedData_Status {
    ALL_VALID,
    CONTAINS_INVALID
}
