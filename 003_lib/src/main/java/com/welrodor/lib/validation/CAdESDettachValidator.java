/*
 * Verifies a detached CAdES signature against separately supplied content and turns the library's
 * result into a ValidationResult. That result holds signer certificate data, time-stamp data, text
 * blocks describing trusted certificates, CRLs and OCSP responses, and a set of per-application
 * validity flags. validate checks cadesFile against orgFile, then calls getCommitment, which
 * parses cadesFile again to read each signer's signature type, commitment type and
 * content-identifier JSON, keyed by certificate serial hex. Those values are merged into the
 * certificate list before the flags are computed, and the flags also consult the monetary limit
 * that checkMonetaryLimit reads from each certificate. updateCAdEDettached2EST separately converts
 * the last signer to TYPE_EST and reports its outcome through updateStatus and errorMsg.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.sign.verify.Constants;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.json.JSONArray;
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
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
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
 * Each instance carries mutable per-document state (the two byte arrays, updateStatus, errorMsg)
 * that its methods read and write, so one instance describes one document at a time.
 */
public class CAdESDettachValidator {
    private static final Logger LOGGER = Logger.getLogger("CAdESDettachValidator");

    /**
     * Encoded CAdES signature structure; read by validate and by getCommitment, which parses it a
     * second time.
     */
    private byte[] cadesFile;
    /**
     * Signed content bytes, handed to verification as external content because the detached
     * signature does not carry them.
     */
    private byte[] orgFile;
    private String tsUrl;
    /**
     * Time-stamp server settings are copied from GenValidProp at construction; changing them
     * through setters affects only later updateCAdEDettached2EST calls.
     */
    private int tsUserName;
    private String tsPassWd;
    private DigestAlg tsDigest;
    private GenValidProp gp;
    /**
     * Written only by updateCAdEDettached2EST: true after a successful conversion, false after a
     * failure.
     */
    private boolean updateStatus = false;
    /**
     * Set only on failure and not cleared on a later success, so it can hold a message from an
     * earlier failed call while updateStatus is true.
     */
    private String errorMsg = "";

    /**
     * Leaves both byte arrays null; setCadesFile and setOrgFile must be called before validate or
     * getCommitment.
     */
    public CAdESDettachValidator( GenValidProp genpro ) {
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = genpro.getTsServerUsername();
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;
    }


    public CAdESDettachValidator( byte[] cadesM, byte[] fileM, GenValidProp genpro ) {
        this.cadesFile = cadesM;
        this.orgFile = fileM;
        this.tsUrl = genpro.getTsServerUrl();
        this.tsUserName = genpro.getTsServerUsername();
        this.tsPassWd = genpro.getTsServerPass();
        this.tsDigest = genpro.getTsDigestAlgorithm();
        this.gp = genpro;
    }


    /**
     * Drops references to both byte arrays; after this, validate needs new input through the
     * setters.
     */
    public void close() {
        this.setCadesFile(null);
        this.setOrgFile(null);
        LOGGER.log(Level.INFO, "CAdESDetachedValidator Closed");
    }


    /**
     * Parses the given signature, adds a time stamp from the configured server and the certificate
     * validation policy to the last signer, and returns the re-encoded bytes. Any exception is
     * caught: the message goes to errorMsg, updateStatus becomes false, and the input array is
     * returned unchanged, so callers must check isUpdateStatus to know whether conversion
     * happened.
     */
    public byte[] updateCAdEDettached2EST( byte[] file ) {
        try {
            BaseSignedData baseSignedData = new BaseSignedData(file);
            Map<String, Object> parameters = new HashMap<>();
            parameters.put(EParameters.P_TSS_INFO, new TSSettings(this.tsUrl, this.tsUserName, this.tsPassWd, this.tsDigest));
            parameters.put(EParameters.P_CERT_VALIDATION_POLICY, Constants.getPolicy());
            // Only the last signer in the list is converted; with an empty list the index is -1,
            // the get call throws, and the catch returns the input.
            baseSignedData.getSignerList().get(baseSignedData.getSignerList().size() - 1).convert(ESignatureType.TYPE_EST, parameters);
            setUpdateStatus(true);
            return baseSignedData.getEncoded();
        } catch (Exception ex) {
            this.setErrorMsg(ex.getMessage());
            setUpdateStatus(false);
            return file;
        }
    }

