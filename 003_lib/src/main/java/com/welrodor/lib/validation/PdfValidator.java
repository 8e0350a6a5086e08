/*
 * Validates the PAdES signatures in a PDF, and upgrades the newest signature to a longer-term
 * level, using a signature context built from configuration files beside the jar and the timestamp
 * server settings taken at construction. validate builds that context and passes it to validateC2.
 * validateC2 reads the whole PDF from pdfFile and verifies every signature. It then sorts the
 * results into signer certificates, timestamp entries and certificate-validation text, and derives
 * one acceptance flag per application type from the signers it collected. If reading or verifying
 * throws, alernativeError parses the raw CMS blobs with PDFBox and Bouncy Castle instead and marks
 * every signer invalid. updatePdf2EST and upgradePDFArchive both call upgradeLast and record the
 * outcome in updateStatus.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.Store;

import tr.gov.tubitak.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.asn.x509.EExtensions;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.signature.ContainerValidationResult;
import tr.gov.tubitak.uekae.esya.api.signature.ContainerValidationResultType;
import tr.gov.tubitak.uekae.esya.api.signature.Signature;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureContainer;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureFactory;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureFormat;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureValidationResult;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;
import tr.gov.tubitak.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.tubitak.uekae.esya.api.signature.config.Config;
import tr.gov.tubitak.uekae.esya.api.signature.config.Parameters;
import tr.gov.tubitak.uekae.esya.api.signature.config.TimestampConfig;

/**
 * Each instance holds one PDF stream plus two status flags, so all calls on an instance share
 * pdfFile, updateStatus and reportCompleted. A fresh signature context is built on every validate
 * or upgrade call, never cached.
 */
public class PdfValidator {

    private static final Logger LOGGER = Logger.getLogger("PdfValidator");
    /**
     * validateC2 reads this stream to its end. It is null after the two-argument constructor or
     * after close, so it must be set before validate is called.
     */
    private InputStream pdfFile;

    /**
     * The timestamp settings are copied from GenValidProp at construction. createContext reads
     * them on every call, so a setter affects the next context built.
     */
    private String tsUrl;
    private String tsUserName;
    private String tsPassWd;
    private DigestAlg tsDigest;
    private GenValidProp gp;

    private GenConfig genConfig;
    private String message;
    /**
     * Set to true only at the end of validateC2's normal path. A failed context or the
     * alernativeError fallback leaves it unchanged, initially false.
     */
    private boolean reportCompleted = false;
    /**
     * Becomes true after an upgrade succeeds and false after one fails. It keeps that value until
     * the next upgrade or a call to setUpdateStatus.
     */
    private boolean updateStatus = false;

    /**
     * Leaves pdfFile null, so this form suits the upgrade methods, which take a byte array.
     * validate needs setPdfFile to be called first.
     */
    public PdfValidator(GenValidProp genpro, GenConfig gc) {
        this.message = "";
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = String.valueOf(genpro.getTsServerUsername());
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;
        this.genConfig = gc;
    }

    public PdfValidator(InputStream pdfFile, GenValidProp genpro, GenConfig gc) {
        this.message = "";
        this.pdfFile = pdfFile;
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = String.valueOf(genpro.getTsServerUsername());
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;
        this.genConfig = gc;
    }

    /**
     * Only drops the reference to the stream. The stream itself is not closed here, so whoever
     * opened it must close it.
     */
    public void close() {
        this.pdfFile = null;
        LOGGER.log(Level.INFO, "ValidationResultPDF Closed");
    }

    /**
     * Returns a result filled by validateC2, or an empty ValidationResult when no context could be
     * built.
     */
    public ValidationResult validate() {
        // createContext looks for a conf folder inside this directory, so the configuration files
        // must sit beside the jar.
        String path = FilenameUtils.getFullPath(Utils.getJarPath());
        PAdESContext context = createContext(path);
        if (context != null)
            return validateC2(context);
        // Reached when createContext returned null, for example because a config file is missing
        // or malformed; the cause has already been logged there.
        return new ValidationResult();

    }

