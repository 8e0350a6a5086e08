// Stand-in for the e-signature API (MA3): a parsed CMS SignedData (BouncyCastle CMSSignedData).
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.RuntimeOperatorException;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

public class BaseSignedData {

    private CMSSignedData signedData;
    private final List<Signer> signers = new ArrayList<>();
    private ISignable content;
    private boolean attached;

    /** A SignedData to be made: addContent, then addSigner. */
    public BaseSignedData() {
    }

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

    /** The content to sign: encapsulated when attached, else only its SHA-256 digest is signed (a hash-only ISignable will do). */
    public void addContent(ISignable content, boolean attached) {
        this.content = content;
        this.attached = attached;
    }

    /**
     * Signs the content with signer (the token) as a CAdES-BES SignerInfo: signed attributes content-type,
     * signing-time, message-digest (SHA-256), CMS algorithm protection, signing-certificate-v2, then the
     * optional ones (e.g. CommitmentTypeIndicationAttr.toAttribute, ContentIdentifierAttr.toAttribute).
     * On a parsed SignedData the new SignerInfo goes beside the ones already there (a parallel signature
     * over the same content). Only TYPE_BES is made here; params are not used.
     */
    public void addSigner(ESignatureType type, ECertificate cert, BaseSigner signer, List<EAttribute> optionalAttributes,
            Map<String, Object> params) throws CMSSignatureException {
        // Only TYPE_BES is signed here, and params is ignored. The MA3 API also signs at TYPE_EST
        // and higher through this call, getting its timestamp from P_TSS_INFO in params.
        if (type != ESignatureType.TYPE_BES) {
            throw new CMSSignatureException("Only TYPE_BES is made when signing, not " + type);
        }
        if (content == null && (signedData == null || signedData.getSignedContent() == null)) {
            throw new CMSSignatureException("No content to sign");
        }
        try {
            byte[] digest = content != null ? content.getMessageDigest(DigestAlg.SHA256)
                    : MessageDigest.getInstance("SHA-256").digest((byte[]) signedData.getSignedContent().getContent());
            X509CertificateHolder holder = cert.unwrap();
            ASN1EncodableVector attrs = new ASN1EncodableVector();
            ESSCertIDv2 certId = new ESSCertIDv2(MessageDigest.getInstance("SHA-256").digest(holder.getEncoded()),
                    new IssuerSerial(new GeneralNames(new GeneralName(holder.getIssuer())), holder.getSerialNumber()));
            attrs.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                    new DERSet(new SigningCertificateV2(new ESSCertIDv2[]{certId}))));
            if (optionalAttributes != null) {
                for (EAttribute a : optionalAttributes) {
                    attrs.add(a.unwrap());
                }
            }
            AlgorithmIdentifier sha256 = new DefaultDigestAlgorithmIdentifierFinder().find("SHA-256");
            DigestCalculator given = new DigestCalculator() {
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return sha256;
                }

                public OutputStream getOutputStream() {
                    return OutputStream.nullOutputStream();
                }

                public byte[] getDigest() {
                    return digest.clone();
                }
            };
            AlgorithmIdentifier sigAlg = new DefaultSignatureAlgorithmIdentifierFinder().find(signer.getAlgorithmName());
            ContentSigner onToken = new ContentSigner() {
                private final ByteArrayOutputStream tbs = new ByteArrayOutputStream();

                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return sigAlg;
                }

                public OutputStream getOutputStream() {
                    return tbs;
                }

                public byte[] getSignature() {
                    try {
                        return signer.sign(tbs.toByteArray());
                    } catch (Exception e) {
                        throw new RuntimeOperatorException("Signing on the token failed: " + e.getMessage(), e);
                    }
                }
            };
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(alg -> given)
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attrs)))
                    .build(onToken, holder));
            CMSSignedData made;
            if (content == null) {
                gen.addSigners(signedData.getSignerInfos());
                gen.addCertificates(signedData.getCertificates());
                if (!signedData.getCertificates().getMatches(null).contains(holder)) {
                    gen.addCertificate(holder);
                }
                made = gen.generate(signedData.getSignedContent(), true);
            } else {
                gen.addCertificate(holder);
                made = attached ? gen.generate(new CMSProcessableByteArray(content.getContentData()), true)
                        : gen.generate(new CMSAbsentContent(), false);
            }
            signers.clear();
            init(new CMSSignedData(made.getEncoded("DER")));
        } catch (Exception e) {
            throw new CMSSignatureException("CAdES signing failed: " + e.getMessage(), e);
        }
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
