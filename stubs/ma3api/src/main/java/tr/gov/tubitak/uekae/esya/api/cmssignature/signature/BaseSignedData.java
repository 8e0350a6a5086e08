// Stand-in for the e-signature API (MA3): a parsed CMS SignedData (BouncyCastle CMSSignedData).
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;

public class BaseSignedData {

    private CMSSignedData signedData;
    private final List<Signer> signers = new ArrayList<>();

    /** DER ContentInfo(SignedData); bytes after the first object (e.g. PDF /Contents padding) are ignored. */
    public BaseSignedData(byte[] contentInfo) throws CMSSignatureException {
        if (contentInfo == null || contentInfo.length == 0) {
            throw new CMSSignatureException("No CMS data");
        }
        try (ASN1InputStream in = new ASN1InputStream(contentInfo)) {
            init(new CMSSignedData(ContentInfo.getInstance(in.readObject())));
        } catch (Exception e) {
            throw new CMSSignatureException("Not a CMS SignedData: " + e.getMessage(), e);
        }
    }

    public BaseSignedData(CMSSignedData signedData) {
        init(signedData);
    }

    private void init(CMSSignedData sd) {
        this.signedData = sd;
        for (SignerInformation si : sd.getSignerInfos().getSigners()) {
            signers.add(new Signer(this, si));
        }
    }

    public CMSSignedData unwrap() {
        return signedData;
    }

    /** Top-level signers, in SignerInfos order. */
    public List<Signer> getSignerList() throws CMSSignatureException {
        return Collections.unmodifiableList(signers);
    }

    public byte[] getEncoded() {
        try {
            return signedData.getEncoded();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts an upgraded SignerInfo in place of the signer's current one. */
    void replaceSigner(Signer signer, SignerInformation upgraded) {
        List<SignerInformation> infos = new ArrayList<>();
        for (SignerInformation si : signedData.getSignerInfos().getSigners()) {
            infos.add(si == signer.unwrap() ? upgraded : si);
        }
        signedData = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(infos));
        signer.setInfo(upgraded);
    }
}
