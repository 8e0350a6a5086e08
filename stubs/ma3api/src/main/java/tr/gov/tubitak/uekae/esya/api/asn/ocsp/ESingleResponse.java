// Stand-in for the e-signature API (MA3): one SingleResponse of an OCSP reply.
package tr.gov.tubitak.uekae.esya.api.asn.ocsp;

import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;

public class ESingleResponse {

    private final SingleResp response;

    public ESingleResponse(SingleResp response) {
        this.response = response;
    }

    public SingleResp unwrap() {
        return response;
    }

    public ECertID getCertID() {
        return new ECertID(response.getCertID());
    }

    /** 1 good, 2 revoked, 3 unknown. */
    public int getCertificateStatus() {
        CertificateStatus status = response.getCertStatus();
        if (status == CertificateStatus.GOOD) {
            return 1;
        }
        return status instanceof RevokedStatus ? 2 : 3;
    }
}
