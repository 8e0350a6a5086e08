// Stand-in for the e-signature API (MA3): a signed PDF read with PDFBox (the PAdES SignatureContainer).
package tr.gov.tubitak.uekae.esya.api.pades.pdfbox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.util.encoders.Hex;

import tr.gov.tubitak.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.CAdESTimestamps;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.tubitak.uekae.esya.api.signature.ContainerValidationResult;
import tr.gov.tubitak.uekae.esya.api.signature.ContainerValidationResultType;
import tr.gov.tubitak.uekae.esya.api.signature.Context;
import tr.gov.tubitak.uekae.esya.api.signature.Signature;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureContainer;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureValidationResult;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;
import tr.gov.tubitak.uekae.esya.api.signature.attribute.CertValidationValues;
import tr.gov.tubitak.uekae.esya.api.signature.config.TimestampConfig;

/**
 * The signatures of a PDF in document order (document timestamps, /SubFilter ETSI.RFC3161, included).
 * Upgrades are incremental updates: ES-T adds a document timestamp; ES-A adds a DSS dictionary (the validated
 * chains and CRLs of every signature, with a VRI entry each, keyed by the upper-case hex SHA-1 of the CMS)
 * and then a document timestamp over it. Timestamps come from the (stand-in) TSA of the context's
 * TimestampConfig; certificates validate offline against the context's "DEFAULT" policy, whose relative paths
 * are resolved against the context's base URI.
 */
public class PAdESContainer implements SignatureContainer {

    private static final COSName DSS = COSName.getPDFName("DSS");
    private static final COSName VRI = COSName.getPDFName("VRI");

    private final Context context;
    private byte[] bytes;
    private List<PAdESSignature> signatures;
    private Map<String, CertValidationValues> vri;
    private final Map<Long, Set<String>> vriByRevision = new HashMap<>();

    private PAdESContainer(byte[] bytes, Context context) throws SignatureException {
        this.context = context == null ? new PAdESContext() : context;
        load(bytes);
    }

    public static PAdESContainer read(InputStream in, Context context) throws SignatureException {
        try {
            return new PAdESContainer(IOUtils.toByteArray(in), context);
        } catch (IOException e) {
            throw new SignatureException("Cannot read the document: " + e.getMessage(), e);
        }
    }

