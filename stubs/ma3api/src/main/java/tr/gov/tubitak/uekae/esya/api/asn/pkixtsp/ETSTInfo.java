// Stand-in for the e-signature API (MA3): the TSTInfo of an RFC 3161 token (BouncyCastle TimeStampTokenInfo).
package tr.gov.tubitak.uekae.esya.api.asn.pkixtsp;

import java.util.Calendar;

import org.bouncycastle.tsp.TimeStampTokenInfo;

public class ETSTInfo {

    private final TimeStampTokenInfo info;

    public ETSTInfo(TimeStampTokenInfo info) {
        this.info = info;
    }

    public TimeStampTokenInfo unwrap() {
        return info;
    }

    public Calendar getTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(info.getGenTime());
        return c;
    }
}
