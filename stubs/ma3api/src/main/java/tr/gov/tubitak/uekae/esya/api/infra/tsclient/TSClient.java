// Stand-in for the e-signature API (MA3): RFC 3161 timestamp client.
package tr.gov.tubitak.uekae.esya.api.infra.tsclient;

import tr.gov.tubitak.uekae.esya.api.asn.pkixtsp.ETimeStampResponse;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class TSClient {

    /** A timestamp response over the given digest (computed with settings' digest algorithm). */
    public ETimeStampResponse timestamp(byte[] digest, TSSettings settings) throws ESYAException {
        throw new UnsupportedOperationException("RFC 3161 timestamping (in-process TSA) is not written yet");
    }
}