    private void load(byte[] pdf) throws SignatureException {
        List<PAdESSignature> list = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (PDSignature s : doc.getSignatureDictionaries()) {
                list.add(new PAdESSignature(this, s, pdf));
            }
            vri = readVri(doc);
        } catch (IOException e) {
            throw new SignatureException("Not a readable PDF: " + e.getMessage(), e);
        }
        list.sort(Comparator.comparingLong(PAdESSignature::revisionEnd));
        bytes = pdf;
        signatures = list;
        vriByRevision.clear();
    }

    @Override
    public List<Signature> getSignatures() {
        return new ArrayList<>(signatures);
    }

    @Override
    public ContainerValidationResult verifyAll() {
        ValidationPolicy policy = policy();
        Map<Signature, SignatureValidationResult> results = new LinkedHashMap<>();
        for (PAdESSignature s : signatures) {
            results.put(s, s.verify(policy));
        }
        return new Result(results);
    }

    @Override
    public void write(OutputStream out) throws SignatureException {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new SignatureException("Cannot write the document: " + e.getMessage(), e);
        }
    }

    byte[] bytes() {
        return bytes;
    }

    Context context() {
        return context;
    }

    /** The document timestamps of revisions after the given one. */
    List<PAdESSignature> documentTimestampsAfter(PAdESSignature s) {
        List<PAdESSignature> out = new ArrayList<>();
        for (PAdESSignature t : signatures) {
            if (t.isDocumentTimestamp() && t.revisionEnd() > s.revisionEnd()) {
                out.add(t);
            }
        }
        return out;
    }

    /** Validation data of the final DSS for a signature; null if it has no VRI entry. */
    CertValidationValues validationValues(PAdESSignature s) {
        return vri.get(s.vriKey());
    }

    /** true when the revision signed by timestamp ts already holds DSS validation data for s. */
    boolean coveredByTimestamp(PAdESSignature s, PAdESSignature ts) {
        return vriByRevision.computeIfAbsent(ts.revisionEnd(), end -> {
            try (PDDocument doc = PDDocument.load(Arrays.copyOf(bytes, (int) (long) end))) {
                return readVri(doc).keySet();
            } catch (IOException e) {
                return new HashSet<>();
            }
        }).contains(s.vriKey());
    }

    ValidationPolicy policy() {
        ValidationPolicy p = context.getConfig().getCertificateValidationPolicies().getPolicy("DEFAULT");
        if (p != null && context.getBaseURI() != null && "file".equals(context.getBaseURI().getScheme())) {
            p = p.withBaseDirectory(new File(context.getBaseURI()));
        }
        return p;
    }

    TSSettings timestampSettings() {
        TimestampConfig tc = context.getConfig().getTimestampConfig();
        if (tc == null) {
            return new TSSettings(null, 0, null, DigestAlg.SHA256);
        }
        int user;
        try {
            user = Integer.parseInt(tc.getUser().trim());
        } catch (RuntimeException e) {
            user = 0;
        }
        return new TSSettings(tc.getUrl(), user, tc.getPassword(), tc.getDigestAlg());
    }

    /** Adds a document timestamp over the whole current document (incremental update). */
    void addDocumentTimestamp() throws SignatureException {
        try (PDDocument doc = PDDocument.load(bytes); SignatureOptions options = new SignatureOptions()) {
            PDSignature ts = new PDSignature();
            ts.setType(COSName.getPDFName("DocTimeStamp"));
            ts.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            ts.setSubFilter(COSName.getPDFName("ETSI.RFC3161"));
            options.setPreferredSignatureSize(16384);
            doc.addSignature(ts, options);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ExternalSigningSupport ext = doc.saveIncrementalForExternalSigning(out);
            byte[] token = CAdESTimestamps.stamp(IOUtils.toByteArray(ext.getContent()), timestampSettings()).getEncoded();
            ext.setSignature(token);
            load(out.toByteArray());
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Document timestamp failed: " + e.getMessage(), e);
        }
    }

    /**
     * Adds (or extends) the DSS with the validated chain and CRLs of every signature. The signature being
     * upgraded must validate; the others are added as far as their chains go.
     */
    void addValidationData(PAdESSignature upgraded) throws SignatureException {
        ValidationPolicy policy = policy();
        try (PDDocument doc = PDDocument.load(bytes)) {
            COSDictionary catalog = doc.getDocumentCatalog().getCOSObject();
            COSDictionary old = catalog.getDictionaryObject(DSS) instanceof COSDictionary
                    ? (COSDictionary) catalog.getDictionaryObject(DSS) : new COSDictionary();
            COSDictionary dss = new COSDictionary();
            COSArray certs = copy(old, "Certs");
            COSArray crls = copy(old, "CRLs");
            dss.setItem("Certs", certs);
            dss.setItem("CRLs", crls);
            dss.setItem("OCSPs", copy(old, "OCSPs"));
            COSDictionary vriDict = new COSDictionary();
            if (old.getDictionaryObject(VRI) instanceof COSDictionary) {
                vriDict.addAll((COSDictionary) old.getDictionaryObject(VRI));
            }
            dss.setItem(VRI, vriDict);
            Map<String, COSStream> streams = new HashMap<>();
            for (PAdESSignature s : signatures) {
                CertificateValidation.Result r = CertificateValidation.validate(s.signerCertificate(), s.certificatePool(),
                        s.crls(), policy, new Date());
                if (s == upgraded && !r.isValid()) {
                    throw new SignatureException("Signer certificate is not valid: " + r);
                }
                COSDictionary entry = new COSDictionary();
                COSArray entryCerts = new COSArray();
                for (X509CertificateHolder c : r.getChain()) {
                    entryCerts.add(stream(doc, streams, c.getEncoded(), certs));
                }
                COSArray entryCrls = new COSArray();
                for (X509CRLHolder c : r.getCrls()) {
                    entryCrls.add(stream(doc, streams, c.getEncoded(), crls));
                }
                entry.setItem("Cert", entryCerts);
                entry.setItem("CRL", entryCrls);
                vriDict.setItem(COSName.getPDFName(s.vriKey()), entry);
            }
            catalog.setItem(DSS, dss);
            catalog.setNeedToBeUpdated(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.saveIncremental(out);
            load(out.toByteArray());
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Adding validation data failed: " + e.getMessage(), e);
        }
    }

    private static COSArray copy(COSDictionary dict, String key) {
        COSArray out = new COSArray();
        if (dict.getDictionaryObject(key) instanceof COSArray) {
            for (COSBase b : (COSArray) dict.getDictionaryObject(key)) {
                out.add(b);
            }
        }
        return out;
    }

    private static COSStream stream(PDDocument doc, Map<String, COSStream> made, byte[] der, COSArray all) throws Exception {
        String key = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(der));
        COSStream s = made.get(key);
        if (s == null) {
            s = doc.getDocument().createCOSStream();
            try (OutputStream o = s.createOutputStream()) {
                o.write(der);
            }
            made.put(key, s);
            all.add(s);
        }
        return s;
    }

    /** VRI key -> that entry's certificates, CRLs and OCSP responses. */
    private static Map<String, CertValidationValues> readVri(PDDocument doc) throws IOException {
        Map<String, CertValidationValues> out = new HashMap<>();
        COSBase dss = doc.getDocumentCatalog().getCOSObject().getDictionaryObject(DSS);
        COSBase vri = dss instanceof COSDictionary ? ((COSDictionary) dss).getDictionaryObject(VRI) : null;
        if (vri instanceof COSDictionary) {
            for (Map.Entry<COSName, COSBase> e : ((COSDictionary) vri).entrySet()) {
                COSBase v = e.getValue() instanceof org.apache.pdfbox.cos.COSObject
                        ? ((org.apache.pdfbox.cos.COSObject) e.getValue()).getObject() : e.getValue();
                if (v instanceof COSDictionary) {
                    COSDictionary d = (COSDictionary) v;
                    List<ECertificate> certs = new ArrayList<>();
                    List<ECRL> crls = new ArrayList<>();
                    List<EBasicOCSPResponse> ocsps = new ArrayList<>();
                    try {
                        for (byte[] b : streams(d, "Cert")) {
                            certs.add(new ECertificate(new X509CertificateHolder(b)));
                        }
                        for (byte[] b : streams(d, "CRL")) {
                            crls.add(new ECRL(new X509CRLHolder(b)));
                        }
                        for (byte[] b : streams(d, "OCSP")) {
                            Object basic = new OCSPResp(b).getResponseObject();
                            if (basic instanceof BasicOCSPResp) {
                                ocsps.add(new EBasicOCSPResponse((BasicOCSPResp) basic));
                            }
                        }
                    } catch (Exception x) {
                        throw new IOException("Unreadable DSS entry " + e.getKey().getName() + ": " + x.getMessage(), x);
                    }
                    out.put(e.getKey().getName(), new CertValidationValues(certs, crls, ocsps));
                }
            }
        }
        return out;
    }

    private static List<byte[]> streams(COSDictionary d, String key) throws IOException {
        List<byte[]> out = new ArrayList<>();
        if (d.getDictionaryObject(key) instanceof COSArray) {
            for (COSBase b : (COSArray) d.getDictionaryObject(key)) {
                COSBase o = b instanceof org.apache.pdfbox.cos.COSObject ? ((org.apache.pdfbox.cos.COSObject) b).getObject() : b;
                if (o instanceof COSStream) {
                    try (InputStream in = ((COSStream) o).createInputStream()) {
                        out.add(IOUtils.toByteArray(in));
                    }
                }
            }
        }
        return out;
    }

    /** Container verdict; toString() is the validation text (same layout as the CAdES one). */
    private static final class Result implements ContainerValidationResult {
        private final Map<Signature, SignatureValidationResult> results;

        Result(Map<Signature, SignatureValidationResult> results) {
            this.results = results;
        }

        @Override
        public ContainerValidationResultType getResultType() {
            boolean incomplete = false;
            for (SignatureValidationResult r : results.values()) {
                if (r.getResultType() == ValidationResultType.INVALID) {
                    return ContainerValidationResultType.CONTAINS_INVALID;
                }
                incomplete |= r.getResultType() != ValidationResultType.VALID;
            }
            return incomplete ? ContainerValidationResultType.CONTAINS_INCOMPLETE : ContainerValidationResultType.ALL_VALID;
        }

        @Override
        public Map<Signature, SignatureValidationResult> getSignatureValidationResults() {
            return results;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Container Validation Result : ").append(getResultType()).append("\r\n");
            for (SignatureValidationResult r : results.values()) {
                sb.append("--------------------------\r\n").append(r);
            }
            return sb.toString();
        }
    }
}