    /**
     * Returns one text field of a CRL chosen by tipi: issuer common name, issuer organization
     * name, or CRL number. An unknown tipi, a null field or any exception (for example a null crl)
     * all yield an empty string, so the report lines never fail on missing CRL data.
     */
    public String getECRL( ECRL crl, String tipi ) {

        try {

            String k;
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
                default:
                    k = "";
                    break;
            }
            return k == null ? "" : k;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Same pattern as getECRL for an OCSP response body: tipi selects responder name fields, the
     * first response's certificate serial or status, or the version, and every failure or null
     * maps to an empty string.
     */
    public String nulltoStr( EResponseData responseData, String tipi ) {

        try {

            String k;
            switch (tipi) {
                case "commonname":
                    k = responseData.getResponderIdByName().getCommonNameAttribute();
                    break;
                case "organization":
                    k = responseData.getResponderIdByName().getOrganizationNameAttribute();
                    break;
                case "serial":
                    // Only the first single response is read; an empty responses array throws and
                    // falls into the catch, giving an empty string.
                    k = responseData.getResponses()[0].getCertID().getSerialNumberInHex();
                    break;
                case "certstatus":
                    // A status equal to 1 gives the first label, any other value the second.
                    k = (responseData.getResponses()[0].getCertificateStatus() == 1) ? "Geçerli" : "Geçersiz";
                    break;
                case "version":
                    k = String.valueOf(responseData.getVersion());
                    break;
                default:
                    k = "";
                    break;
            }
            return k == null ? "" : k;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Verifies cadesFile against orgFile with the policy from Constants and builds the
     * ValidationResult. Library exceptions from verify propagate to the caller. Flow: verify,
     * collect per-signer data and report text, merge getCommitment data by serial number, then
     * derive the application flags from the merged list.
     */
    public ValidationResult validate() throws CMSSignatureException, ESYAException, Exception {
        ValidationResult pf = new ValidationResult();
        LOGGER.log(Level.INFO, "Validation CAdESDettach Start ");
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put(EParameters.P_CERT_VALIDATION_POLICY, Constants.getPolicy());
        // Strict reference use together with the external content tells the library to check the
        // signature against orgFile rather than against embedded content.
        params.put(EParameters.P_FORCE_STRICT_REFERENCE_USE, true);
        SignableByteArray array = new SignableByteArray(orgFile);
        params.put(EParameters.P_EXTERNAL_CONTENT, array);
        SignedDataValidation sdv = new SignedDataValidation();
        SignedDataValidationResult validationResult = sdv.verify(cadesFile, params);
        //Pdf dosya adı cadest de saklanmıyor ONLINE döner
        pf.setFileName("ONLINE");
        pf.setFileArchived(gp.isSaveArchiveServerEnable());
        // A fresh UUID on each call, so validating the same file twice gives two different
        // references.
        pf.setFileReferans(Utils.generateUUID().toString());
        // The overall signature counts as valid only when the library reports ALL_VALID; any other
        // status clears it and, later, every application flag.
        pf.setSignValid(validationResult.getSDStatus() == SignedData_Status.ALL_VALID);
        pf.setValidationData(validationResult.toString());

        List<CertificateData> ctl = new ArrayList<CertificateData>();
        LinkedList<TimeStampData> tsl = new LinkedList<TimeStampData>();
        List<String> acrData = new ArrayList<String>();
        // Defaults that stay in place unless a certificate matched in getCommitment overwrites
        // them further down.
        pf.setSignatureType(SignatureType.ES_BES);
        pf.setSignType(SignatureType.ES_BES.name());

        validationResult.getSDValidationResults().forEach(sgd -> {
            // Entries whose subject has a serial-number attribute are treated as signers; the
            // others are considered only as possible time-stamp certificates in the else branch.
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
                // Sets the monetary-limit fields from the certificate's qcStatements; the talimat,
                // sozlesmeB, mutabakat and temlik flags depend on them.
                cd = checkMonetaryLimit(sgd.getSignerCertificate().getExtensions(), cd);
                cd.setQualifiedCert(sgd.getSignerCertificate().isQualifiedCertificate());
                ctl.add(cd);
                if (sgd.getCertificateStatusInfo() != null) {
                    // Numbering restarts at 1 for each signer and again for each block type, so
                    // two signers each produce a block numbered 1.
                    int n = 1;
                    if (sgd.getCertStatusInfo().getTrustedCertificates() != null) {
                        for (ECertificate ec : sgd.getCertificateStatusInfo().getTrustedCertificates()) {
                            String aa = "";
                            aa = aa + appendStr(n + ". Sertifika Doğrulama Değeri\r\n");
                            aa = aa + appendStr("Sertifika Sahibi: " + ec.getSubject().getCommonNameAttribute());
                            aa = aa + appendStr("Sertifika Kurum Adı : " + ec.getSubject().getOrganizationNameAttribute());
                            aa = aa + appendStr("Yayıncı : " + ec.getIssuer().getCommonNameAttribute());
                            aa = aa + appendStr("Yayıncı Kurum Adı : " + ec.getIssuer().getOrganizationNameAttribute());
                            aa = aa + appendStr("Sertifika No : " + ec.getSerialNumberHex());
                            aa = aa + appendStr("Sertifika Başlangıç Tarihi : " + Utils.calendar2String(ec.getNotBefore()));
                            aa = aa + appendStr("Sertifika Bitiş Tarihi : " + Utils.calendar2String(ec.getNotAfter()));
                            aa = aa + appendStr("Algoritma : " + ec.getSignatureAlgorithm().getAlgorithm().toString());
                            n++;
                            acrData.add(aa);
                        }
                    }


                    // Reset so CRL blocks are numbered independently of the trusted-certificate
                    // blocks above.
                    n = 1;
                    if (sgd.getCertificateStatusInfo().getCRLInfoList() != null) {
                        for (CRLStatusInfo ec : sgd.getCertificateStatusInfo().getCRLInfoList()) {
                            String aa = "";
                            aa = aa + appendStr(n + ". CRL (SİL) Doğrulama Değerleri\r\n");
                            aa = aa + appendStr("Yayıncı : " + getECRL(ec.getCRL(), "commonname"));
                            aa = aa + appendStr("Yayıncı Kurum Adı : " + getECRL(ec.getCRL(), "orgname"));
                            aa = aa + appendStr("CRL (SİL) No : " + getECRL(ec.getCRL(), "crlnumber"));
                            aa = aa + appendStr("Geçerlilik Başlangıç Tarihi : " + Utils.calendar2String(ec.getCRL().getThisUpdate()));
                            aa = aa + appendStr("Geçerlilik Bitiş Tarihi : " + Utils.calendar2String(ec.getCRL().getNextUpdate()));
                            n++;
                            acrData.add(aa);
                        }
                    }

                    n = 1;
                    if (sgd.getCertificateStatusInfo().getOCSPResponseInfoList() != null) {
                        for (OCSPResponseStatusInfo ec : sgd.getCertificateStatusInfo().getOCSPResponseInfoList()) {
                            // Entries without a response are skipped and do not advance n, so
                            // numbering stays continuous.
                            if (ec.getOCSPResponse() != null) {
                                String aa = "";
                                aa = aa + appendStr(n + ". OCSP (ÇİSDUP) Doğrulama Değerleri\r\n");
                                aa = aa + appendStr("Versiyon : " + nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "version"));
                                aa = aa + appendStr("Oluşturan : " + nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "commonname"));
                                aa = aa + appendStr("Oluşturan Kurum Adı : " + nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "organization"));
                                aa = aa + appendStr("Sertifika ID : " + nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "serial"));
                                aa = aa + appendStr("Durumu : " + nulltoStr(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData(), "certstatus"));
                                aa = aa + appendStr("Üretilme Tarihi : " + Utils.calendarToString(ec.getOCSPResponse().getBasicOCSPResponse().getTbsResponseData().getProducetAt()));
                                n++;
                                acrData.add(aa);
                            }
                        }
                    }

                } else {
                    // When the signer has no status info a single placeholder block is added
                    // instead, so acrData still gets one entry for that signer.
                    String aa = "";
                    aa = aa + appendStr(" ");
                    aa = aa + appendStr("Arşiv Bilgisi Bulunamadı.");
                    aa = aa + appendStr(" ");
                    acrData.add(aa);
                }


            } else {
                // Entries without a subject serial number that are not time-stamping certificates
                // are dropped and appear in neither list.
                if (sgd.getSignerCertificate().isTimeStampingCertificate()) {
                    TimeStampData ts = new TimeStampData();
                    ts.setSertifikaMakami(sgd.getSignerCertificate().getSubject().getCommonNameAttribute());
                    ts.setYayinci(sgd.getSignerCertificate().getIssuer().getCommonNameAttribute());
                    ts.setSignDate(sgd.getSigningTime());
                    // A time stamp is counted as valid only when its validation result is VALID
                    // and its certificate is not revoked. Without status info, the result alone
                    // decides.
                    ts.setSignValid(sgd.getResultType() == ValidationResultType.VALID
                            && (sgd.getCertificateStatusInfo() == null || !sgd.getCertificateStatusInfo().isRevoked()));
                    tsl.add(ts);
                }
            }

        });


        pf.setCertList(ctl);
        pf.setAchiveList(acrData);
        pf.setTsList(tsl);
        LOGGER.log(Level.INFO, "CAdESDettach Completed ");
        // Reparses cadesFile for data the validation result does not expose; on a handled parse
        // error the map is empty or partial and unmatched certificates keep their defaults.
        HashMap<String, CertificateData> sonuc = this.getCommitment();
        List<CertificateData> preF = new ArrayList<>();
        pf.getCertList().stream().map(cd -> {
            String serial = cd.getSertifikaSeriNo();
            // Matching is by serial hex only, so certificates with no entry keep ES_BES and no
            // commitment or content-identifier data.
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
                // The document-level types are overwritten by each matched certificate in list
                // order, so the last match wins; for example, with certificates typed ES_T then
                // ES_A, pf ends with ES_A.
                pf.setSignType(sonuc.get(serial).getSignType());
                pf.setSignatureType(sonuc.get(serial).getSignatureType());
            }
            return cd;
        }).forEachOrdered(cd -> {
            preF.add(cd);
        });
        // The mapped list holds the same CertificateData objects, now updated, in their original
        // order.
        pf.setCertList(preF);

        // application-specific validity flags, narrowed per qualified certificate
        boolean qualified = pf.getCertList().stream().anyMatch(CertificateData::isQualifiedCert);
        // Example: with signValid true and one qualified certificate, all ten flags start true;
        // with signValid false, all stay false whatever the loop finds.
        boolean talimat = pf.isSignValid() && qualified;
        boolean mutabakat = pf.isSignValid() && qualified;
        boolean temlik = pf.isSignValid() && qualified;
        boolean tesvik = pf.isSignValid() && qualified;
        boolean taahhutname = pf.isSignValid() && qualified;
        boolean sozlesmeA = pf.isSignValid() && qualified;
        boolean sozlesmeB = pf.isSignValid() && qualified;
        boolean archive = pf.isSignValid() && qualified;
        boolean basvuru = pf.isSignValid() && qualified;
        boolean akreditasyon = pf.isSignValid() && qualified;

        // Each flag starts true only when the whole signature is valid and at least one qualified
        // signer certificate was collected. Every qualified certificate can then only clear a flag, never
        // set it back, so one failing signer clears that flag for the document. Certificates that
        // are not qualified leave all flags unchanged.
        for (CertificateData cf : pf.getCertList()) {
            if (cf.isQualifiedCert()) {
                // talimat needs no monetary limit, a type other than ES_BES, and the
                // QualifiedCertificate category, checked in that order and stopping at the first
                // failure.
                if (talimat) {
                    talimat = !cf.isMonetaryLimit();
                    if (talimat) {
                        talimat = cf.getSignatureType() != SignatureType.ES_BES;
                        if (talimat) {
                            talimat = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                        }
                    }
                }
                // basvuru has the same rule as talimat, but a monetary limit does not clear it.
                if (basvuru) {
                    basvuru = cf.getSignatureType() != SignatureType.ES_BES;
                    if (basvuru) {
                        basvuru = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // sozlesmeA has the same rule as basvuru: not ES_BES and the QualifiedCertificate
                // category.
                if (sozlesmeA && sozlesmeA) {
                    sozlesmeA = cf.getSignatureType() != SignatureType.ES_BES;
                    if (sozlesmeA) {
                        sozlesmeA = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // sozlesmeB has the same three checks as talimat.
                if (sozlesmeB) {
                    sozlesmeB = !cf.isMonetaryLimit();
                    if (sozlesmeB) {
                        sozlesmeB = cf.getSignatureType() != SignatureType.ES_BES;
                        if (sozlesmeB) {
                            sozlesmeB = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                        }
                    }
                }
                // archive requires exactly ES_A, which is stricter than the not-ES_BES rule above;
                // any other type clears it.
                if (archive) {
                    archive = cf.getSignatureType() == SignatureType.ES_A;
                    if (archive) {
                        archive = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // tesvik has the same rule as archive: ES_A and the QualifiedCertificate category.
                if (tesvik) {
                    tesvik = cf.getSignatureType() == SignatureType.ES_A;
                    if (tesvik) {
                        tesvik = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // mutabakat excludes ES_BES, ES_T, ES_EPES and ES_C and refuses a monetary limit.
                // Example: a qualified ES_T certificate with no limit clears mutabakat but keeps
                // talimat true, since talimat only excludes ES_BES.
                if (mutabakat) {
                    mutabakat = !cf.isMonetaryLimit();
                    if (mutabakat) {
                        mutabakat = cf.getSignatureType() != SignatureType.ES_BES &&
                                cf.getSignatureType() != SignatureType.ES_T &&
                                cf.getSignatureType() != SignatureType.ES_EPES &&
                                cf.getSignatureType() != SignatureType.ES_C;
                        if (mutabakat) {
                            mutabakat = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                        }
                    }
                }
                if (temlik) {
                    temlik = !cf.isMonetaryLimit();
                    if (temlik) {
                        temlik = cf.getSignatureType() != SignatureType.ES_BES &&
                                cf.getSignatureType() != SignatureType.ES_T &&
                                cf.getSignatureType() != SignatureType.ES_EPES &&
                                cf.getSignatureType() != SignatureType.ES_C;
                        if (temlik) {
                            temlik = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                        }
                    }
                }
                // akreditasyon has the same type exclusions as mutabakat, without the
                // monetary-limit check.
                if (akreditasyon) {
                    akreditasyon = cf.getSignatureType() != SignatureType.ES_BES &&
                            cf.getSignatureType() != SignatureType.ES_T &&
                            cf.getSignatureType() != SignatureType.ES_EPES &&
                            cf.getSignatureType() != SignatureType.ES_C;
                    if (akreditasyon) {
                        akreditasyon = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                    }
                }
                // taahhutname checks only the certificate category, so it survives any signature
                // type.
                if (taahhutname) {
                    taahhutname = cf.getSertifikaTuru() == Utils.CertificateType.QualifiedCertificate;
                }
            }

        }

        // The flags are written only after the loop has seen every certificate, so each reflects
        // the whole signer list.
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

        return pf;

    }

    /**
     * Parses cadesFile and returns, keyed by signer certificate serial hex, a CertificateData
     * holding that signer's converted signature type, commitment type and values from the
     * content-identifier JSON. The other fields are left unset and are copied selectively by
     * validate.
     */
    public HashMap<String, CertificateData> getCommitment() {
        HashMap<String, CertificateData> sonuc = new HashMap<>();
        try {


            BaseSignedData signedData = new BaseSignedData(this.cadesFile);
            for (Signer aSigner : signedData.getSignerList()) {
                CertificateData certData = new CertificateData();
                certData.setSertifikaSeriNo(aSigner.getSignerCertificate().getSerialNumberHex());
                certData.setSignatureType(Utils.convertSignatureType(aSigner.getType()));
                certData.setSignType(Utils.convertSignatureType(aSigner.getType()).toString());
                List<EAttribute> attrs = aSigner.getAttribute(CommitmentTypeIndicationAttr.OID);
                // Only the first commitment-type attribute is used when several are present.
                if (!attrs.isEmpty()) {
                    CommitmentType ct = CommitmentTypeIndicationAttr.toCommitmentType(attrs.get(0));
                    certData.setCommitmentType(ct);
                }

                attrs = aSigner.getAttribute(ContentIdentifierAttr.OID);
                if (!attrs.isEmpty()) {
                    byte[] ci = ContentIdentifierAttr.toIdentifier(attrs.get(0));
                    if (ci != null) {
                        // The identifier bytes are read as UTF-8, base64-decoded to text by Utils,
                        // and accepted only if that text parses as JSON. The same decoding is
                        // repeated to build the object.
                        if (isJSONValid(Utils.base64Decode2Txt(new String(ci, Charset.forName("UTF-8"))))) {
                            // A text that is a JSON array passes isJSONValid, but this constructor
                            // then throws JSONException; the outer catch then ends the loop and
                            // returns the signers gathered so far.
                            JSONObject contentJson = new JSONObject(Utils.base64Decode2Txt(new String(ci, Charset.forName("UTF-8"))));
                            // Without a phone key, host name and IP are taken from the sysInfo
                            // JSON string. With a phone key and no wlan key, phone and message are
                            // taken. With both phone and wlan present, neither branch sets
                            // anything.
                            if (contentJson.isNull("phone")) {
                                if (!contentJson.isNull("sysInfo")) {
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
                        }
                    }
                } else {
                    // forensicLog is set false only when no content identifier exists; a non-JSON
                    // identifier leaves it at the CertificateData default.
                    certData.setForensicLog(false);
                }
                // Two signers with the same certificate serial share one key, and the later signer
                // replaces the earlier one.
                sonuc.put(aSigner.getSignerCertificate().getSerialNumberHex(), certData);
            }

        } catch (JSONException | CMSSignatureException | ESYAException ex) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getPDFCommitment Error {0}", ex);

        }

        return sonuc;
    }

    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array; false only if
     * both parses throw.
     */
    public static boolean isJSONValid( String test ) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses sysInfo as a JSON object and returns the string under key. A parse error, or a
     * missing or non-string key, throws JSONException, which is logged and gives an empty string.
     */
    private static String getJsonString( String sysInfo, String key ) {
        try {
            JSONObject sysInfoJson = new JSONObject(sysInfo);
            if (sysInfo.isEmpty()) {
                return "";
            } else {
                return sysInfoJson.getString(key);
            }
        } catch (JSONException ex) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getJsonString Error {0}", ex);
        }
        return "";
    }


    /**
     * Resets the monetary-limit flag, then scans every extension and passes each one with the
     * qcStatements identifier to paraValidationLimit. If several match, the last one decides.
     */
    public static CertificateData checkMonetaryLimit( EExtensions ee, CertificateData cd ) {
        cd.setMonetaryLimit(false);
        int i = 0;


        try {
            for (; i < ee.getExtensionCount(); i++) {
                // qcStatements extension
                if ("1.3.6.1.5.5.7.1.3".equals(ee.getExtension(i).getIdentifier().toXMLValue().trim())) {

                    // The extension value holds DER bytes; reading them as an ASN.1 primitive lets
                    // its bracketed text rendering be scanned as a string.
                    ASN1InputStream bIn = new ASN1InputStream(
                            ee.getExtension(i).getValue());
                    ASN1Primitive qcStatements = bIn.readObject();
                    cd = paraValidationLimit(qcStatements.toString(), cd);

                }
            }

        } catch (IOException ex) {
            // An unreadable extension stops the scan, and cd is returned with whatever values were
            // set before the error.
            LOGGER.log(Level.SEVERE, "checkMonetaryLimit Error {0}", ex);
        }
        return cd;
    }

    /**
     * Resets the limit fields to false, "NONE" and -1, then scans each bracketed fragment of the
     * text for the given identifier. A matching fragment sets the limit flag and takes its
     * currency, minimum and maximum from the comma-separated fields; a later match overwrites an
     * earlier one.
     */
    public static CertificateData paraValidationLimit( String cs, CertificateData cd ) {
        cd.setMonetaryLimit(false);
        cd.setMonetaryLimitCurrency("NONE");
        cd.setMonetaryLimitMin(-1L);
        cd.setMonetaryLimitMax(-1L);
        // Each fragment is the text from a "[" to the next "]", so a nested statement yields its
        // innermost bracketed part.
        String[] as = StringUtils.substringsBetween(cs, "[", "]");

        for (String s : as) {
            if (s.contains("0.4.0.1862.1.2")) {
                String[] mm = s.replace("[", "").replace("]", "").split(",");
                cd.setMonetaryLimit(true);
                // Field 1 is the currency, field 2 the minimum and field 3 the maximum; for a
                // fragment split into "a", "b", "c", "d", the currency is "b", the minimum comes
                // from "c" and the maximum from "d".
                cd.setMonetaryLimitMax(mm[3] != null ? Utils.strTolong(mm[3]) : 0L);
                cd.setMonetaryLimitMin(mm[2] != null ? Utils.strTolong(mm[2]) : 0L);
                cd.setMonetaryLimitCurrency(mm.length > 2 ? mm[1] : "");

            }
        }

        return cd;
    }


    /**
     * Ends each report line with "\n"; header lines already end in "\r\n", so they end with
     * "\r\n\n".
     */
    private String appendStr( String a ) {
        return a + "\n";
    }


    public byte[] getCadesFile() {
        return cadesFile;
    }


    /**
     * Input for validate and getCommitment; set it before either call when the constructor without
     * files was used.
     */
    public void setCadesFile( byte[] cadesFile ) {
        this.cadesFile = cadesFile;
    }


    public byte[] getOrgFile() {
        return orgFile;
    }


    /**
     * Content checked by validate as external content; it has to be the exact bytes that were
     * signed.
     */
    public void setOrgFile( byte[] orgFile ) {
        this.orgFile = orgFile;
    }


    public String getTsUrl() {
        return tsUrl;
    }


    /**
     * Read on each updateCAdEDettached2EST call, so a change applies from the next call.
     */
    public void setTsUrl( String tsUrl ) {
        this.tsUrl = tsUrl;
    }


    public int getTsUserName() {
        return tsUserName;
    }


    public void setTsUserName( int tsUserName ) {
        this.tsUserName = tsUserName;
    }


    public String getTsPassWd() {
        return tsPassWd;
    }


    public void setTsPassWd( String tsPassWd ) {
        this.tsPassWd = tsPassWd;
    }


    public DigestAlg getTsDigest() {
        return tsDigest;
    }


    public void setTsDigest( DigestAlg tsDigest ) {
        this.tsDigest = tsDigest;
    }


    public GenValidProp getGp() {
        return gp;
    }


    public void setGp( GenValidProp gp ) {
        this.gp = gp;
    }


    /**
     * Result flag of the last updateCAdEDettached2EST call; false before any call.
     */
    public boolean isUpdateStatus() {
        return updateStatus;
    }


    public void setUpdateStatus( boolean updateStatus ) {
        this.updateStatus = updateStatus;
    }


    /**
     * Message of the most recent failed update, or an empty string if none has failed yet.
     */
    public String getErrorMsg() {
        return errorMsg;
    }


    public void setErrorMsg( String errorMsg ) {
        this.errorMsg = errorMsg;
    }


}
