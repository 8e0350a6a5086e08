// Stand-in for the e-signature API (MA3): tbsResponseData of a BasicOCSPResponse.
package tr.gov.tubitak.uekae.esya.api.asn.ocsp;

import java.util.Calendar;

import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;

import tr.gov.tubitak.uekae.esya.api.asn.x509.EName;

public class EResponseData {

    private final BasicOCSPResp response;

    public EResponseData(BasicOCSPResp response) {
        this.response = response;
    }

    /** The version field as encoded (0 = v1). */
    public long getVersion() {
        return response.getVersion() - 1L;
    }

    /** Responder name when the responder is identified by name; null when identified by key. */
    public EName getResponderIdByName() {
        ResponderID id = response.getResponderId().toASN1Primitive();
        return id.getName() == null ? null : new EName(id.getName());
    }

    public ESingleResponse[] getResponses() {
        SingleResp[] single = response.getResponses();
        ESingleResponse[] out = new ESingleResponse[single.length];
        for (int i = 0; i < single.length; i++) {
            out[i] = new ESingleResponse(single[i]);
        }
        return out;
    }

    /** producedAt (the name keeps the API's spelling). */
    public Calendar getProducetAt() {
        Calendar c = Calendar.getInstance();
        c.setTime(response.getProducedAt());
        return c;
    }
}
