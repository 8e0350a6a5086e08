// Stand-in for the e-signature API (MA3): one signature inside a container (a PDF signature dictionary).
package tr.gov.tubitak.uekae.esya.api.signature;

import java.util.Calendar;
import java.util.List;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.signature.attribute.CertValidationValues;
import tr.gov.tubitak.uekae.esya.api.signature.attribute.TimestampInfo;

public interface Signature {

    ECertificate getSignerCertificate();

    /** Declared signing time; null if none. */
    Calendar getSigningTime();

    SignatureType getSignatureType();

    /** Embedded validation data; null if none. */
    CertValidationValues getCertValidationValues();

    List<TimestampInfo> getAllTimestampInfos();

    void upgrade(SignatureType type) throws SignatureException;
}
