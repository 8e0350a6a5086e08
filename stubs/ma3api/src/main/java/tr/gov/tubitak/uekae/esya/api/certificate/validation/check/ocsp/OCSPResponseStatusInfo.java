// Stand-in for the e-signature API (MA3): one OCSP response used while validating a certificate.
package tr.gov.tubitak.uekae.esya.api.certificate.validation.check.ocsp;

import tr.gov.tubitak.uekae.esya.api.asn.ocsp.EOCSPResponse;

public class OCSPResponseStatusInfo {

    private final EOCSPResponse response;

    /** response may be null. */
    public OCSPResponseStatusInfo(EOCSPResponse response) {
        this.response = response;
    }

    public EOCSPResponse getOCSPResponse() {
        return response;
    }
}
