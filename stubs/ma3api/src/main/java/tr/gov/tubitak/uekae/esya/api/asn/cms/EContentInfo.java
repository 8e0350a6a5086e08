// Stand-in for the e-signature API (MA3): a CMS ContentInfo (BouncyCastle ContentInfo).
package tr.gov.tubitak.uekae.esya.api.asn.cms;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.cms.ContentInfo;

public class EContentInfo {

    private final ContentInfo contentInfo;

    public EContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public ContentInfo unwrap() {
        return contentInfo;
    }

    /** DER of the ContentInfo. */
    public byte[] getEncoded() {
        try {
            return contentInfo.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
