// Stand-in for the e-signature API (MA3): one timestamp found in a signature.
package tr.gov.tubitak.uekae.esya.api.signature.attribute;

import tr.gov.tubitak.uekae.esya.api.asn.pkixtsp.ETSTInfo;

public abstract class TimestampInfo {

    public abstract ETSTInfo getTSTInfo();
}
