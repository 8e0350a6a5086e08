// Stand-in for the e-signature API (MA3): the CAdES verifier.
package tr.gov.tubitak.uekae.esya.api.cmssignature.validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.Store;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.CAdESTimestamps;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;

public class SignedDataValidation {

    /**
     * Verifies every SignerInfo of the CMS bytes (params: EParameters keys): its signature over the attached
     * content or P_EXTERNAL_CONTENT, its certificate path (offline, CertificateValidation, against
     * P_CERT_VALIDATION_POLICY) at the time of its first valid signature timestamp or now, and each embedded
     * signature or archive timestamp (token signature, TSA certificate, message imprint). The result lists each
     * signer, then the timestamps found on it (as results of their TSA signers).
     */
    public SignedDataValidationResult verify(byte[] contentInfo, Map<String, Object> params) throws CMSSignatureException {
        Map<String, Object> p = params == null ? Map.of() : params;
        BaseSignedData bsd = new BaseSignedData(contentInfo);
        CMSSignedData sd = bsd.unwrap();
        Object external = p.get(EParameters.P_EXTERNAL_CONTENT);
        boolean detached = sd.getSignedContent() == null;
        if (detached && external instanceof ISignable) {
            try {
                sd = new CMSSignedData(new CMSProcessableByteArray(((ISignable) external).getContentData()), sd.toASN1Structure());
            } catch (Exception e) {
                throw new CMSSignatureException("Cannot read the external content: " + e.getMessage(), e);
            }
        }
        ValidationPolicy policy = (ValidationPolicy) p.get(EParameters.P_CERT_VALIDATION_POLICY);
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> pool = sd.getCertificates().getMatches(null);
        @SuppressWarnings("unchecked")
        Collection<X509CRLHolder> crls = sd.getCRLs().getMatches(null);
        TimeStampToken self = asTimestamp(sd);
        List<SignatureValidationResult> results = new ArrayList<>();
        List<SignerInformation> infos = new ArrayList<>(sd.getSignerInfos().getSigners());
        for (int i = 0; i < infos.size(); i++) {
            Signer signer = bsd.getSignerList().get(i);
            SignerInformation si = infos.get(i);
            X509CertificateHolder cert = find(sd.getCertificates(), si);
            if (cert == null) {
                throw new CMSSignatureException("Signer certificate not found in the signed data");
            }
            StringBuilder details = new StringBuilder("Signature Type : ").append(signer.getType()).append("\r\n");
            boolean ok;
            if (detached && !(external instanceof ISignable)) {
                ok = false;
                details.append("Signature Check : INVALID (detached signature, no external content)\r\n");
            } else {
                ok = verifySignature(si, cert, details);
            }
            List<SignatureValidationResult> timestamps = new ArrayList<>();
            Date at = null;
            ASN1Set unsigned = si.toASN1Structure().getUnauthenticatedAttributes();
            if (unsigned != null) {
                for (ASN1Encodable e : unsigned) {
                    Attribute a = Attribute.getInstance(e);
                    boolean signatureTs = CAdESTimestamps.SIGNATURE_TS.equals(a.getAttrType());
                    if (signatureTs || CAdESTimestamps.isArchive(a.getAttrType())) {
                        SignatureValidationResult r = verifyTimestamp(a, signatureTs, bsd.unwrap(), si, policy);
                        timestamps.add(r);
                        if (signatureTs && r.getResultType() == ValidationResultType.VALID
                                && (at == null || r.getSigningTime().getTime().before(at))) {
                            at = r.getSigningTime().getTime();
                        }
                    }
                }
            }
            // This stub checks the path offline, using only the certificates and CRLs carried in
            // the SignedData. MA3 collects certificates and revocation data through the finders
            // named in its validation policy, and those finders may go online.
            CertificateValidation.Result check = CertificateValidation.validate(cert, pool, crls, policy, at == null ? new Date() : at);
            details.append(check);
            Calendar signingTime = signingTime(si);
            if (signingTime == null && self != null) {
                signingTime = calendar(self.getTimeStampInfo().getGenTime());
            }
            results.add(new SignatureValidationResult(new ECertificate(cert), signingTime,
                    ok && check.isValid() ? ValidationResultType.VALID : ValidationResultType.INVALID, check.getStatusInfo(),
                    details.toString()));
            results.addAll(timestamps);
        }
        return new SignedDataValidationResult(results);
    }

