// Stand-in for the e-signature API (MA3): a BasicOCSPResponse (BouncyCastle BasicOCSPResp).
package tr.gov.tubitak.uekae.esya.api.asn.ocsp;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;

public class EBasicOCSPResponse {

    private final BasicOCSPResp response;

    public EBasicOCSPResponse(BasicOCSPResp response) {
        this.response = response;
    }

    public BasicOCSPResp unwrap() {
        return response;
    }

    public EResponseData getTbsResponseData() {
        return new EResponseData(response);
    }
}
