// Stand-in for the e-signature API (MA3): verdict on a whole container.
package tr.gov.tubitak.uekae.esya.api.signature;

public enum ContainerValidationResultType {
    ALL_VALID,
    CONTAINS_INCOMPLETE,
    CONTAINS_INVALID
}
