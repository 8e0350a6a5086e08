/*
 * Validates an attached CAdES signature held as bytes and builds a ValidationResult report; it can
 * also convert every signer of a given signature to ES-T or ES-A using the configured timestamp
 * server settings. validateCadesAttValidator verifies the stored bytes with SignedDataValidation
 * and turns each signer result into CertificateData or TimeStampData, plus text blocks describing
 * trusted certificates, CRLs and OCSP responses. It then merges in per-signer data from
 * getCommitment, which parses the same bytes a second time. The merged signature types, monetary
 * limits and commitment types decide ten application flags. The bytes must come from the
 * two-argument constructor or setCadesFile before validating.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.sign.verify.Constants;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.json.JSONException;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.ocsp.EResponseData;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECRL;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.asn.x509.EExtensions;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentTypeIndicationAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidation;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedData_Status;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;
import tr.gov.tubitak.uekae.esya.api.signature.ValidationResultType;

/**
 * Keeps the signature bytes and timestamp settings between calls, so one instance serves the calls
 * made on it; the status fields record the outcome of the last conversion or report.
 */
public class CAdESAttachedValidator {

    private final static Logger LOGGER = Logger.getLogger("CAdESAttachedValidator");
    /**
     * Signature bytes read by validateCadesAttValidator and getCommitment; the conversion methods
     * take their input as a parameter instead and never touch this field.
     */
    private byte[] cadesFile;
    private String tsUrl;
    /**
     * Timestamp server user id, kept as an int because TSSettings is built from it together with
     * the URL, password and digest.
     */
    private int tsUserName;
    private String tsPassWd;
    private DigestAlg tsDigest;
    private GenValidProp gp;
    /**
     * Set to true at the end of validateCadesAttValidator, which catches its own verification
     * errors, so true means the report was returned, not that the signature is valid.
     */
    private boolean reportCompleted = false;
    /**
     * True only after the last convertSigners call encoded its result without an exception.
     */
    private boolean updateStatus = false;
    private String errorMsg = "";

    /**
     * Leaves cadesFile null, so setCadesFile must be called before validating; the conversion
     * methods work without it.
     */
    public CAdESAttachedValidator(GenValidProp genpro) {
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = genpro.getTsServerUsername();
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;

    }

    public CAdESAttachedValidator(byte[] cadesM, GenValidProp genpro) {
        this.cadesFile = cadesM;
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = genpro.getTsServerUsername();
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;
    }

    /**
     * Drops the reference to the signature bytes; the timestamp settings and status flags stay as
     * they were.
     */
    public void close() {
        setCadesFile(null);
        LOGGER.log(Level.INFO, "CAdESAttachedValidator Closed");
    }

    public byte[] updateCAdESAttach2EST(byte[] file) {
        return convertSigners(file, ESignatureType.TYPE_EST);
    }

    /**
     * Archive variant of updateCAdESAttach2EST: every signer is converted to ES-A.
     */
    public byte[] updateCAdESAttach2ESA(byte[] file) {
        return convertSigners(file, ESignatureType.TYPE_ESA);
    }

    /**
     * Builds a parameter map holding the timestamp server settings and the certificate validation
     * policy, converts each signer in list order to the requested type, then re-encodes the whole
     * signed data. A failure on any signer abandons the whole conversion.
     */
    private byte[] convertSigners(byte[] file, ESignatureType type) {
        try {
            BaseSignedData baseSignedData = new BaseSignedData(file);
            Map<String, Object> parameters = new HashMap<>();
            parameters.put(EParameters.P_TSS_INFO, new TSSettings(tsUrl, tsUserName, tsPassWd, tsDigest));
            parameters.put(EParameters.P_CERT_VALIDATION_POLICY, Constants.getPolicy());
            // getSignerList is called again on each pass, so the loop walks the same list the
            // signers were converted in; an empty list encodes the data unchanged and still counts
            // as success.
            for (int i = 0; i < baseSignedData.getSignerList().size(); i++)
                baseSignedData.getSignerList().get(i).convert(type, parameters);
            updateStatus = true;
            return baseSignedData.getEncoded();
        } catch (Exception ex) {
            ex.printStackTrace();
            // errorMsg is written only here, so a later successful conversion leaves an earlier
            // message in place.
            errorMsg = ex.getMessage();
            this.updateStatus = false;
            return file;
        }
    }

