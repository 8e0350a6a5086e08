// Stand-in for the e-signature API (MA3): the indexed extension list of a certificate.
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extensions;

public class EExtensions {

    private final Extensions extensions;
    private final ASN1ObjectIdentifier[] oids;

    /** extensions may be null (no extensions). */
    public EExtensions(Extensions extensions) {
        this.extensions = extensions;
        this.oids = extensions == null ? new ASN1ObjectIdentifier[0] : extensions.getExtensionOIDs();
    }

    public Extensions unwrap() {
        return extensions;
    }

    public int getExtensionCount() {
        return oids.length;
    }

    public EExtension getExtension(int i) {
        return new EExtension(extensions.getExtension(oids[i]));
    }
}
