// Stand-in for the e-signature API (MA3): one X.509 extension (BouncyCastle Extension).
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.x509.Extension;

public class EExtension {

    private final Extension extension;

    public EExtension(Extension extension) {
        this.extension = extension;
    }

    public Extension unwrap() {
        return extension;
    }

    public Asn1ObjectIdentifier getIdentifier() {
        return new Asn1ObjectIdentifier(extension.getExtnId().getId());
    }

    /** The extnValue octets, i.e. the DER of the extension content. */
    public byte[] getValue() {
        return extension.getExtnValue().getOctets();
    }
}
