// Stand-in for the e-signature API (MA3): one PDF signature dictionary (a CMS signature or a document timestamp).
package tr.gov.tubitak.uekae.esya.api.pades.pdfbox;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Hex;

import tr.gov.tubitak.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.CAdESTimestamps;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidation;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedData_Status;
import tr.gov.tubitak.uekae.esya.api.signature.Signature;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;
import tr.gov.tubitak.uekae.esya.api.signature.attribute.CertValidationValues;
import tr.gov.tubitak.uekae.esya.api.signature.attribute.TimestampInfo;

/**
 * Level: ES_A when a document timestamp after it covers DSS validation data for it (or its CMS holds an
 * archive timestamp); ES_XL when the DSS holds its validation data and it has a timestamp; ES_T when its CMS
 * has a signature timestamp or a later document timestamp covers it; ES_EPES with a signature-policy
 * attribute; else ES_BES.
 */
final class PAdESSignature implements Signature {

    private final PAdESContainer container;
    private final int[] byteRange;
    private final boolean rangeOk;
    private final byte[] cms;
    private final byte[] signedContent;
    private final CMSSignedData signedData;
    private final SignerInformation signer;
    private final X509CertificateHolder cert;
    private final TimeStampToken token;
    private final Calendar pdfDate;
    private final String name;

    PAdESSignature(PAdESContainer container, PDSignature s, byte[] pdf) throws SignatureException {
        this.container = container;
        this.byteRange = s.getByteRange();
        if (byteRange == null || byteRange.length != 4) {
            throw new SignatureException("Signature without a valid /ByteRange");
        }
        rangeOk = byteRange[0] == 0 && byteRange[1] < byteRange[2] && (long) byteRange[2] + byteRange[3] <= pdf.length
                && pdf[byteRange[1]] == '<' && pdf[byteRange[2] - 1] == '>';
        BaseSignedData bsd = new BaseSignedData(s.getContents());
        cms = bsd.getEncoded();
        signedData = bsd.unwrap();
        signer = signedData.getSignerInfos().getSigners().iterator().next();
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> m = signedData.getCertificates().getMatches(signer.getSID());
        if (m.isEmpty()) {
            throw new SignatureException("Signer certificate not found in a PDF signature");
        }
        cert = m.iterator().next();
        try {
            token = "ETSI.RFC3161".equals(s.getSubFilter()) ? new TimeStampToken(signedData) : null;
            signedContent = s.getSignedContent(pdf);
        } catch (Exception e) {
            throw new SignatureException("Unreadable PDF signature: " + e.getMessage(), e);
        }
        pdfDate = s.getSignDate();
        name = s.getName() != null ? s.getName() : cert.getSubject().toString();
    }

    long revisionEnd() {
        return (long) byteRange[2] + byteRange[3];
    }

    boolean isDocumentTimestamp() {
        return token != null;
    }