    /**
     * Reads one field of a CRL chosen by the key; an unknown key, a null field or any exception
     * all give "", so the report lines built from it never hold "null".
     */
    public String getECRL(ECRL crl, String tipi) {
        try {
            String k = "";
            switch (tipi) {
                case "commonname":
                    k = crl.getIssuer().getCommonNameAttribute();
                    break;
                case "orgname":
                    k = crl.getIssuer().getOrganizationNameAttribute();
                    break;
                case "crlnumber":
                    k = String.valueOf(crl.getCRLNumber());
                    break;
            }
            return (k == null) ? "" : k;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Reads one field of OCSP response data chosen by the key, returning "" for an unknown key, a
     * null value or any exception, such as an empty responses array.
     */
    public String nulltoStr(EResponseData responseData, String tipi) {
        try {
            String k = "";
            switch (tipi) {
                case "commonname":
                    k = responseData.getResponderIdByName().getCommonNameAttribute();
                    break;
                case "organization":
                    k = responseData.getResponderIdByName().getOrganizationNameAttribute();
                    break;
                case "serial":
                    // Both "serial" and "certstatus" look only at the first single response in the
                    // array.
                    k = responseData.getResponses()[0].getCertID().getSerialNumberInHex();
                    break;
                case "certstatus":
                    // A status code of 1 gives the first label; any other code, including a
                    // missing one, gives the second.
                    k = (responseData.getResponses()[0].getCertificateStatus() == 1) ? "Geçerli" : "Geçersiz";
                    break;
                case "version":
                    k = String.valueOf(responseData.getVersion());
                    break;

            }
            return (k == null) ? "" : k;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds the report in two phases. The first phase runs inside the try and lists signers,
     * timestamps and archive text. The second phase runs after it even when verification failed:
     * it merges commitment data and computes the application flags.
     */
    public ValidationResult validateCadesAttValidator() {
        ValidationResult pf = new ValidationResult();
        try {
            LOGGER.log(Level.INFO, "Validation CAdESAttached Start ");
            HashMap<String, Object> params = new HashMap<>();
            params.put(EParameters.P_CERT_VALIDATION_POLICY, Constants.getPolicy());
            // Forces strict reference use during verification, passed in the same parameter map as
            // the validation policy.
            params.put(EParameters.P_FORCE_STRICT_REFERENCE_USE, true);

            SignedDataValidation sdv = new SignedDataValidation();
            SignedDataValidationResult validationResult = sdv.verify(cadesFile, params);
            // The file name is always the constant "ONLINE", and a fresh UUID is drawn on every
            // call, so two reports of the same bytes get different references.
            pf.setFileName("ONLINE");
            pf.setFileArchived(gp.isSaveArchiveServerEnable());
            pf.setFileReferans(Utils.generateUUID().toString());
            // Only ALL_VALID for the whole signed data counts as valid; this value gates every
            // application flag computed further down.
            pf.setSignValid(validationResult.getSDStatus().equals(SignedData_Status.ALL_VALID));
            pf.setValidationData(validationResult.toString());
            List<CertificateData> ctl = new ArrayList<>();
            LinkedList<TimeStampData> tsl = new LinkedList<>();
            List<String> acrData = new ArrayList<>();
            // Starts as ES_BES; the commitment merge below replaces it with a signer's detected
            // type whenever that signer's serial is found.
            pf.setSignatureType(SignatureType.ES_BES);
            pf.setSignType(SignatureType.ES_BES.name());
            // Each signer result takes one of three paths. A certificate whose subject carries a
            // serial number attribute is taken as a person's certificate. Otherwise a timestamping
            // certificate is taken as a timestamp. Any other certificate appears in neither list.
            validationResult.getSDValidationResults().forEach(sgd -> {
                if (sgd.getSignerCertificate().getSubject().getSerialNumberAttribute() != null) {
                    CertificateData cd = new CertificateData();
                    cd.setAdSoyad(sgd.getSignerCertificate().getSubject().getCommonNameAttribute());
                    cd.setEmail(sgd.getSignerCertificate().getEmail());
                    cd.setOrganizasyon(sgd.getSignerCertificate().getSubject().getOrganizationNameAttribute());
                    cd.setSertifikaSeriNo(sgd.getSignerCertificate().getSerialNumberHex());
                    cd.setSertifikaMakami(sgd.getSignerCertificate().getIssuer().getCommonNameAttribute());
                    cd.setSertikaBaslangicTarihi(sgd.getSignerCertificate().getNotBefore());
                    cd.setSertikaBitisTarihi(sgd.getSignerCertificate().getNotAfter());
                    cd.setSignDate(sgd.getSigningTime());
                    cd.setSignValid(sgd.getResultType() == ValidationResultType.VALID);
                    cd.setTcKimlikNo(sgd.getSignerCertificate().getSubject().getSerialNumberAttribute());
                    cd.setSertifikaTuru(Utils.getCertificateType(sgd.getSignerCertificate()));
                    // Sets the monetary limit fields from the qcStatements extension before the
                    // certificate is stored; the talimat, mutabakat, temlik and sozlesmeB flags
                    // depend on them.
                    cd = checkMonetaryLimit(sgd.getSignerCertificate().getExtensions(), cd);
                    cd.setQualifiedCert(sgd.getSignerCertificate().isQualifiedCertificate());
                    ctl.add(cd);

                    if (sgd.getCertificateStatusInfo() != null) {
                        // n numbers the blocks within each category and is reset to 1 before the
                        // CRL and OCSP loops, so each kind is counted from 1 on its own.
                        int n = 1;
                        if (sgd.getCertStatusInfo().getTrustedCertificates() != null) {
                            for (ECertificate ec : sgd.getCertificateStatusInfo().getTrustedCertificates()) {
                                String aa = "";
                                // appendStr adds "\n" to each line, so every block is one string
                                // of newline-ended lines; the header already ends in "\r\n" and
                                // therefore gets a blank line after it.
                                aa += appendStr(n + ". Sertifika Doğrulama Değeri\r\n");
                                aa += appendStr("Sertifika Sahibi: " + ec.getSubject().getCommonNameAttribute());
                                aa += appendStr("Sertifika Kurum Adı : " + ec.getSubject().getOrganizationNameAttribute());
                                aa += appendStr("Yayıncı : " + ec.getIssuer().getCommonNameAttribute());
                                aa += appendStr("Yayıncı Kurum Adı : " + ec.getIssuer().getOrganizationNameAttribute());
                                aa += appendStr("Sertifika No : " + ec.getSerialNumberHex());
                                aa += appendStr("Sertifika Başlangıç Tarihi : " + Utils.calendar2String(ec.getNotBefore()));
                                aa += appendStr("Sertifika Bitiş Tarihi : " + Utils.calendar2String(ec.getNotAfter()));
                                aa += appendStr("Algoritma : " + ec.getSignatureAlgorithm().getAlgorithm().toString());

                                n++;
                                acrData.add(aa);
                            }
                        }
                        n = 1;
                        if (sgd.getCertificateStatusInfo().getCRLInfoList() != null) {
                            for (CRLStatusInfo ec : sgd.getCertificateStatusInfo().getCRLInfoList()) {
                                String aa = "";
                                aa += appendStr(n + ". CRL (SİL) Doğrulama Değerleri\r\n");
                                aa += appendStr("Yayıncı : " + getECRL(ec.getCRL(), "commonname"));
                                aa += appendStr("Yayıncı Kurum Adı : " + getECRL(ec.getCRL(), "orgname"));
                                aa += appendStr("CRL (SİL) No : " + getECRL(ec.getCRL(), "crlnumber"));
                                aa += appendStr("Geçerlilik Başlangıç Tarihi : " + Utils.calendar2String(ec.getCRL().getThisUpdate()));
                                aa += appendStr("Geçerlilik Bitiş Tarihi : " + Utils.calendar2String(ec.getCRL().getNextUpdate()));
                                n++;
                                acrData.add(aa);
                            }
                        }
                        n = 1;
                        if (sgd.getCertificateStatusInfo().getOCSPResponseInfoList() != null) {
                            for (OCSPResponseStatusInfo ec : sgd.getCertificateStatusInfo().getOCSPResponseInfoList()) {
                                // Status entries without an OCSP response are skipped and do not
                                // advance n, so the numbering stays continuous.
                                if (ec.getOCSPResponse() != null) {
                                    String aa = "";
                                    aa += appendStr(n + ". OCSP (ÇİSDUP) Doğrulama Değerleri\r\n");
                                    aa += appendStr("Versiyon : " + (nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "version")));
                                    aa += appendStr("Oluşturan : " + (nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "commonname")));
                                    aa += appendStr("Oluşturan Kurum Adı : " + (nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "organization")));
                                    aa += appendStr("Sertifika ID : " + (nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "serial")));
                                    aa += appendStr("Durumu : " + (nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "certstatus")));
                                    aa += appendStr("Üretilme Tarihi : " + Utils.calendarToString(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData().getProducetAt()));
                                    n++;
                                    acrData.add(aa);
                                }

                            }
                        }

                    } else {
                        // A person's certificate with no status info still adds one placeholder
                        // block, so the archive list gets an entry for that signer.
                        String aa = "";
                        aa += appendStr(" ");
                        aa += appendStr("Arşiv Bilgisi Bulunamadı.");
                        aa += appendStr(" ");
                        acrData.add(aa);
                    }

                } else if (sgd.getSignerCertificate().isTimeStampingCertificate()) {
                    TimeStampData ts = new TimeStampData();
                    ts.setSertifikaMakami(sgd.getSignerCertificate().getSubject().getCommonNameAttribute());
                    ts.setYayinci(sgd.getSignerCertificate().getIssuer().getCommonNameAttribute());
                    ts.setSignDate(sgd.getSigningTime());
                    // A timestamp counts as valid only if the validation result is VALID and its
                    // certificate is not revoked. Without status info, the result alone decides.
                    ts.setSignValid(sgd.getResultType() == ValidationResultType.VALID
                            && (sgd.getCertificateStatusInfo() == null || !sgd.getCertificateStatusInfo().isRevoked()));
                    tsl.add(ts);
                }
            });
            pf.setCertList(ctl);
            pf.setAchiveList(acrData);
            pf.setTsList(tsl);

            LOGGER.log(Level.INFO, "CAdESAttached Completed ");
        } catch (Exception ex) {
            // The exception is only logged: the method goes on to the merge and flag steps with
            // whatever fields were set before the failure.
            LOGGER.log(Level.SEVERE, "CAdESAttached Error {0}", ex);
        }

