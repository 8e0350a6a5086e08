// Stand-in for the e-signature API (MA3): an OCSP response (BouncyCastle OCSPResp).
package tr.gov.tubitak.uekae.esya.api.asn.ocsp;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;

public class EOCSPResponse {

    private final OCSPResp response;

    public EOCSPResponse(OCSPResp response) {
        this.response = response;
    }

    public OCSPResp unwrap() {
        return response;
    }

    /** The decoded basic response; null if the response carries none. */
    public EBasicOCSPResponse getBasicOCSPResponse() {
        try {
            Object o = response.getResponseObject();
            return o instanceof BasicOCSPResp ? new EBasicOCSPResponse((BasicOCSPResp) o) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