    private static SignatureValidationResult verifyTimestamp(Attribute a, boolean signatureTs, CMSSignedData sd,
            SignerInformation si, ValidationPolicy policy) throws CMSSignatureException {
        TimeStampToken token;
        try {
            token = CAdESTimestamps.token(a);
        } catch (IllegalArgumentException e) {
            throw new CMSSignatureException(e.getMessage(), e);
        }
        X509CertificateHolder tsa = find(token.getCertificates(), token.getSID());
        if (tsa == null) {
            tsa = find(sd.getCertificates(), token.getSID());
        }
        if (tsa == null) {
            throw new CMSSignatureException("Timestamp signer certificate not found");
        }
        Date genTime = token.getTimeStampInfo().getGenTime();
        StringBuilder details = new StringBuilder("Timestamp : ").append(signatureTs ? "Signature Timestamp" : "Archive Timestamp")
                .append(" (").append(a.getAttrType().getId()).append(")\r\n");
        boolean ok = true;
        try {
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsa));
            details.append("Timestamp Signature Check : VALID\r\n");
        } catch (Exception e) {
            ok = false;
            details.append("Timestamp Signature Check : INVALID (").append(e.getMessage()).append(")\r\n");
        }
        boolean imprint;
        try {
            imprint = CAdESTimestamps.imprintMatches(token, signatureTs ? si.getSignature() : CAdESTimestamps.archiveData(sd, si, genTime));
        } catch (Exception e) {
            imprint = false;
        }
        details.append("Message Imprint Check : ").append(imprint ? "VALID" : "INVALID").append("\r\n");
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> pool = token.getCertificates().getMatches(null);
        CertificateValidation.Result check = CertificateValidation.validate(tsa, pool, null, policy, genTime);
        details.append(check);
        return new SignatureValidationResult(new ECertificate(tsa), calendar(genTime),
                ok && imprint && check.isValid() ? ValidationResultType.VALID : ValidationResultType.INVALID,
                check.getStatusInfo(), details.toString());
    }

    private static boolean verifySignature(SignerInformation si, X509CertificateHolder cert, StringBuilder details) {
        try {
            boolean ok = si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
            details.append("Signature Check : ").append(ok ? "VALID" : "INVALID").append("\r\n");
            return ok;
        } catch (Exception e) {
            details.append("Signature Check : INVALID (").append(e.getMessage()).append(")\r\n");
            return false;
        }
    }

    /** The token itself when the SignedData is an RFC 3161 timestamp token (e.g. a PDF document timestamp). */
    private static TimeStampToken asTimestamp(CMSSignedData sd) {
        if (!PKCSObjectIdentifiers.id_ct_TSTInfo.getId().equals(sd.getSignedContentTypeOID())) {
            return null;
        }
        try {
            return new TimeStampToken(sd);
        } catch (Exception e) {
            return null;
        }
    }

    private static Calendar signingTime(SignerInformation si) {
        AttributeTable signed = si.getSignedAttributes();
        Attribute a = signed == null ? null : signed.get(CMSAttributes.signingTime);
        return a == null ? null : calendar(Time.getInstance(a.getAttrValues().getObjectAt(0)).getDate());
    }

    @SuppressWarnings("unchecked")
    private static X509CertificateHolder find(Store<X509CertificateHolder> store, org.bouncycastle.cms.SignerId sid) {
        Collection<X509CertificateHolder> m = store.getMatches(sid);
        return m.isEmpty() ? null : m.iterator().next();
    }

    private static X509CertificateHolder find(Store<X509CertificateHolder> store, SignerInformation si) {
        return find(store, si.getSID());
    }

    private static Calendar calendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
}