        // Serial numbers in hex are the join key between the two parses; a signer whose serial has
        // no entry in the map keeps its verification data with no commitment or forensic fields.
        HashMap<String, CertificateData> sonuc = getCommitment();
        List<CertificateData> preF = new ArrayList<>();
        pf.getCertList().stream().map((cd) -> {
            String serial = cd.getSertifikaSeriNo();

            if (sonuc.containsKey(serial)) {
                cd.setCommitmentType(sonuc.get(serial).getCommitmentType());
                cd.setIdentifierMobileSign(sonuc.get(serial).isIdentifierMobileSign());
                cd.setHostName(sonuc.get(serial).getHostName());
                cd.setIpAddress(sonuc.get(serial).getIpAddress());
                cd.setDisplayMessage(sonuc.get(serial).getDisplayMessage());
                cd.setPhoneNumber(sonuc.get(serial).getPhoneNumber());
                cd.setForensicLog(sonuc.get(serial).isForensicLog());
                cd.setSignType(sonuc.get(serial).getSignType());
                cd.setSignatureType(sonuc.get(serial).getSignatureType());
                // The report-level sign type is overwritten by each matching signer in list order,
                // so with several signers the last match decides it.
                pf.setSignType(sonuc.get(serial).getSignType());
                pf.setSignatureType(sonuc.get(serial).getSignatureType());
            }

            return cd;
        }).forEachOrdered((cd) -> {
            preF.add(cd);
        });
        pf.setCertList(preF);
        // All ten application flags start from the same condition: the whole signed data is
        // ALL_VALID and at least one qualified signer certificate was collected. The loop below
        // can only turn a flag from true to false, never back. A flag therefore holds only if
        // every qualified signer passes its rules.
        boolean qualified = pf.getCertList().stream().anyMatch(CertificateData::isQualifiedCert);
        boolean talimat = (pf.isSignValid() && qualified);
        boolean mutabakat = (pf.isSignValid() && qualified);
        boolean temlik = (pf.isSignValid() && qualified);
        boolean tesvik = (pf.isSignValid() && qualified);
        boolean taahhutname = (pf.isSignValid() && qualified);
        boolean sozlesmeA = (pf.isSignValid() && qualified);
        boolean sozlesmeB = (pf.isSignValid() && qualified);
        boolean archive = (pf.isSignValid() && qualified);
        boolean basvuru = (pf.isSignValid() && qualified);
        boolean akreditasyon = (pf.isSignValid() && qualified);