    /** Upper-case hex SHA-1 of the CMS: the key of this signature's DSS VRI entry. */
    String vriKey() {
        try {
            return Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(cms)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    X509CertificateHolder signerCertificate() {
        return cert;
    }

    @SuppressWarnings("unchecked")
    Collection<X509CertificateHolder> certificatePool() {
        return signedData.getCertificates().getMatches(null);
    }

    @SuppressWarnings("unchecked")
    Collection<X509CRLHolder> crls() {
        return signedData.getCRLs().getMatches(null);
    }

    @Override
    public ECertificate getSignerCertificate() {
        return new ECertificate(cert);
    }

    /** A document timestamp's time; else the CMS signing-time attribute; else the PDF /M entry. */
    @Override
    public Calendar getSigningTime() {
        if (token != null) {
            return new ETSTInfo(token.getTimeStampInfo()).getTime();
        }
        Calendar t = null;
        Attribute a = signer.getSignedAttributes() == null ? null
                : signer.getSignedAttributes().get(org.bouncycastle.asn1.cms.CMSAttributes.signingTime);
        if (a != null) {
            t = Calendar.getInstance();
            t.setTime(org.bouncycastle.asn1.cms.Time.getInstance(a.getAttrValues().getObjectAt(0)).getDate());
        }
        return t != null ? t : pdfDate;
    }

    @Override
    public SignatureType getSignatureType() {
        if (token != null) {
            return SignatureType.ES_T;
        }
        List<PAdESSignature> later = container.documentTimestampsAfter(this);
        boolean archive = !unsignedTokens(true).isEmpty();
        for (PAdESSignature ts : later) {
            archive |= container.coveredByTimestamp(this, ts);
        }
        boolean values = container.validationValues(this) != null;
        boolean t = !later.isEmpty() || !unsignedTokens(false).isEmpty();
        if (archive) {
            return SignatureType.ES_A;
        }
        if (values && t) {
            return SignatureType.ES_XL;
        }
        if (t) {
            return SignatureType.ES_T;
        }
        boolean policy = signer.getSignedAttributes() != null
                && signer.getSignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_ets_sigPolicyId) != null;
        return policy ? SignatureType.ES_EPES : SignatureType.ES_BES;
    }

    @Override
    public CertValidationValues getCertValidationValues() {
        return container.validationValues(this);
    }

    /** Own token (document timestamp), CMS signature/archive timestamps, then later document timestamps. */
    @Override
    public List<TimestampInfo> getAllTimestampInfos() {
        List<TimeStampToken> tokens = new ArrayList<>();
        if (token != null) {
            tokens.add(token);
        }
        tokens.addAll(unsignedTokens(false));
        tokens.addAll(unsignedTokens(true));
        for (PAdESSignature ts : container.documentTimestampsAfter(this)) {
            tokens.add(ts.token);
        }
        List<TimestampInfo> out = new ArrayList<>();
        for (TimeStampToken t : tokens) {
            out.add(new TimestampInfo() {
                @Override
                public ETSTInfo getTSTInfo() {
                    return new ETSTInfo(t.getTimeStampInfo());
                }
            });
        }
        return out;
    }

    /** ES_T: a document timestamp (nothing to do when already timestamped); ES_A: DSS, then a document timestamp. */
    @Override
    public void upgrade(SignatureType type) throws SignatureException {
        if (type == SignatureType.ES_T) {
            SignatureType now = getSignatureType();
            if (now == SignatureType.ES_BES || now == SignatureType.ES_EPES) {
                container.addDocumentTimestamp();
            }
        } else if (type == SignatureType.ES_A) {
            container.addValidationData(this);
            container.addDocumentTimestamp();
        } else {
            throw new SignatureException("Upgrade to " + type + " is not supported");
        }
    }

    /** Signature verdict: byte range, CMS (signature, certificate, embedded timestamps) and, for a document timestamp, its imprint. */
    tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignatureValidationResult verify(ValidationPolicy policy) {
        Map<String, Object> params = new HashMap<>();
        params.put(EParameters.P_CERT_VALIDATION_POLICY, policy);
        if (token == null) {
            params.put(EParameters.P_EXTERNAL_CONTENT, new SignableByteArray(signedContent));
        }
        StringBuilder d = new StringBuilder(token != null ? "Document Timestamp : " : "PDF Signature : ").append(name)
                .append("\r\nSignature Type : ").append(getSignatureType())
                .append("\r\nByte Range : ").append(rangeOk ? "VALID " : "INVALID ").append(Arrays.toString(byteRange)).append("\r\n");
        boolean ok = rangeOk;
        CertificateStatusInfo status = new CertificateStatusInfo(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false);
        try {
            SignedDataValidationResult r = new SignedDataValidation().verify(cms, params);
            List<tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignatureValidationResult> all = r.getSDValidationResults();
            ok &= r.getSDStatus() == SignedData_Status.ALL_VALID;
            status = all.get(0).getCertificateStatusInfo();
            String cmsDetails = all.get(0).getDetails();
            d.append(cmsDetails.substring(cmsDetails.indexOf("\r\n") + 2)); // its first line is the CMS level
            for (int i = 1; i < all.size(); i++) {
                d.append("\r\nTimestamp Signer : ").append(all.get(i).getSignerCertificate().getSubject())
                        .append(" : ").append(all.get(i).getResultType()).append("\r\n").append(all.get(i).getDetails());
            }
        } catch (CMSSignatureException e) {
            ok = false;
            d.append("Signature Check : INVALID (").append(e.getMessage()).append(")");
        }
        if (token != null) {
            boolean imprint = CAdESTimestamps.imprintMatches(token, signedContent);
            ok &= imprint;
            d.append("\r\nMessage Imprint Check : ").append(imprint ? "VALID" : "INVALID");
        }
        return new tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignatureValidationResult(getSignerCertificate(),
                getSigningTime(), ok ? ValidationResultType.VALID : ValidationResultType.INVALID, status, d.toString());
    }

    private List<TimeStampToken> unsignedTokens(boolean archive) {
        List<TimeStampToken> out = new ArrayList<>();
        ASN1Set set = signer.toASN1Structure().getUnauthenticatedAttributes();
        if (set != null) {
            for (ASN1Encodable e : set) {
                Attribute a = Attribute.getInstance(e);
                if (archive ? CAdESTimestamps.isArchive(a.getAttrType()) : CAdESTimestamps.SIGNATURE_TS.equals(a.getAttrType())) {
                    out.add(CAdESTimestamps.token(a));
                }
            }
        }
        return out;
    }
}