    /**
     * Catches only SignatureException. On that exception the original bytes come back unchanged
     * and updateStatus is false; other runtime failures from upgradeLast reach the caller.
     */
    public byte[] updatePdf2EST(byte[] file) {
        try {
            return upgradeLast(file, SignatureType.ES_T);
        } catch (SignatureException ex) {
            this.updateStatus = false;
            return file;
        }
    }

    /**
     * Archive variant of updatePdf2EST: the last signature is upgraded to ES_A. On any failure the
     * input array is returned unchanged and updateStatus is false.
     */
    public byte[] upgradePDFArchive(byte[] file) {
        try {
            return upgradeLast(file, SignatureType.ES_A);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "upgradePDFArchive: {0}", ex.toString());
            this.updateStatus = false;
            return file;
        }
    }

    /**
     * Reads the container with a fresh context, upgrades only the last signature in its list, and
     * writes the whole container to a new array, leaving earlier signatures at their level. With
     * no signatures, get(-1) throws IndexOutOfBoundsException: upgradePDFArchive catches it,
     * updatePdf2EST does not.
     */
    private byte[] upgradeLast(byte[] file, SignatureType type) throws SignatureException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            String path = FilenameUtils.getFullPath(Utils.getJarPath());
            SignatureContainer sigCont = SignatureFactory.readContainer(new ByteArrayInputStream(file), createContext(path));
            Signature sig = sigCont.getSignatures().get(sigCont.getSignatures().size() - 1);
            sig.upgrade(type);
            sigCont.write(output);
            // Set only after write succeeds. On an exception, the flag is cleared by the caller's
            // catch instead.
            this.updateStatus = true;
            return output.toByteArray();
        } finally {
            // Runs after toByteArray has already copied the buffer, so the returned array is
            // unaffected.
            output.reset();
        }
    }

    /*
     * CN, SERIALNUMBER ve O alanlarını döndürmektedir.
     */
    private String[] parseCN(String ad) {
        // Index 0 holds CN, 1 holds SERIALNUMBER and 2 holds O, and each stays "" when that key is
        // absent. Example: "CN=A, SERIALNUMBER=1, O=B" splits into three fields, the keys are
        // trimmed, and the result is {"A","1","B"}. Values are not trimmed, so a space after '='
        // is kept.
        String[] result = new String[]{"", "", ""};
        if (ad != null) {
            String[] fields = ad.split(",");
            for (String field : fields) {
                String[] tokens = field.split("=");
                // Fields without '=' are skipped. If a value itself contains ',' or '=', only the
                // part up to that character is kept.
                if (tokens.length > 1) {
                    switch (tokens[0].trim()) {
                        case "CN":
                            result[0] = tokens[1];
                            break;
                        case "O":
                            result[2] = tokens[1];
                            break;
                        case "SERIALNUMBER":
                            result[1] = tokens[1];
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fallback report built directly from the PDF's signature dictionaries when the signature API
     * could not read or verify the file. It adds a fixed notice plus one text block per signature
     * whose subfilter is neither ETSI value, then one CertificateData per signature. If loading
     * fails, pf is returned holding only what the caller had already set.
     */
    public ValidationResult alernativeError(ValidationResult pf, byte[] file) {
        PDDocument docu = null;
        try {
            docu = PDDocument.load(file);
            List<PDSignature> signatures = docu.getSignatureDictionaries();
            List<CertificateData> ctl = new ArrayList<>();

            String valdata = "Atılan imzalar 5070 sayılı Elektronik imza kanunu ve ilgili ETSI Standartlarına uygun olarak imzalanmamıştır.";
            valdata = valdata.concat("--------------------------");
            int index = 1;
            for (PDSignature s : signatures) {
                // If this block throws, for example when a null subfilter makes toUpperCase fail,
                // that signature adds no text and index is not advanced, so later numbers shift
                // down by one.
                try {
                    // A signature with either ETSI subfilter adds no text but still advances
                    // index, so the numbers in the notice stay aligned with positions in the list.
                    if ("ETSI.CADES.DETACHED".equals(s.getSubFilter().toUpperCase()) || "ETSI.RFC3161".equals(s.getSubFilter().toUpperCase())) {
                    } else {
                        valdata = valdata.concat("- " + (index) + ". imzacı İmza Türü belirtilmemiş, \r\n");
                        valdata = valdata.concat("- " + (index) + ". imzacı imza filtresi : " + s.getFilter() + "\r\n");
                        valdata = valdata.concat("- " + (index) + ". imzacı imza alt filtresi : " + s.getSubFilter() + "\r\n");
                        valdata = valdata.concat("--------------------------");
                    }
                    index++;
                } catch (Exception ex) {
                }
            }
            pf.setValidationData(valdata);
            // Second pass over the same list, this time decoding each signature's contents as CMS
            // signed data to read the signer certificate.
            for (PDSignature s : signatures) {
                CertificateData cf = new CertificateData();
                try {
                    CMSProcessable signedContent = new CMSProcessableByteArray(s.getContents());
                    CMSSignedData signedData = new CMSSignedData(signedContent, s.getContents());
                    Store certificatesStore = signedData.getCertificates();
                    Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
                    // Only the first signer and the first certificate matching its identifier are
                    // used. A signature with no signer or no match throws inside the try and
                    // leaves cf mostly empty.
                    SignerInformation signerInformation = signers.iterator().next();
                    Collection matches = certificatesStore.getMatches(signerInformation.getSID());
                    X509CertificateHolder certificateHolder = (X509CertificateHolder) matches.iterator().next();

                    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certificateHolder);
                    // The subject's CN becomes the name, its O the organisation and its
                    // SERIALNUMBER the identity number; for the issuer only its CN is used.
                    String[] name = parseCN(cert.getSubjectDN().toString());
                    cf.setAdSoyad(name[0]);
                    // Fixed values, since nothing was verified: every entry gets the basic level
                    // and is marked invalid.
                    cf.setSignType("BELIRTILMEMIS");
                    cf.setSignatureType(SignatureType.ES_BES);
                    cf.setOrganizasyon(name[2]);
                    cf.setTcKimlikNo(name[1]);
                    cf.setSertikaBaslangicTarihi(Utils.dateToCalendar(cert.getNotBefore()));
                    cf.setSertikaBitisTarihi(Utils.dateToCalendar(cert.getNotAfter()));
                    cf.setSignDate(s.getSignDate());
                    String[] name2 = parseCN(cert.getIssuerDN().toString());
                    cf.setSertifikaMakami(name2[0]);
                    cf.setSignValid(false);
                    cf.setPdfContact(!"".equals(s.getContactInfo()) ? s.getContactInfo() : "");
                    cf.setPdfDesc(!"".equals(s.getReason()) ? s.getReason() : "");
                } catch (Exception ex) {
                }
                // Added even when parsing failed part way, so the list holds exactly one entry per
                // signature dictionary, some only partly filled.
                ctl.add(cf);
            }
            pf.setCertList(ctl);
            docu.close();
            return pf;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Alternative Result Error {0}", ex.getMessage());
        } finally {
            // Closes the document on the exception path as well, so a failure after loading does
            // not keep it open.
            if (docu != null) {
                try {
                    docu.close();
                } catch (IOException ex) {
                }
            }
        }
        return pf;
    }

    /**
     * Verifies every signature in pdfFile and builds the full report, falling back to
     * alernativeError if reading or verification throws. Signer entries go to the certificate
     * list, timestamp signers to the timestamp list, and each signer's validation data becomes
     * text in the archive list. The application flags are computed last, from the certificate list
     * only.
     */
    public ValidationResult validateC2(PAdESContext context) {
        ValidationResult pf = new ValidationResult();
        LOGGER.log(Level.INFO, "ValidationResultPDF Start ");
        // Validation is done against the current time; createContext disables using the signing
        // time as the validation time.
        context.setValidationTime(Calendar.getInstance());
        SignatureContainer sc = null;
        ContainerValidationResult valContainer = null;
        byte[] byteme = null;
        try {
            // The whole stream is read into memory so that the same bytes can be passed to
            // alernativeError if the API fails later.
            byteme = IOUtils.toByteArray(pdfFile);
            sc = SignatureFactory.readContainer(SignatureFormat.PAdES, new ByteArrayInputStream(byteme), context);
            valContainer = sc.verifyAll();
            pf.setFileName("ONLINE");
            pf.setFileArchived(gp.isSaveArchiveServerEnable());
            pf.setFileReferans(Utils.generateUUID().toString());
            // Needs at least one signature result as well as ALL_VALID. An unsigned PDF therefore
            // yields false even if the container type reports all valid.
            pf.setSignValid(!valContainer.getSignatureValidationResults().isEmpty() && valContainer.getResultType() == ContainerValidationResultType.ALL_VALID);
            pf.setValidationData(valContainer.toString());
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "PDF Validation Error: {0}", ex.getMessage());
            // If the read itself failed, byteme is still null. alernativeError then fails to load
            // it and returns pf without setting the fields above.
            return alernativeError(pf, byteme);
        } finally {
            sc = null;
            context = null;
        }
        List<CertificateData> ctl = new ArrayList<>();
        LinkedList<TimeStampData> tsl = new LinkedList<>();
        List<String> acrData = new ArrayList<>();

        if (valContainer != null && valContainer.getSignatureValidationResults() != null) {
            valContainer.getSignatureValidationResults().forEach((Signature sg, SignatureValidationResult v) -> {
                // Certificates whose subject has a serial-number attribute are treated as signers.
                // Otherwise, timestamping certificates become timestamp entries, and any other
                // certificate is ignored.
                if (sg.getSignerCertificate().getSubject().getSerialNumberAttribute() != null) {
                    CertificateData cd = new CertificateData();
                    cd.setAdSoyad(sg.getSignerCertificate().getSubject().getCommonNameAttribute());
                    cd.setEmail(sg.getSignerCertificate().getEmail());
                    cd.setOrganizasyon(sg.getSignerCertificate().getSubject().getOrganizationNameAttribute());
                    cd.setSertifikaSeriNo(sg.getSignerCertificate().getSerialNumberHex());
                    cd.setSertifikaMakami(sg.getSignerCertificate().getIssuer().getCommonNameAttribute());
                    cd.setSertikaBaslangicTarihi(sg.getSignerCertificate().getNotBefore());
                    cd.setSertikaBitisTarihi(sg.getSignerCertificate().getNotAfter());
                    cd.setSignDate(sg.getSigningTime());
                    cd.setSignValid(v.getResultType() == ValidationResultType.VALID);
                    cd.setTcKimlikNo(sg.getSignerCertificate().getSubject().getSerialNumberAttribute());
                    cd.setSignType(sg.getSignatureType().name());
                    cd.setSignatureType(sg.getSignatureType());
                    cd.setSertifikaTuru(Utils.getCertificateType(sg.getSignerCertificate()));
                    // Resets the limit fields and fills them again when the certificate's
                    // extensions carry a monetary limit.
                    cd = checkMonetaryLimit(sg.getSignerCertificate().getExtensions(), cd);
                    // Overwritten for every signer, so the result keeps the type of the last
                    // signer visited.
                    pf.setSignatureType(sg.getSignatureType());
                    pf.setSignType(sg.getSignatureType().name());
                    cd.setQualifiedCert(sg.getSignerCertificate().isQualifiedCertificate());
                    ctl.add(cd);
                    // Each certificate, CRL and OCSP response becomes its own text block.
                    // Numbering restarts at 1 for each kind and continues across signers only
                    // through list order.
                    if (sg.getCertValidationValues() != null) {
                        String text;
                        int n = 1;
                        if (sg.getCertValidationValues().getCertificates() != null) {
                            for (ECertificate ec : sg.getCertValidationValues().getCertificates()) {
                                text = "";
                                text = text.concat(appendStr(n + ". Sertifika Doğrulama Değeri\r\n"));
                                text = text.concat(appendStr("Sertifika Sahibi: " + ec.getSubject().getCommonNameAttribute()));
                                text = text.concat(appendStr("Sertifika Kurum Adı : " + ec.getSubject().getOrganizationNameAttribute()));
                                text = text.concat(appendStr("Yayıncı : " + ec.getIssuer().getCommonNameAttribute()));
                                text = text.concat(appendStr("Yayıncı Kurum Adı : " + ec.getIssuer().getOrganizationNameAttribute()));
                                text = text.concat(appendStr("Sertifika No : " + ec.getSerialNumberHex()));
                                text = text.concat(appendStr("Sertifika Başlangıç Tarihi : " + Utils.calendar2String(ec.getNotBefore())));
                                text = text.concat(appendStr("Sertifika Bitiş Tarihi : " + Utils.calendar2String(ec.getNotAfter())));
                                text = text.concat(appendStr("Algoritma : " + ec.getSignatureAlgorithm().getAlgorithm().toString()));
                                n++;
                                acrData.add(text);
                            }
                        }
                        n = 1;
                        if (sg.getCertValidationValues().getCrls() != null) {
                            for (ECRL ec : sg.getCertValidationValues().getCrls()) {
                                text = "";
                                text = text.concat(appendStr(n + ". CRL (SİL) Doğrulama Değerleri\r\n"));
                                text = text.concat(appendStr("Yayıncı : " + ec.getIssuer().getCommonNameAttribute()));
                                text = text.concat(appendStr("Yayıncı Kurum Adı : " + ec.getIssuer().getOrganizationNameAttribute()));
                                text = text.concat(appendStr("CRL (SİL) No : " + ec.getCRLNumber()));
                                text = text.concat(appendStr("Geçerlilik Başlangıç Tarihi : " + Utils.calendar2String(ec.getThisUpdate())));
                                text = text.concat(appendStr("Geçerlilik Bitiş Tarihi : " + Utils.calendar2String(ec.getNextUpdate())));
                                n++;
                                acrData.add(text);
                            }
                        }
                        n = 1;
                        if (sg.getCertValidationValues().getOcspResponses() != null) {
                            for (EBasicOCSPResponse ec : sg.getCertValidationValues().getOcspResponses()) {
                                // Responses without response data are skipped and do not advance
                                // n, so the numbering stays continuous.
                                if (ec.getTbsResponseData() != null) {
                                    text = "";
                                    text = text.concat(appendStr(n + ". OCSP (ÇİSDUP) Doğrulama Değerleri\r\n"));
                                    text = text.concat(appendStr("Versiyon : " + ec.getTbsResponseData().getVersion()));
                                    try {
                                        // An exception while reading the responder name only
                                        // leaves these two lines out of the block.
                                        text = text.concat(appendStr("Oluşturan : " + ec.getTbsResponseData().getResponderIdByName().getCommonNameAttribute()));
                                        text = text.concat(appendStr("Oluşturan Kurum Adı : " + ec.getTbsResponseData().getResponderIdByName().getOrganizationNameAttribute()));
                                    } catch (Exception ie) {
                                    }
                                    // Only the first single response is reported, even when the
                                    // OCSP response covers several certificates.
                                    if (ec.getTbsResponseData().getResponses() != null && ec.getTbsResponseData().getResponses().length > 0) {
                                        text = text.concat(appendStr("Sertifika ID : " + ec.getTbsResponseData().getResponses()[0].getCertID().getSerialNumberInHex()));
                                        // Status code 1 gets the first label and any other code
                                        // gets the second.
                                        text = text.concat(appendStr("Durumu : " + (ec.getTbsResponseData().getResponses()[0].getCertificateStatus() == 1 ? "Geçerli" : "Geçersiz")));
                                    }
                                    text = text.concat(appendStr("Üretilme Tarihi : " + Utils.calendarToString(ec.getTbsResponseData().getProducetAt())));
                                    n++;
                                    acrData.add(text);
                                }
                            }
                        }
                    } else {
                        // A signer without validation values still gets one placeholder block, so
                        // the archive list has an entry for every signer.
                        String text = "";
                        text = text.concat(appendStr(" "));
                        text = text.concat(appendStr("Arşiv Bilgisi Bulunamadı."));
                        text = text.concat(appendStr(" "));
                        acrData.add(text);
                    }
                } else if (sg.getSignerCertificate().isTimeStampingCertificate()) {
                    TimeStampData ts = new TimeStampData();
                    Calendar signTime;
                    // Prefers the signer's own signing time, then the time in the first timestamp
                    // token, and is null when neither exists.
                    if (sg.getSigningTime() != null) {
                        signTime = sg.getSigningTime();
                    } else if (!(sg.getAllTimestampInfos().size() > 0)) {
                        signTime = null;
                    } else {
                        signTime = sg.getAllTimestampInfos().get(0).getTSTInfo().getTime();
                    }
                    ts.setSertifikaMakami(sg.getSignerCertificate().getSubject().getCommonNameAttribute());
                    ts.setYayinci(sg.getSignerCertificate().getIssuer().getCommonNameAttribute());
                    ts.setSignDate(signTime);
                    // A timestamp counts as valid only if its result is VALID and its certificate
                    // is not revoked. Without status info, the result alone decides.
                    ts.setSignValid((v.getResultType() == ValidationResultType.VALID
                            && (v.getCertificateStatusInfo() == null || !v.getCertificateStatusInfo().isRevoked())));
                    tsl.add(ts);
                }
            });
        }

        // These lists are stored before the flags are computed, because the code below reads them
        // back through pf.
        pf.setCertList(ctl);
        pf.setAchiveList(acrData);
        pf.setTsList(tsl);
        // Every flag starts true only when the container is valid and at least one signer with a
        // qualified certificate was collected; temlik also needs at least one timestamp entry. The
        // loop below can only turn a flag from true to false, so a flag stays true only if every
        // qualified signer meets its rule.
        boolean qualified = pf.getCertList().stream().anyMatch(CertificateData::isQualifiedCert);
        boolean talimat = pf.isSignValid() && qualified;
        boolean mutabakat = pf.isSignValid() && qualified;
        boolean temlik = pf.isSignValid() && pf.getTsList().size() > 0 && qualified;
        boolean tesvik = pf.isSignValid() && qualified;
        boolean taahhutname = pf.isSignValid() && qualified;
        boolean sozlesmeA = pf.isSignValid() && qualified;
        boolean sozlesmeB = pf.isSignValid() && qualified;
        boolean archive = pf.isSignValid() && qualified;
        boolean basvuru = pf.isSignValid() && qualified;
        boolean akreditasyon = pf.isSignValid() && qualified;
        // Non-qualified signers are skipped, so they cannot clear any flag. Example: two qualified
        // signers of type QualifiedCertificate without monetary limits, one at ES_T and one at
        // ES_A, leave talimat and basvuru true. tesvik and akreditasyon become false at the ES_T
        // signer, and archive becomes false there too.
        for (CertificateData cf : pf.getCertList()) {
            if (cf.isQualifiedCert()) {
                // talimat, sozlesmeB and mutabakat share one rule: no monetary limit, a level
                // above ES_BES, and certificate type QualifiedCertificate. basvuru and sozlesmeA
                // apply the same rule without the limit check.
                if (talimat) {
                    talimat = !cf.isMonetaryLimit();
                    if (talimat) {
                        talimat = cf.getSignatureType() != SignatureType.ES_BES;
                        if (talimat)
                            talimat = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                if (basvuru) {
                    basvuru = cf.getSignatureType() != SignatureType.ES_BES;
                    if (basvuru) {
                        basvuru = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }

                }
                if (sozlesmeA) {
                    sozlesmeA = cf.getSignatureType() != SignatureType.ES_BES;
                    if (sozlesmeA)
                        sozlesmeA = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                }
                if (sozlesmeB) {
                    sozlesmeB = !cf.isMonetaryLimit();
                    if (sozlesmeB) {
                        sozlesmeB = cf.getSignatureType() != SignatureType.ES_BES;
                        if (sozlesmeB)
                            sozlesmeB = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // Requires exactly ES_A, so any signer at another level clears it.
                if (archive) {
                    archive = cf.getSignatureType() == SignatureType.ES_A;
                    if (archive)
                        archive = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                }
                // Excludes ES_BES and ES_T.
                if (tesvik) {
                    tesvik = cf.getSignatureType() != SignatureType.ES_BES && cf.getSignatureType() != SignatureType.ES_T;
                    if (tesvik)
                        tesvik = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                }
                if (mutabakat) {
                    mutabakat = !cf.isMonetaryLimit();
                    if (mutabakat) {
                        mutabakat = cf.getSignatureType() != SignatureType.ES_BES;
                        if (mutabakat)
                            mutabakat = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // Additionally excludes ES_EPES and ES_C.
                if (akreditasyon) {
                    akreditasyon = cf.getSignatureType() != SignatureType.ES_BES && cf.getSignatureType() != SignatureType.ES_T
                            && cf.getSignatureType() != SignatureType.ES_EPES && cf.getSignatureType() != SignatureType.ES_C;
                    if (akreditasyon)
                        akreditasyon = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                }
                if (taahhutname) {
                    taahhutname = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    if (taahhutname) {
                        // A null commitment type is accepted. Whenever this check runs, temlik is
                        // narrowed by its result; it never turns temlik back to true, so without a
                        // timestamp temlik stays false.
                        taahhutname = cf.getCommitmentType() == null || cf.getCommitmentType() == CommitmentType.APPROVAL
                                || cf.getCommitmentType() == CommitmentType.DELIVERY
                                || cf.getCommitmentType() == CommitmentType.ORIGIN;
                        temlik = temlik && taahhutname;
                    }
                }
            }
        }

        // Each flag is written out even when the loop never ran; in that case it keeps the
        // starting value computed above.
        pf.setAppValidTalimat(talimat);
        pf.setAppValidTesvik(tesvik);
        pf.setAppValidTaahhutname(taahhutname);
        pf.setAppValidAkreditasyon(akreditasyon);
        pf.setAppValidBasvuru(basvuru);
        pf.setAppValidMutabakat(mutabakat);
        pf.setAppValidTemlik(temlik);
        pf.setAppValidSozlesmeATipi(sozlesmeA);
        pf.setAppValidSozlesmeBTipi(sozlesmeB);
        pf.setAppValidArchiveFile(archive);
        // Set only on this path, so callers can use it to tell a full report from a fallback or
        // empty one.
        this.reportCompleted = true;
        return pf;
    }

    /**
     * Header strings passed in already end with "\r\n", so their block starts with two line
     * breaks; every other line ends with a single "\n".
     */
    private String appendStr(String a) {
        return a + "\n";
    }

    /**
     * Builds the context from two files in path + "conf": the signature config and the certificate
     * validation policy. The timestamp fields of this instance are applied to it. Any exception is
     * logged and turns into a null return.
     */
    private PAdESContext createContext(String path) {
        PAdESContext context;
        try {
            Config config = new Config(path + "conf" + File.separator + "esya-signature-config.xml");
            TimestampConfig ts = new TimestampConfig(tsUrl, tsUserName, tsPassWd, tsDigest);
            config.setTimestampConfig(ts);
            Parameters par = new Parameters();
            // Timestamps are not validated at signing time, and the signing time given in a
            // signature is trusted.
            par.setValidateTimestampWhileSigning(false);
            par.setTrustSigningTime(true);
            config.setParameters(par);
            System.out.println("com.welrodor.lib.validation.PdfValidator.createContext() params OK");
            CertValidationPolicies cvpa = new CertValidationPolicies();
            InputStream targetStream = FileUtils.openInputStream(new File(path + "conf" + File.separator + "certval-policy.xml"));
            ValidationPolicy policyFile = PolicyReader.readValidationPolicy(targetStream);
            // The policy is registered under the name "DEFAULT", which the signature config is
            // expected to reference.
            cvpa.register("DEFAULT", policyFile);
            config.setCertificateValidationPolicies(cvpa);
            System.out.println("com.welrodor.lib.validation.PdfValidator.createContext()" + path);
            // The conf directory is also the base URI of the context, so relative references in
            // the config resolve from there.
            context = new PAdESContext(new File(path + "conf" + File.separator).toURI(), config);
            context.setConfig(config);
            context.setPAdES(true);
            context.setValidationTimeSigningTime(false);
            return context;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "createContext Error {0}", ex);
            // validate turns null into an empty result, while upgradeLast passes it on to
            // readContainer.
            return null;
        }
    }

    /**
     * Looks for the extension whose identifier matches the qcStatements OID, parses its value as
     * ASN.1, and passes the text form to paraValidationLimit. If several extensions match, the
     * last one decides, because each call resets the limit fields first.
     */
    public static CertificateData checkMonetaryLimit(EExtensions ee, CertificateData cd) {
        cd.setMonetaryLimit(false);
        try {
            for (int i = 0; i < ee.getExtensionCount(); i++) {
                // The identifier's XML form is trimmed before the comparison so that surrounding
                // whitespace does not cause a mismatch.
                if ("1.3.6.1.5.5.7.1.3".equals(ee.getExtension(i).getIdentifier().toXMLValue().trim())) {
                    ASN1InputStream bIn = new ASN1InputStream(ee.getExtension(i).getValue());
                    ASN1Primitive qcStatements = bIn.readObject();
                    cd = paraValidationLimit(qcStatements.toString(), cd);
                }
            }
        } catch (IOException ex) {
            // Only IOException from ASN.1 parsing is handled here; cd then keeps whatever the last
            // successful match set, or false.
            LOGGER.log(Level.SEVERE, "checkMonetaryLimit Error {0}", ex);
        }
        return cd;
    }

    /**
     * Starts from the defaults (false, currency "NONE", min and max -1), then scans the bracketed
     * segments of the statement text. A segment containing the monetary limit OID sets the limit
     * to true and reads the currency and both amounts from its comma-separated parts.
     */
    public static CertificateData paraValidationLimit(String cs, CertificateData cd) {
        cd.setMonetaryLimit(false);
        cd.setMonetaryLimitCurrency("NONE");
        cd.setMonetaryLimitMin(-1L);
        cd.setMonetaryLimitMax(-1L);
        // substringsBetween pairs each "[" with the next "]" and does not follow nesting, so inner
        // opening brackets stay in the segment and are stripped below.
        String[] blocks = StringUtils.substringsBetween(cs, "[", "]");
        if (blocks == null) {
            return cd;
        }
        for (String s : blocks) {
            if (s.contains("0.4.0.1862.1.2")) {
                // Example: segment "0.4.0.1862.1.2, [EUR, 5, 3" becomes the parts
                // "0.4.0.1862.1.2", " EUR", " 5" and " 3". The currency is then " EUR", the
                // minimum comes from " 5" and the maximum from " 3", with leading spaces kept.
                String[] parts = s.replace("[", "").replace("]", "").split(",");
                cd.setMonetaryLimit(true);
                // Missing parts default to 0, so a segment with fewer than four parts has a
                // maximum of 0.
                cd.setMonetaryLimitMax(parts.length > 3 && parts[3] != null ? Utils.strTolong(parts[3]) : 0L);
                cd.setMonetaryLimitMin(parts.length > 2 && parts[2] != null ? Utils.strTolong(parts[2]) : 0L);
                // With only two parts the currency is "" even though parts[1] exists.
                cd.setMonetaryLimitCurrency(parts.length > 2 ? parts[1] : "");
            }
        }
        return cd;
    }

    public InputStream getPdfFile() {
        return pdfFile;
    }

    /**
     * Must be called before validate when the two-argument constructor was used; validateC2 reads
     * the stream once, so a second validation needs a new stream.
     */
    public void setPdfFile(InputStream pdfFile) {
        this.pdfFile = pdfFile;
    }

    public String getTsUrl() {
        return tsUrl;
    }

    /**
     * Affects only contexts built after this call, since createContext reads the field each time.
     */
    public void setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    public String getTsUserName() {
        return tsUserName;
    }

    public void setTsUserName(String tsUserName) {
        this.tsUserName = tsUserName;
    }

    public String getTsPassWd() {
        return tsPassWd;
    }

    public void setTsPassWd(String tsPassWd) {
        this.tsPassWd = tsPassWd;
    }

    public DigestAlg getTsDigest() {
        return tsDigest;
    }

    public void setTsDigest(DigestAlg tsDigest) {
        this.tsDigest = tsDigest;
    }

    /**
     * Both constructors set this to an empty string.
     */
    public String getMessage() {
        return message;
    }

    public boolean isReportCompleted() {
        return reportCompleted;
    }

    /**
     * Reflects only the most recent upgrade call on this instance.
     */
    public boolean isUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(boolean updateStatus) {
        this.updateStatus = updateStatus;
    }

}