        // Certificates that are not qualified are skipped entirely and cannot clear any flag.
        // Example with two qualified signers of type QualifiedCertificate, the first ES_A with no
        // limit and the second ES_T with a limit: archive and tesvik fail on the second, because
        // it is not ES_A. talimat fails because of its limit, akreditasyon fails because ES_T is
        // excluded, and basvuru stays true.
        for (CertificateData cf : pf.getCertList()) {

            if (cf.isQualifiedCert()) {
                //*************************Talimat/Talimat iptali******************//
                if (talimat) {
                    // talimat, sozlesmeB, mutabakat and temlik all need a certificate without a
                    // monetary limit; the other flags ignore the limit.
                    talimat = !cf.isMonetaryLimit();
                    if (talimat) {
                        talimat = (cf.getSignatureType() != SignatureType.ES_BES);
                        if (talimat) {
                            talimat = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                        }
                    }
                }
                //*************************Başvuru/Sözleşme Feshi******************//
                if (basvuru) {

                    basvuru = (cf.getSignatureType() != SignatureType.ES_BES);
                    if (basvuru) {
                        basvuru = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                    }
                }
                //*************************Sözleşme Tipi A******************//
                if (sozlesmeA) {
                    if (sozlesmeA) {
                        sozlesmeA = (cf.getSignatureType() != SignatureType.ES_BES);
                        if (sozlesmeA) {
                            sozlesmeA = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                        }
                    }
                }
                //*************************Sözleşme Tipi B******************//
                if (sozlesmeB) {
                    sozlesmeB = !cf.isMonetaryLimit();
                    if (sozlesmeB) {
                        sozlesmeB = (cf.getSignatureType() != SignatureType.ES_BES);
                        if (sozlesmeB) {
                            sozlesmeB = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                        }
                    }
                }
                //*************************Archive Doküman******************//
                if (archive) {
                    // archive and tesvik need exactly ES_A, which is stricter than the other
                    // flags, where only ES_BES or the short excluded list fails.
                    archive = (cf.getSignatureType() == SignatureType.ES_A);
                    if (archive) {
                        archive = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                    }
                }
                //*************************Teşvik Başvuru******************//
                if (tesvik) {
                    tesvik = (cf.getSignatureType() == SignatureType.ES_A);
                    if (tesvik) {
                        tesvik = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                    }
                }
                //*************************Mutabakat Anlaşması******************//
                if (mutabakat) {
                    mutabakat = !cf.isMonetaryLimit();
                    if (mutabakat) {
                        mutabakat = (cf.getSignatureType() != SignatureType.ES_BES);
                        if (mutabakat) {
                            mutabakat = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                        }
                    }
                }
                //*************************Temlik******************//
                if (temlik) {
                    temlik = !cf.isMonetaryLimit();
                    if (temlik) {
                        // temlik and akreditasyon reject ES_BES, ES_T, ES_EPES and ES_C, so only
                        // stronger types such as ES_A pass.
                        temlik = (cf.getSignatureType() != SignatureType.ES_BES
                                && cf.getSignatureType() != SignatureType.ES_T
                                && cf.getSignatureType() != SignatureType.ES_EPES
                                && cf.getSignatureType() != SignatureType.ES_C);
                        if (temlik) {
                            temlik = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                        }
                    }
                }
                //*************************Akreditasyon******************//
                if (akreditasyon) {

                    akreditasyon = (cf.getSignatureType() != SignatureType.ES_BES
                            && cf.getSignatureType() != SignatureType.ES_T
                            && cf.getSignatureType() != SignatureType.ES_EPES
                            && cf.getSignatureType() != SignatureType.ES_C);
                    if (akreditasyon) {
                        akreditasyon = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                    }
                }
                //*************************Taahhüt******************//
                if (taahhutname) {
                    // taahhutname ignores the signature type and the limit: a signer with no
                    // commitment type attribute passes, as does one with APPROVAL, DELIVERY or
                    // ORIGIN.
                    taahhutname = (cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate);
                    if (taahhutname) {
                        taahhutname = (cf.getCommitmentType() == null
                                || cf.getCommitmentType() == CommitmentType.APPROVAL
                                || cf.getCommitmentType() == CommitmentType.DELIVERY
                                || cf.getCommitmentType() == CommitmentType.ORIGIN);
                    }
                }

            }

        }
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

