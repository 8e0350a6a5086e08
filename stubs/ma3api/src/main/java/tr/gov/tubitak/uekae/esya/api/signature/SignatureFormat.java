// Stand-in for the e-signature API (MA3): container formats.
package tr.gov.tubitak.uekae.esya.api.signature;

public enum SignatureFormat {
    /**
     * Only PAdES is listed in this stub; MA3 also has CAdES and XAdES.
     */
    PAdES
}
