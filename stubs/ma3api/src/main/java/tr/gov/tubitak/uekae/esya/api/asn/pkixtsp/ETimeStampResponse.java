// Stand-in for the e-signature API (MA3): an RFC 3161 TimeStampResp (BouncyCastle TimeStampResponse).
package tr.gov.tubitak.uekae.esya.api.asn.pkixtsp;

import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EContentInfo;

public class ETimeStampResponse {

    private final TimeStampResponse response;

    public ETimeStampResponse(TimeStampResponse response) {
        this.response = response;
    }

    public TimeStampResponse unwrap() {
        return response;
    }

    /** The timeStampToken (a CMS ContentInfo); null if the TSA granted none. */
    public EContentInfo getContentInfo() {
        TimeStampToken token = response.getTimeStampToken();
        return token == null ? null : new EContentInfo(token.toCMSSignedData().toASN1Structure());
    }
}