        // Set even if verification threw earlier, since that exception was caught above.
        reportCompleted = true;
        return pf;
    }

    /**
     * Parses the stored bytes again, independently of verification, and returns one entry per
     * signer keyed by certificate serial in hex. Two signers with the same serial leave only the
     * later one in the map. A parse or JSON failure stops the loop, and the signers handled up to
     * that point are still returned.
     */
    public HashMap<String, CertificateData> getCommitment() {
        HashMap<String, CertificateData> sonuc = new HashMap<>();
        try {
            BaseSignedData signedData = new BaseSignedData(cadesFile);
            for (Signer aSigner : signedData.getSignerList()) {

                CertificateData certData = new CertificateData();
                certData.setSertifikaSeriNo(aSigner.getSignerCertificate().getSerialNumberHex());
                // The signer type is converted through Utils and stored both as the enum and its
                // text; these two values replace the ES_BES default in the report.
                certData.setSignatureType(Utils.convertSignatureType(aSigner.getType()));
                certData.setSignType(Utils.convertSignatureType(aSigner.getType()).toString());
                List<EAttribute> attrs = aSigner.getAttribute(CommitmentTypeIndicationAttr.OID);

                if (!attrs.isEmpty()) {

                    // Only the first commitment-type attribute is read when several are present.
                    CommitmentType ct = CommitmentTypeIndicationAttr.toCommitmentType(attrs.get(0));
                    certData.setCommitmentType(ct);

                }

                attrs = aSigner.getAttribute(ContentIdentifierAttr.OID);
                if (!attrs.isEmpty()) {
                    byte[] ci = ContentIdentifierAttr.toIdentifier(attrs.get(0));
                    // The content identifier is decoded as UTF-8 text, turned into JSON by Utils
                    // and parsed; malformed JSON throws JSONException, which ends the whole loop.
                    JSONObject contentJson = new JSONObject(Utils.base64Decode2Json(new String(ci, Charset.forName("UTF-8"))));
                    // org.json isNull is true for a missing key as well as a JSON null. Without
                    // "phone", a "sysInfo" string marks a desktop signature with host and IP. With
                    // "phone" but no "wlan", it marks a mobile signature. With both keys, none of
                    // these fields are set.
                    if (contentJson.isNull("phone")) {
                        if (!contentJson.isNull("sysInfo")) {
                            // sysInfo holds a nested JSON string, so each value is parsed out of
                            // it separately through getJsonString.
                            certData.setHostName(getJsonString(contentJson.getString("sysInfo"), "HostName"));
                            certData.setIpAddress(getJsonString(contentJson.getString("sysInfo"), "IP"));
                            certData.setIdentifierMobileSign(false);
                            certData.setForensicLog(true);
                        }
                    } else if (contentJson.isNull("wlan")) {
                        certData.setPhoneNumber(contentJson.getString("phone"));
                        certData.setDisplayMessage(contentJson.getString("displayedmessage"));
                        certData.setIdentifierMobileSign(true);
                        certData.setForensicLog(true);
                    }
                } else {
                    certData.setForensicLog(false);
                }
                sonuc.put(aSigner.getSignerCertificate().getSerialNumberHex(), certData);
            }
        } catch (JSONException | CMSSignatureException | ESYAException ex) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getPDFCommitment Error {0}", ex);
        }
        return sonuc;
    }

    /**
     * Parses the nested JSON text and reads one string key; invalid JSON or a missing key gives ""
     * after logging, so the caller never sees the exception.
     */
    private static String getJsonString(String sysInfo, String key) {
        try {
            JSONObject sysInfoJson = new JSONObject(sysInfo);
            if (sysInfo.isEmpty()) {
                return "";
            }
            return sysInfoJson.getString(key);
        } catch (JSONException ex) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getJsonString Error {0}", ex);
            return "";
        }
    }

    /**
     * Resets the limit flag and then scans every extension for the qcStatements identifier,
     * passing the text form of its ASN.1 value to paraValidationLimit. If several match, the last
     * one wins, because paraValidationLimit resets the fields on each call. An IOException while
     * reading returns the data as far as it was set.
     */
    public static CertificateData checkMonetaryLimit(EExtensions ee, CertificateData cd) {
        cd.setMonetaryLimit(false);
        try {
            for (int i = 0; i < ee.getExtensionCount(); i++) {
                if (("1.3.6.1.5.5.7.1.3").equals(ee.getExtension(i).getIdentifier().toXMLValue().trim())) {
                    ASN1InputStream bIn = new ASN1InputStream(ee.getExtension(i).getValue());
                    ASN1Primitive qcStatements = bIn.readObject();
                    cd = paraValidationLimit(qcStatements.toString(), cd);
                }

            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "checkMonetaryLimit Error {0}", ex);
        }
        return cd;
    }

    /**
     * Resets the limit fields to none, currency "NONE" and -1, then scans each bracketed piece of
     * the ASN.1 text for the limit statement identifier. A matching piece is split on commas:
     * field 1 is the currency, field 2 the minimum and field 3 the maximum. For example,
     * "0.4.0.1862.1.2, EUR, 2, 5" gives the currency " EUR", the minimum " 2" and the maximum "
     * 5", all converted by Utils.strTolong.
     */
    public static CertificateData paraValidationLimit(String cs, CertificateData cd) {

        cd.setMonetaryLimit(false);
        cd.setMonetaryLimitCurrency("NONE");
        cd.setMonetaryLimitMin(-1L);
        cd.setMonetaryLimitMax(-1L);
        // substringsBetween pairs each "[" with the next "]", so nested brackets open a piece at
        // the outer "[" and end it at the first inner "]"; the leftover inner "[" is then removed
        // by the replace calls below.
        String[] as = StringUtils.substringsBetween(cs, "[", "]");

        for (String s : as) {

            if (s.contains("0.4.0.1862.1.2")) {

                String[] mm = s.replace("[", "").replace("]", "").split(",");
                cd.setMonetaryLimit(true);
                cd.setMonetaryLimitMax((mm[3] != null) ? Utils.strTolong(mm[3]) : 0L);
                cd.setMonetaryLimitMin((mm[2] != null) ? Utils.strTolong(mm[2]) : 0L);
                cd.setMonetaryLimitCurrency((mm.length > 2) ? mm[1] : "");
            }
        }
        return cd;
    }

    /**
     * Ends each report line with "\n"; every line of an archive block is built through it.
     */
    private String appendStr(String a) {
        return a + "\n";
    }

    /**
     * @return the cadesFile
     */
    public byte[] getCadesFile() {
        return cadesFile;
    }

    /**
     * @param cadesFile the cadesFile to set
     */
    public void setCadesFile(byte[] cadesFile) {
        this.cadesFile = cadesFile;
    }

    /**
     * @return the tsUrl
     */
    public String getTsUrl() {
        return tsUrl;
    }

    /**
     * @param tsUrl the tsUrl to set
     */
    public void setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    /**
     * @return the tsUserName
     */
    public int getTsUserName() {
        return tsUserName;
    }

    /**
     * @param tsUserName the tsUserName to set
     */
    public void setTsUserName(int tsUserName) {
        this.tsUserName = tsUserName;
    }

    /**
     * @return the tsPassWd
     */
    public String getTsPassWd() {
        return tsPassWd;
    }

    /**
     * @param tsPassWd the tsPassWd to set
     */
    public void setTsPassWd(String tsPassWd) {
        this.tsPassWd = tsPassWd;
    }

    /**
     * @return the tsDigest
     */
    public DigestAlg getTsDigest() {
        return tsDigest;
    }

    /**
     * @param tsDigest the tsDigest to set
     */
    public void setTsDigest(DigestAlg tsDigest) {
        this.tsDigest = tsDigest;
    }

    /**
     * Returns the shared configuration given to the constructor; validateCadesAttValidator reads
     * only the archive-enable setting from it, and a new value here does not change the timestamp
     * settings copied earlier.
     */
    public GenValidProp getGp() {
        return gp;
    }

    public void setGp(GenValidProp gp) {
        this.gp = gp;
    }

    /**
     * @return the reportCompleted
     */
    public boolean isReportCompleted() {
        return reportCompleted;
    }

    /**
     * @param reportCompleted the reportCompleted to set
     */
    public void setReportCompleted(boolean reportCompleted) {
        this.reportCompleted = reportCompleted;
    }

    /**
     * @return the updateStatus
     */
    public boolean isUpdateStatus() {
        return updateStatus;
    }

    /**
     * @param updateStatus the updateStatus to set
     */
    public void setUpdateStatus(boolean updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * @return the errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @param errorMsg the errorMsg to set
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
