/*
 * Turns signing and verification requests into smart-card signing calls and reports each outcome
 * as a small JSON string with a numeric "sonucKodu" and a "sonuc" text. Each signing entry point
 * follows the same pattern. It builds a SignProperties from the Arguments, attaches the card whose
 * certificate serial matches the request, lets a validate* helper fill in the content and options,
 * and passes the result to a MainController signing method. The outcome is checked in three layers
 * in a fixed order: request status, card login status, then sign-operation status. It is then
 * returned directly, posted to a result URL through PwHttpPost, or uploaded to a workflow server
 * through FileTransferMain. Two mutable static fields, pathXml and surecFile, are shared by every
 * caller of the class.
 */
package com.welrodor.controllers;

import com.welrodor.EImzaLogin;
import com.welrodor.MainController;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils.CommitmentType;
import com.welrodor.models.MyKeyValue;
import com.welrodor.models.TopluSignProp;
import com.welrodor.tools.FileTransferMain;
import com.welrodor.tools.GenProperties;
import com.welrodor.tools.PwHttpPost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidation;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.tubitak.uekae.esya.api.cmssignature.validation.SignedData_Status;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.config.Config;

/**
 * Every member is static, so the class is used without an instance; pathXml and surecFile are the
 * only mutable state kept from one call to the next.
 */
public class SignatureOperations {

    /**
     * The logger is looked up under EImzaLogin's class name, so records from this class follow
     * that logger's handlers and level settings.
     */
    private final static Logger LOG = Logger.getLogger(EImzaLogin.class.getName());

    /**
     * Temporary directory prefix for eRecete content files; each eRecete path assigns it just
     * before building its save path, and all callers share it.
     */
    private static String pathXml;
    /**
     * Only read and written through getSurecFile and setSurecFile; no other method here touches
     * it.
     */
    private static SurecTanim surecFile;

    /**
     * Builds a JSON array with one object per attached card that has a certificate, plus code 200
     * and "OK". On a JSONException, the partly built array is dropped and only code 251 and "Fail"
     * are returned. The holder name gets the issuer's first word in brackets only when the
     * terminal map has more than one entry. For example, with two entries and issuer common name
     * "Alpha Beta CA", the name becomes "Name Surname [ Alpha ]".
     */
    public static String terminalInfo() {

        JSONObject gelenJson = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try {

            // The iterator is raw, so every map value must be a SmartCardProperties or the cast
            // throws; entries whose card carries no certificate are skipped below.
            Iterator it = MainController.getListOfTerminalsAndCertInfo().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                SmartCardProperties smartProps = (SmartCardProperties) pair.getValue();
                ECertificate cert = smartProps.getCertificate();

                if (cert != null) {
                    final JSONObject dataItem = new JSONObject();
                    // The bracketed issuer word is built for each card, but it is only appended
                    // when the size test on the next line passes.
                    final String parseMakam = " [ " + parseFirstWord(cert.getIssuer().getCommonNameAttribute()) + " ]";
                    // The size counts every terminal entry, including ones without a certificate,
                    // so one certified card next to an empty slot still gets the bracketed issuer.
                    dataItem.put("AdSoyad", cert.getSubject().getCommonNameAttribute() + (MainController.getListOfTerminalsAndCertInfo().entrySet().size() > 1 ? parseMakam : ""));
                    dataItem.put("Email", cert.getEmail());
                    dataItem.put("Organizasyon", cert.getSubject().getOrganizationNameAttribute());
                    dataItem.put("SertifikaMakami", cert.getIssuer().getCommonNameAttribute());
                    dataItem.put("SertifikaSeriNo", cert.getSerialNumberHex());
                    dataItem.put("SertikaBaslangicTarihi", Utils.calendar2String(cert.getNotBefore()));
                    dataItem.put("SertikaBitisTarihi", Utils.calendar2String(cert.getNotAfter()));
                    dataItem.put("TcKimlikNo", cert.getSubject().getSerialNumberAttribute());
                    // GecerliMi is the inverse of Utils.validOrNot on the end date: "FALSE" when
                    // that call returns true and "TRUE" otherwise.
                    if (Utils.validOrNot(cert.getNotAfter())) {
                        dataItem.put("GecerliMi", "FALSE");
                    } else {
                        dataItem.put("GecerliMi", "TRUE");
                    }
                    dataArray.put(dataItem);
                }
            }
            // The certificates, code and status are only set after the loop finishes, so a
            // JSONException inside the loop leaves none of them in the reply.
            gelenJson.put("certificates", dataArray);
            gelenJson.put("sonucKodu", 200);
            gelenJson.put("sonuc", "OK");

        } catch (JSONException ex) {
            LOG.log(Level.SEVERE, "Token List Error Code: 251  Status: %s", ex.toString());
            gelenJson.put("sonucKodu", 251);
            gelenJson.put("sonuc", "Fail");
        }
        return gelenJson.toString();
    }

    /**
     * Returns the text before the first space, or the whole string when there is no space. For
     * example, "Alpha Beta CA" gives "Alpha", and an empty string gives "". A null argument makes
     * split throw; the exception is swallowed and "" is returned.
     */
    public static String parseFirstWord(String CommonName) {
        try {
            return CommonName.split(" ")[0];
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Finds the card whose certificate serial, in hex, equals serialNo. It joins the subject
     * common name and subject serial number with "|" and encrypts that text with encPasswd through
     * GenUtils.encryptString. It returns "" when no card matches. Because the loop does not stop,
     * the last matching card wins. Only JSONException is caught, so any other failure leaves the
     * method.
     */
    public static String terminalInfoEncName(String serialNo, String encPasswd) {
        String encName = "";

        try {
            Iterator it = MainController.getListOfTerminalsAndCertInfo().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                SmartCardProperties smartProps = (SmartCardProperties) pair.getValue();
                final ECertificate cert = smartProps.getCertificate();
                if (cert != null && serialNo.equals(cert.getSerialNumberHex())) {
                    encName = GenUtils.encryptString(cert.getSubject().getCommonNameAttribute().concat("|").concat(cert.getSubject().getSerialNumberAttribute()), encPasswd);
                }
            }
        } catch (JSONException ex) {
            LOG.log(Level.SEVERE, "Token List Error Code: 651  Status: %s", ex.toString());
        }
        return encName;
    }

    /**
     * Verifies an eRecete signature. It fills props from the request, writes the content to a
     * unique file, and asks MainController.eReceteVerify to check it with the given XML context.
     * While the status stays 200, it returns the verification text directly in LOCAL mode, or
     * posts it to the result URL otherwise. Any other status is turned into text by hataIsle.
     */
    public static String eReceteVerify(Arguments args, Context xmlContext) {

        SignProperties props = new SignProperties();
        props.setStatusCode(200);
        pathXml = Utils.getWorkingPath() + "\\tmp\\";
        // A random UUID gives each request its own file name, so concurrent verifications do not
        // write into each other's content file.
        props.setSavePath(pathXml + UUID.randomUUID());
        props = validateEReceteVerify(args, props);
        // MainController is only called while validation kept 200; a 702 from missing content goes
        // straight to hataIsle below.
        if (props.getStatusCode() == 200) {
            props = MainController.eReceteVerify(props, xmlContext);
        }
        String sonuc = "";
        if (props.getStatusCode() == 200) {

            JSONObject gelenJson = new JSONObject();
            // Manual mode is set by validateEReceteVerify when the result post URL is the literal
            // "LOCAL"; the result then goes back in the reply instead of being posted.
            if (props.isManuelSigning()) {
                // The verified content bytes are returned as UTF-8 text, with the verification
                // code from MainController beside the outer 200.
                gelenJson.put("imzadogrulama", new String(props.getSignedContent(), StandardCharsets.UTF_8));
                gelenJson.put("imzadogrulamakodu", props.getDogrulamaSonucKodu());
                gelenJson.put("sonucKodu", 200);
                gelenJson.put("sonuc", "OK");
                sonuc = gelenJson.toString();
            } else {

                // The signed bytes are base64-encoded and posted together with the credential and
                // the two custom values. The server's code and text become this method's result.
                // Any exception while posting or reading the reply becomes code 503.
                try {
                    PwHttpPost wHttpPost = new PwHttpPost();
                    wHttpPost.setCredential(args.getCredential());
                    wHttpPost.setPostCustomValue1(args.getResultpostval1());
                    wHttpPost.setPostCustomValue2(args.getResultpostval2());
                    wHttpPost.setSendFaks(false);
                    wHttpPost.setSignedData(Utils.base64Encode(props.getSignedContent()));
                    wHttpPost.setSonuc("200");
                    wHttpPost.setSonuckodu("OK");
                    wHttpPost.setSslIgnore(false);
                    wHttpPost.sendPost(args.getResultposturl());
                    sonuc = customResult(wHttpPost.getPostSonuc().getSonucKodu(), wHttpPost.getPostSonuc().getSonucu());

                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, "Signing web entegration eRecete Error Code:503  Error: %s", ex.toString());
                    sonuc = customResult(503, "Sunucuya Ulaşılamıyor");
                }
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    /**
     * Verifies attached CAdES data given as base64 in the request, using the certificate
     * validation policy bundled on the classpath. "imzadogrulamakodu" is 200 only when every
     * signature is valid and 204 otherwise, while "sonucKodu" stays 200 to show the check itself
     * ran. In LOCAL mode that JSON is returned; otherwise it is posted to the result URL. Any
     * exception, such as bad base64, a missing policy resource or a library error, becomes code
     * 702 with the exception message.
     */
    public static String cadesAttachVerify(final Arguments args) {
        String result = "";
        try {

            final byte[] eContent = Utils.base64DecodeByte(args.getSignbase64data());
            // The policy is read from the classpath on every call, not from the conf directory
            // that createXMLContext prepares.
            ValidationPolicy policy = PolicyReader.readValidationPolicy(EImzaLogin.class.getResourceAsStream("/conf/policy/certval-policy.xml"));
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put(EParameters.P_CERT_VALIDATION_POLICY, policy);
            SignedDataValidation sdv = new SignedDataValidation();
            SignedDataValidationResult sdvr = sdv.verify(eContent, params);
            // For example, a SignedData whose one signature fails gives a status other than
            // ALL_VALID, so sonucKodu here is 204, and the library's text report is kept as the
            // verification text.
            int sonucKodu = sdvr.getSDStatus() != SignedData_Status.ALL_VALID ? 204 : 200;
            result = sdvr.toString();
            boolean manuelSigning = "LOCAL".equals(args.getResultposturl());
            JSONObject gelenJson = new JSONObject();
            gelenJson.put("imzadogrulama", result);
            gelenJson.put("imzadogrulamakodu", sonucKodu);
            gelenJson.put("sonucKodu", 200);
            gelenJson.put("sonuc", "OK");
            result = gelenJson.toString();
            // In LOCAL mode, result already holds the JSON built above, so the empty branch
            // returns it unchanged.
            if (manuelSigning) {
            } else {
                try {
                    PwHttpPost wHttpPost = new PwHttpPost();
                    wHttpPost.setCredential(args.getCredential());
                    wHttpPost.setPostCustomValue1(args.getResultpostval1());
                    wHttpPost.setPostCustomValue2(args.getResultpostval2());
                    wHttpPost.setSendFaks(false);
                    // Unlike the other post paths, this one base64-encodes the whole JSON report
                    // text rather than raw signature bytes.
                    wHttpPost.setSignedData(Utils.base64Encode(result));
                    wHttpPost.setSonuc("200");
                    wHttpPost.setSonuckodu("OK");
                    wHttpPost.setSslIgnore(false);
                    wHttpPost.sendPost(args.getResultposturl());
                    result = customResult(wHttpPost.getPostSonuc().getSonucKodu(), wHttpPost.getPostSonuc().getSonucu());
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, "Signing web entegration eRecete Error Code:503  Error: %s", ex.toString());
                    result = customResult(503, "Sunucuya Ulaşılamıyor");
                }
            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "CAdES verification failed: " + ex);
            result = customResult(702, "İmza doğrulanamadı: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Fixed success reply with code 200 and "OK", the same shape that customResult builds.
     */
    public static String okResult() {
        final JSONObject item = new JSONObject();
        item.put("sonucKodu", 200);
        item.put("sonuc", "OK");
        return item.toString();
    }

    /**
     * Shared reply shape for every outcome in this class. For example, customResult(503, "Sunucuya
     * Ulaşılamıyor") gives an object with sonucKodu 503 and that text.
     */
    public static String customResult(int no, String result) {
        final JSONObject item = new JSONObject();
        item.put("sonucKodu", no);
        item.put("sonuc", result);
        return item.toString();
    }

    /**
     * Returns the card properties whose certificate serial, in hex, equals serialNo. It returns
     * null when the terminal map is empty or nothing matches; a later match overwrites an earlier
     * one. The signing methods store the result unchecked, so a null card means any later
     * getSmartCardProp() access throws, except in statusInfo, which handles null.
     */
    public static SmartCardProperties serialToTerminalInfo(String serialNo) {
        SmartCardProperties sProp = null;
        final Map<Integer, SmartCardProperties> mTerm = MainController.getListOfTerminalsAndCertInfo();
        if (mTerm.size() <= 0) {
            LOG.info("SecondStep Terminal Bulunamadi");
        } else {
            Iterator it = mTerm.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                SmartCardProperties smartProps = (SmartCardProperties) pair.getValue();
                // A null serialNo never matches, because String.equals(null) is false, so it leads
                // to a null result rather than an exception.
                if (smartProps.getCertificate() != null && smartProps.getCertificate().getSerialNumberHex().equals(serialNo)) {
                    sProp = smartProps;
                }
            }
        }
        return sProp;
    }

    /**
     * Dispatches verification by sign purpose. LOGIN and CADESATTACHED share cadesAttachVerify,
     * and ERECETE uses the caller's XML context. CADESDETACHED and PDFSIGN answer 401, and any
     * other purpose answers 403 and logs a warning. gelenJson is only filled in those last three
     * branches.
     */
    public static String verifyMe(final Arguments args, final Context xmlContext) {
        String result = "";
        JSONObject gelenJson = new JSONObject();
        switch (args.getSignpurpose()) {
            case LOGIN:
                result = cadesAttachVerify(args);
                break;
            case CADESATTACHED:
                result = cadesAttachVerify(args);
                break;
            case ERECETE:
                result = eReceteVerify(args, xmlContext);
                break;
            case CADESDETACHED:
                gelenJson.put("sonucKodu", 401);
                gelenJson.put("sonuc", "Not implemented yet");
                result = gelenJson.toString();
                break;
            case PDFSIGN:
                gelenJson.put("sonucKodu", 401);
                gelenJson.put("sonuc", "Not implemented yet");
                result = gelenJson.toString();
                break;
            default:
                gelenJson.put("sonucKodu", 403);
                gelenJson.put("sonuc", "Imzalama Türü Seçiniz.");
                result = gelenJson.toString();
                LOG.log(Level.WARNING, "Sign purpose not valid. Error Code: 403 ");
        }
        return result;
    }

    /**
     * Resolves the name against the classpath relative to EImzaLogin, so a leading "/" makes it
     * absolute. A missing resource throws IllegalArgumentException instead of returning null.
     */
    private static InputStream getFileFromResourceAsStream(String fileName) {
        InputStream inputStream = EImzaLogin.class.getResourceAsStream(fileName);
        if (inputStream == null) {
            LOG.log(Level.INFO, "file not found! " + fileName);
            throw new IllegalArgumentException("file not found! " + fileName);
        } else {
            return inputStream;
        }
    }

    /**
     * Prepares the XML-signature context from the conf directory under Utils.getSertifikaPath().
     * On first use it copies the bundled config and policy files there. It then loads the config
     * with its policy reference made absolute. Any exception is logged and null is returned; the
     * eRecete signing paths turn that null into status 6114.
     */
    public static Context createXMLContext() {
        Context xmlContext = null;
        try {
            final String confDirectory = Utils.getSertifikaPath() + "conf" + File.separator;
            final File xmlConfigFile = new File(confDirectory + "xmlsignature-config.xml");
            if (!xmlConfigFile.isFile()) { // first use: the shipped defaults, as getSertifikaPath does for the store
                // Both files are copied only when the config file is missing; the policy file's
                // presence is not checked separately.
                Utils.writeResource2File("/conf/policy/xmlsignature-config.xml", xmlConfigFile.getPath());
                Utils.writeResource2File("/conf/policy/certval-policy.xml", confDirectory + "certval-policy.xml");
            }
            String lines = FileUtils.readFileToString(xmlConfigFile, StandardCharsets.UTF_8);
            // point the relative policy path in the config at the absolute conf directory
            lines = lines.replace("conf/certval-policy.xml", (confDirectory.replace("\\", "\\\\") + "certval-policy.xml"));
            // The patched text, with each backslash in the directory doubled (for example
            // C:\app\conf\ becomes C:\\app\\conf\\certval-policy.xml), is read from memory, so the
            // file on disk keeps its relative path.
            final InputStream in = new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8));
            // The context is rooted at the conf directory and gets the patched Config attached
            // before it is handed back.
            final Context context = new Context(confDirectory);
            final Config config = new Config(in);
            context.setConfig(config);
            xmlContext = context;
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "createXMLContext 6114 ".concat(ex.getMessage()));
        }
        return xmlContext;
    }

    /**
     * Main signing entry point. It prepares props, signs according to the sign purpose, and
     * applies the three-level status check. On full success, LOCAL mode returns the base64 signed
     * content and the signer list. Otherwise the content is posted to the result URL together with
     * base64 certificate info. A failure at any level returns that level's code and message
     * instead.
     */
    public static String SignMe(final Arguments args) {

        SignProperties props = new SignProperties();
        // The card is chosen by certificate serial before anything else and may be null when no
        // attached card matches.
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        // Certificate validation is switched off exactly when the request is flagged wlan, and on
        // otherwise.
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. Sign Purpose: " + args.getSignpurpose().toString());
        switch (args.getSignpurpose()) {
            case LOGIN:
                // validateStep1Login never sets an error status, so signing always follows;
                // CADESDETACHED below behaves the same way for the same reason.
                props = validateStep1Login(args, props);
                props = MainController.signMeBES(props);
                break;
            case CADESATTACHED:
                props = validateStep1CadesAttached(args, props);
                if (props.getStatusCode() == 200) {
                    props = MainController.signMeBES(props);
                }
                break;
            case ERECETE:
                LOG.log(Level.INFO, "ERECETE Sign Request Status: " + props.getStatusCode());
                // Each eRecete request gets a UUID file under the working path's tmp directory;
                // validateStep1ERecete writes the content there.
                pathXml = Utils.getWorkingPath() + "tmp" + File.separator;
                props.setSavePath(pathXml + UUID.randomUUID());
                props = validateStep1ERecete(args, props);
                if (props.getStatusCode() == 200) {
                    // The XML context is built fresh for each request and only after validation
                    // succeeded, so a failed download never touches the conf files.
                    final Context xmlContext = createXMLContext();
                    if (xmlContext != null) {
                        props = MainController.signMe2ToRecete(props, xmlContext);
                    } else {
                        // 6114 is reported with its text stored on the card properties, which
                        // therefore must be non-null here.
                        props.setStatusCode(6114);
                        props.getSmartCardProp().setSignOperationStatusInfo("İlklendirme için xmlConfig yüklenemedi");
                    }
                } else {
                    LOG.log(Level.SEVERE, "ERECETE Sign Request Status: " + props.getStatusError());
                }
                break;
            case CADESDETACHED:
                props = validateStep1CadesDetached(args, props);
                props = MainController.signMeBESDetache(props);
                break;
            case PDFSIGN:
                props = validateStep1PdfSign(args, props);
                if (props.getStatusCode() == 200) {
                    // The PDF signer receives args, which validateStep1PdfSign filled with the
                    // document bytes, and a fixed 0 as its last argument.
                    props = MainController.signMePDFSingle(props, args, 0);
                }
                break;
            default:
                // The card properties also get 403 and the message, so the nested checks below see
                // the same failure wherever they look.
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }
        // The checks run in a fixed order: request status, then card login, then the signing
        // itself. The first non-200 decides the reply, and only full success reaches the LOCAL or
        // post branch.
        if (props.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {

                if (props.getSmartCardProp().getSignOperationStatus() == 200) {
                    JSONObject gelenJson = new JSONObject();
                    if (props.isManuelSigning()) {
                        // The signed bytes are base64-encoded and the signer list from props is
                        // returned as it is.
                        gelenJson.put("imzaliIcerik", Utils.base64Encode(props.getSignedContent()));
                        gelenJson.put("sertifikalar", props.getImzaSahipleri());
                        gelenJson.put("sonucKodu", 200);
                        gelenJson.put("sonuc", "OK");
                        sonuc = gelenJson.toString();
                    } else {

                        try {
                            PwHttpPost wHttpPost = new PwHttpPost();
                            wHttpPost.setCredential(args.getCredential());
                            wHttpPost.setPostCustomValue1(args.getResultpostval1());
                            wHttpPost.setPostCustomValue2(args.getResultpostval2());
                            wHttpPost.setSendFaks(false);
                            // Besides the signed bytes, the post carries the credential and two
                            // custom values from the request, and its reply code and text become
                            // the result; any exception becomes 503.
                            wHttpPost.setSignedData(Utils.base64Encode(props.getSignedContent()));
                            wHttpPost.setSonuc("200");
                            wHttpPost.setSonuckodu("OK");
                            wHttpPost.setSslIgnore(false);
                            final JSONObject sertifika = new JSONObject();
                            sertifika.put("sertifikalar", props.getImzaSahipleri());
                            // Putting the signer list into a JSONObject and reading it back yields
                            // its org.json form; the JSON text of that form is base64-encoded and
                            // sent as certificate info.
                            wHttpPost.setCertInfo(Utils.base64Encode(sertifika.get("sertifikalar").toString()));
                            wHttpPost.sendPost(args.getResultposturl());
                            sonuc = customResult(wHttpPost.getPostSonuc().getSonucKodu(), wHttpPost.getPostSonuc().getSonucu());

                        } catch (Exception ex) {
                            LOG.log(Level.SEVERE, "Signing web entegration Error Code: 503, Error: ".concat(ex.toString()));
                            sonuc = customResult(503, "Sunucuya Ulaşılamıyor");
                        }
                    }
                } else {
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                // The PKCS status text is run through hsmPKCSStatusLang, so known codes are logged
                // and returned as translated messages and unknown ones pass through unchanged.
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    /**
     * Same preparation and signing as SignMe, but on success the signed bytes are uploaded to the
     * workflow server through FileTransferMain instead of being returned or posted. The upload
     * target is built from the host name, the external process id, the process id and the session.
     * The upload outcome gives code 200 or 784, and failures at earlier levels are reported as in
     * SignMe.
     */
    public static String SignMeDis(final Arguments args, final GenConfig erpServer) {

        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. Sign Purpose: " + args.getSignpurpose().toString());
        switch (args.getSignpurpose()) {
            case LOGIN:
                props = validateStep1Login(args, props);
                props = MainController.signMeBES(props);
                break;
            case CADESATTACHED:
                props = validateStep1CadesAttached(args, props);
                if (props.getStatusCode() == 200) {
                    props = MainController.signMeBES(props);
                }
                break;
            case ERECETE:
                LOG.log(Level.INFO, "ERECETE Sign Request Status: " + props.getStatusCode());
                pathXml = Utils.getWorkingPath() + "tmp" + File.separator;
                props.setSavePath(pathXml + UUID.randomUUID());
                props = validateStep1ERecete(args, props);
                if (props.getStatusCode() == 200) {
                    final Context xmlContext = createXMLContext();
                    if (xmlContext != null) {
                        props = MainController.signMe2ToRecete(props, xmlContext);
                    } else {
                        props.setStatusCode(6114);
                        props.getSmartCardProp().setSignOperationStatusInfo("İlklendirme için xmlConfig yüklenemedi");
                    }
                } else {
                    LOG.log(Level.SEVERE, "ERECETE Sign Request Status: " + props.getStatusError());
                }
                break;
            case CADESDETACHED:
                props = validateStep1CadesDetached(args, props);
                props = MainController.signMeBESDetache(props);
                break;
            case PDFSIGN:
                props = validateStep1PdfSign(args, props);
                if (props.getStatusCode() == 200) {
                    props = MainController.signMePDFSingle(props, args, 0);
                }
                break;
            default:
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }
        if (props.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {

                if (props.getSmartCardProp().getSignOperationStatus() == 200) {
                    FileTransferMain fWorker = new FileTransferMain(erpServer, false);
                    MyKeyValue mk = new MyKeyValue();
                    // val3 holds the https base address and val2 the relative action path. For
                    // example, disSurec 5, surecID "A1" and session "s" give
                    // "FlowAction?action=uploadsigneddissurec&dissurec=5&surec=A1&session=s".
                    mk.setVal3("https://".concat(args.getHostName()));
                    mk.setVal2("FlowAction?action=".concat("uploadsigneddissurec").concat("&dissurec=" + args.getDisSurec() + "&surec=" + args.getSurecID()).concat("&session=").concat(args.getSession()));

                    mk.setVal(args.getSurecID());
                    mk.setValByte(props.getSignedContent());
                    // An empty SurecTanim is passed, so this upload carries no signer-list
                    // changes, only the signed bytes in mk.
                    final boolean result = fWorker.uploadWebSurec(new SurecTanim(), mk, erpServer);
                    if (result) {
                        sonuc = customResult(200, "OK");
                    } else {
                        sonuc = customResult(784, "İşlem Sırasında bir hata oluştu");
                        LOG.log(Level.SEVERE, "Dosya Sunucuya upload edilemedi Hata: 784");
                    }
                } else {
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    /**
     * Signs a document that was already downloaded into args, for attached CAdES, detached CAdES,
     * PDF and SUREC_EYP purposes. On success, it marks the logged-in user's slot in the downloaded
     * process definition as signed. It then uploads the updated definition together with the
     * signed bytes. Upload outcome, card errors and request errors are reported as in SignMe.
     */
    public static String SignMeSurec(final Arguments args, final GenConfig erpServer) {

        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. Sign Purpose: " + args.getSignpurpose().toString());
        switch (args.getSignpurpose()) {
            case CADESATTACHED:
                props = validateCadesAttachedSurec(args, props);
                if (props.getStatusCode() == 200) {
                    // Timestamp credentials from the request go into a per-call GenConfig, so no
                    // shared configuration is changed.
                    final GenConfig tempSignConfig = new GenConfig();
                    tempSignConfig.setTsUserName(args.getTsuser());
                    tempSignConfig.setTsPassWd(args.getTspass());
                    tempSignConfig.setAkilliSirketCustom(false);

                    // The content moves into props and is then cleared from args, so only props
                    // holds it while signMeCades runs with args.
                    props.setSignableByteContent(args.getDownloadedData());
                    args.setDownloadedData(null);
                    props = MainController.signMeCades(props, args, tempSignConfig);

                }
                break;
            case CADESDETACHED:
                props = validateCadesDetachedSurec(args, props);
                props = MainController.signMeBESDetache(props);
                break;
            case PDFSIGN:
                props = validatePdfSignSurec(args, props);
                if (props.getStatusCode() == 200) {
                    props = MainController.signMePDFSingle(props, args, 0);
                }
                break;
            case SUREC_EYP:
                // SUREC_EYP reuses the PDF process validation, which needs downloadedData and
                // picks the language from the downloaded definition.
                props = validatePdfSignSurec(args, props);
                if (props.getStatusCode() == 200) {
                    final GenConfig tempSignConfig = new GenConfig();
                    tempSignConfig.setTsUserName(args.getTsuser());
                    tempSignConfig.setTsPassWd(args.getTspass());
                    tempSignConfig.setAkilliSirketCustom(false);
                    props = MainController.signMeEYP(props, args, tempSignConfig);
                }
                break;
            default:
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }
        if (props.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {
                if (props.getSmartCardProp().getSignOperationStatus() == 200) {
                    // The downloaded process definition must be present here, because its user
                    // list is walked without a null check.
                    SurecTanim st = args.getDownloadedSurecTanim();
                    int imzalayan = -1;
                    int imza_tamamlandimi = 0;
                    int i = 0;
                    // first unsigned slot of the logged-in user (or the user they stand in for)
                    for (SurecImzaci imzaci : st.getUserListe()) {
                        // imzalayan takes the index of the first unsigned entry that belongs to
                        // the login user, either directly or as the delegate, and later matches
                        // are ignored. imza_tamamlandimi counts the entries already signed. For
                        // example, with [A signed, B unsigned, C unsigned] and login B, imzalayan
                        // is 1 and the count is 1.
                        if (imzaci.getUsername().equals(args.getLoginUserName())) {
                            if (imzaci.getImzaladiMi() != 1) {
                                if (imzalayan < 0) {
                                    imzalayan = i;
                                }

                            }
                        }
                        // Delegation is checked separately from the direct user match, so an entry
                        // can be chosen for a user who appears only as its delegate.
                        if (imzaci.isVekaletMi()) {
                            if (imzaci.getVekaletUser().equals(args.getLoginUserName())) {
                                if (imzaci.getImzaladiMi() != 1) {
                                    if (imzalayan < 0) {
                                        imzalayan = i;
                                    }
                                }
                            }
                        }
                        if (imzaci.getImzaladiMi() == 1) {
                            imza_tamamlandimi++;
                        }
                        i++;
                    }
                    // With no matching slot, imzalayan stays -1 and the definition is uploaded
                    // unchanged alongside the signed bytes.
                    if (imzalayan > -1) {
                        final SurecImzaci imzaci = st.getUserListe().get(imzalayan);
                        imzaci.setImzaladiMi(1);
                        imzaci.setImzatarihi(Utils.date2String(new Date()));
                        // The process is flagged complete when the signatures already counted plus
                        // this one reach the list size. For example, with 3 signers of whom 2 had
                        // signed, 2 + 1 >= 3 sets the flag to 1.
                        if (imza_tamamlandimi + 1 >= st.getUserListe().size()) {
                            st.setImzaTamamlandimi(1);
                        }
                    }

                    FileTransferMain fWorker = new FileTransferMain(erpServer, false);
                    MyKeyValue mk = new MyKeyValue();
                    mk.setVal3("https://".concat(args.getHostName()));
                    // Unlike SignMeDis, this action is uploadsignedsurec and the process id
                    // travels as surecidm.
                    mk.setVal2("FlowAction?action=".concat("uploadsignedsurec").concat("&dissurec=" + args.getDisSurec() + "&surecidm=" + args.getSurecID()).concat("&session=").concat(args.getSession()));

                    mk.setVal(args.getSurecID());
                    mk.setValByte(props.getSignedContent());
                    // The updated definition st goes up with the signed bytes, so the server
                    // receives the new signer state together with the signature.
                    final boolean result = fWorker.uploadWebSurec(st, mk, erpServer);
                    if (result) {
                        sonuc = customResult(200, "OK");
                    } else {
                        sonuc = customResult(784, "İşlem Sırasında bir hata oluştu");
                        LOG.log(Level.SEVERE, "Dosya Sunucuya upload edilemedi Hata: 784");
                    }
                } else {
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }
        return sonuc;
    }

    /**
     * Signs one detached CAdES item and returns the signature in the reply, with the client,
     * validation and process ids echoed back. Only CADESDETACHED triggers signing; any other
     * purpose goes straight to the status checks with props as initialised. Unlike the other
     * methods, the sign-operation status is tested before the request status. Any exception gives
     * code 300 with its message.
     */
    public static String signMeSingle(final Arguments args) {

        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        JSONObject gelenJson = new JSONObject();
        try {
            LOG.log(Level.INFO, "Sign signMeSingle Requested. Sign Purpose: " + args.getSignpurpose().toString());
            switch (args.getSignpurpose()) {
                case CADESDETACHED:
                    // The content set by validateCadesDetachedEST is overwritten on the next line,
                    // so only its option fields stay in effect.
                    props = validateCadesDetachedEST(args, props);
                    props.setSignableContent(args.getSurecListe()); // the route decoded it already
                    props = MainController.signMeBESDetache(props);
                    break;
            }

            if (props.getSmartCardProp().getSignOperationStatus() == 200) {
                if (props.getStatusCode() == 200) {
                    gelenJson.put("sonucKodu", 200);
                    gelenJson.put("sonuc", "OK");
                    gelenJson.put("clientid", args.getClientID());
                    gelenJson.put("validid", args.getValidID());
                    gelenJson.put("surecid", args.getSurecID());
                    gelenJson.put("signeddata", Utils.base64Encode(props.getSignedContent()));

                } else {
                    gelenJson.put("sonucKodu", props.getStatusCode());
                    gelenJson.put("sonuc", props.getStatusError());
                }
            } else {
                gelenJson.put("sonucKodu", props.getSmartCardProp().getSignOperationStatus());
                gelenJson.put("sonuc", props.getSmartCardProp().getSignOperationStatusInfo());
            }

        } catch (Exception ex) {
            // The catch returns at once, which gives the same result as falling through to the
            // final return.
            gelenJson.put("sonucKodu", 300);
            gelenJson.put("sonuc", ex.getMessage());
            return gelenJson.toString();
        }
        return gelenJson.toString();
    }

    //SignMeSurecToplu
    public static String SignMeSurecToplu(final Arguments args, final GenConfig erpServer) {

        // Batch detached signing: signMeTopluCades returns one TopluSignProp per key, and an empty
        // map is answered from the request status through hataIsle. The first entry from the map's
        // iterator decides the overall status; which entry comes first follows HashMap order, not
        // insertion order. On success, the whole map is sent as JSON with the action
        // uploadmultisigned.
        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. Sign Purpose: " + args.getSignpurpose().toString());
        HashMap<String, TopluSignProp> topResult = new HashMap<>();
        switch (args.getSignpurpose()) {
            case CADESDETACHED:
                props = validateCadesDetachedEST(args, props);
                final GenConfig tempSignConfig = new GenConfig();
                tempSignConfig.setTsUserName(args.getTsuser());
                tempSignConfig.setTsPassWd(args.getTspass());
                tempSignConfig.setAkilliSirketCustom(false);
                topResult = MainController.signMeTopluCades(props, args, tempSignConfig);
                break;
            default:
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }

        // The map is empty for a purpose other than CADESDETACHED, and whenever signMeTopluCades
        // returns no entries.
        if (topResult.isEmpty()) {
            return hataIsle(props.getStatusCode(), statusInfo(props));
        }

        final Map.Entry<String, TopluSignProp> entry = topResult.entrySet().iterator().next();
        final TopluSignProp topluProps = entry.getValue();

        if (topluProps.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {

                if (topluProps.getSignOperationStatus() == 200) {
                    FileTransferMain fWorker = new FileTransferMain(erpServer, false);
                    MyKeyValue mk = new MyKeyValue();
                    mk.setVal3("https://".concat(args.getHostName()));
                    mk.setVal2("FlowAction?action=".concat("uploadmultisigned").concat("&dissurec=" + args.getDisSurec()).concat("&session=").concat(args.getSession()));

                    mk.setVal(args.getSurecID());
                    // An empty byte array goes in the byte slot, because the batch results travel
                    // as JSON text in the upload call.
                    mk.setValByte("".getBytes());

                    // The org.json map constructor turns each TopluSignProp into a nested object
                    // built from its getters, keyed as in topResult.
                    final JSONObject object = new JSONObject(topResult);
                    final boolean result = fWorker.uploadWebTopluSurec(object.toString(), mk, erpServer);
                    if (result) {
                        sonuc = customResult(200, "OK");
                    } else {
                        sonuc = customResult(784, "İşlem Sırasında bir hata oluştu");
                        LOG.log(Level.SEVERE, "Dosya Sunucuya upload edilemedi Hata: 784");
                    }
                } else {
                    // The code and text reported here come from the card properties, not from the
                    // batch entry whose status failed the check.
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    public static String SignMeSurecTopluUI(final Arguments args, final GenConfig erpServer) {

        // Same batch flow as SignMeSurecToplu. The upload path additionally carries the process id
        // as surecidm, plus vsigntype and vsignvalue from the request.
        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. Sign Purpose: " + args.getSignpurpose().toString());
        HashMap<String, TopluSignProp> topResult = new HashMap<>();
        switch (args.getSignpurpose()) {
            case CADESDETACHED:
                props = validateCadesDetachedEST(args, props);
                final GenConfig tempSignConfig = new GenConfig();
                tempSignConfig.setTsUserName(args.getTsuser());
                tempSignConfig.setTsPassWd(args.getTspass());
                tempSignConfig.setAkilliSirketCustom(false);
                topResult = MainController.signMeTopluCades(props, args, tempSignConfig);
                break;
            default:
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }

        if (topResult.isEmpty()) {
            return hataIsle(props.getStatusCode(), statusInfo(props));
        }

        final Map.Entry<String, TopluSignProp> entry = topResult.entrySet().iterator().next();
        final TopluSignProp topluProps = entry.getValue();

        if (topluProps.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {

                if (topluProps.getSignOperationStatus() == 200) {
                    FileTransferMain fWorker = new FileTransferMain(erpServer, false);
                    MyKeyValue mk = new MyKeyValue();
                    mk.setVal3("https://".concat(args.getHostName()));
                    // For example, disSurec 5, surecID "A1", session "s", vsigntype 2 and
                    // vsignvalue "x" give
                    // "...&dissurec=5&surecidm=A1&session=s&vsigntype=2&vsignvalue=x".
                    mk.setVal2("FlowAction?action=".concat("uploadmultisigned").concat("&dissurec=" + args.getDisSurec()).concat("&surecidm=").concat(args.getSurecID()).concat("&session=").concat(args.getSession())
                            .concat("&vsigntype=").concat(String.valueOf(args.getVsigntype())).concat("&vsignvalue=").concat(args.getVsignvalue()));
                    mk.setVal(args.getSurecID());
                    mk.setValByte("".getBytes());

                    final JSONObject object = new JSONObject(topResult);
                    final boolean result = fWorker.uploadWebTopluSurec(object.toString(), mk, erpServer);
                    if (result) {
                        sonuc = customResult(200, "OK");
                    } else {
                        sonuc = customResult(784, "İşlem Sırasında bir hata oluştu");
                        LOG.log(Level.SEVERE, "Dosya Sunucuya upload edilemedi Hata: 784");
                    }
                } else {
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    public static String SignMeSurecTopluHR(final Arguments args, final GenConfig erpServer) {

        // Same batch flow as SignMeSurecToplu, but it uploads with the action uploadhrmultisigned
        // through uploadWebTopluSurecHr.
        SignProperties props = new SignProperties();
        props.setSmartCardProp(serialToTerminalInfo(args.getSerialNo()));
        props.setStatusCode(200);
        props.setwLan(args.isWlan());
        props.setCertValidation(!args.isWlan());
        props.setCertQualifyied(true);
        String sonuc = "";
        LOG.log(Level.INFO, "Sign Requested. HR Sign Purpose: " + args.getSignpurpose().toString());
        HashMap<String, TopluSignProp> topResult = new HashMap<>();
        switch (args.getSignpurpose()) {
            case CADESDETACHED:
                props = validateCadesDetachedEST(args, props);
                final GenConfig tempSignConfig = new GenConfig();
                tempSignConfig.setTsUserName(args.getTsuser());
                tempSignConfig.setTsPassWd(args.getTspass());
                tempSignConfig.setAkilliSirketCustom(false);
                topResult = MainController.signMeTopluCades(props, args, tempSignConfig);
                break;
            default:
                props.setStatusCode(403);
                props.getSmartCardProp().setHsmLoginStatus(403);
                props.getSmartCardProp().setSignOperationStatusInfo("Imzalama Türü Seçiniz.");
                LOG.log(Level.WARNING, "Imzalama Turu Secilmemis 403  ");
        }

        if (topResult.isEmpty()) {
            return hataIsle(props.getStatusCode(), statusInfo(props));
        }

        final Map.Entry<String, TopluSignProp> entry = topResult.entrySet().iterator().next();
        final TopluSignProp topluProps = entry.getValue();

        if (topluProps.getStatusCode() == 200) {
            if (props.getSmartCardProp().getHsmLoginStatus() == 200) {

                if (topluProps.getSignOperationStatus() == 200) {
                    FileTransferMain fWorker = new FileTransferMain(erpServer, false);
                    MyKeyValue mk = new MyKeyValue();
                    mk.setVal3("https://".concat(args.getHostName()));
                    mk.setVal2("FlowAction?action=".concat("uploadhrmultisigned").concat("&dissurec=" + args.getDisSurec()).concat("&session=").concat(args.getSession()));

                    mk.setVal(args.getSurecID());
                    mk.setValByte("".getBytes());

                    final JSONObject object = new JSONObject(topResult);
                    // The HR upload method receives the same JSON text and key-value holder as the
                    // other batch uploads.
                    final boolean result = fWorker.uploadWebTopluSurecHr(object.toString(), mk, erpServer);
                    if (result) {
                        sonuc = customResult(200, "OK");
                    } else {
                        sonuc = customResult(784, "İşlem Sırasında bir hata oluştu");
                        LOG.log(Level.SEVERE, "Dosya Sunucuya upload edilemedi Hata: 784");
                    }
                } else {
                    LOG.log(Level.WARNING, "İmzalama işlemi sırasında bir hata oluştu.\r\n \r\n + Hata: ".concat(props.getSmartCardProp().getSignOperationStatusInfo()));
                    sonuc = customResult(props.getSmartCardProp().getSignOperationStatus(), props.getSmartCardProp().getSignOperationStatusInfo());
                }
            } else {
                LOG.log(Level.WARNING, "USB Cihazınıza erişim sırasında bir hata oluştu. \r\n\r\n + Hata:".concat(hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo())));
                sonuc = customResult(props.getSmartCardProp().getHsmLoginStatus(), hsmPKCSStatusLang(props.getSmartCardProp().getHsmPKCSStatusInfo()));
            }
        } else {
            sonuc = hataIsle(props.getStatusCode(), statusInfo(props));
        }

        return sonuc;
    }

    /**
     * Maps a PKCS status code to message text through the table from GenProperties.getCKRLangs. An
     * unknown code is returned unchanged, so the caller always gets some text. A new GenProperties
     * is created on every call.
     */
    private static String hsmPKCSStatusLang(String code) {
        GenProperties gen = new GenProperties();
        Map<String, String> langs = gen.getCKRLangs();
        if (langs.containsKey(code)) {
            return langs.get(code);
        }
        return code;
    }

    /** The error text of a failed request; the card's when one was found for its serial. */
    private static String statusInfo(SignProperties props) {
        return props.getSmartCardProp() == null ? props.getStatusError() : props.getSmartCardProp().getSignOperationStatusInfo();
    }

    /**
     * Turns an error code into reply JSON. Codes 2401 to 2404, 2415 and 2100 get fixed PDF
     * messages; of these, only 2401 includes the given error text, placed in front of its message.
     * Every other code gets a generic message with the code and error appended. For example,
     * hataIsle(702, "x") gives "İmzalama Sırasında bir hata oluştu. Hata Kodu:702  x".
     */
    private static String hataIsle(int hataKodu, String error) {
        final JSONObject item = new JSONObject();
        item.put("sonucKodu", hataKodu);
        switch (hataKodu) {
            case 2401:
                item.put("sonuc", error + " PDF paralo korumali. Lütfen şifre girerek tekrar deneyiniz.");

                break;
            case 2402:
                item.put("sonuc", "PDF Dosyası ile ilgili bir hata oluştu. Lütfen tekrar deneyiniz. Hata Kodu: 2402");

                break;

            case 2403:
                item.put("sonuc", "PDF Dosyası ile ilgili bir hata oluştu. Lütfen tekrar deneyiniz. Hata Kodu: 2403");

                break;
            case 2404:
                item.put("sonuc", "PDF Dosyası ile ilgili bir hata oluştu. Lütfen tekrar deneyiniz. Hata Kodu: 2404");

                break;
            case 2415:
                item.put("sonuc", "PDF dosyası içinde böyle bir sayfa bulunamadı. Lütfen geçerli sayfayı giriniz.");

                break;
            case 2100:
                item.put("sonuc", "Geçerli bir PDF dosyası bulunamadı. Lütfen geçerli PDF Dosyası giriniz.");

                break;
            default:
                item.put("sonuc", "İmzalama Sırasında bir hata oluştu. Hata Kodu:" + hataKodu + "  " + error);

        }
        return item.toString();
    }

    /**
     * The detached signer receives the base64 of the SHA-256 digest of the decoded input: 32
     * bytes, or 44 base64 characters, instead of the document. This helper never sets an error
     * status, and read acceptance is on only for an APPROVAL commitment.
     */
    private static SignProperties validateStep1CadesDetached(final Arguments args, SignProperties props) {
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        props.setSignableContent(Utils.base64Encode(DigestUtils.sha256(Utils.base64ByteADecode(args.getSignbase64data()))));

        return props;
    }

    /**
     * Same as validateStep1CadesDetached, except that it hashes the already downloaded bytes
     * directly and forces manual signing off, so the result is always uploaded.
     */
    private static SignProperties validateCadesDetachedSurec(final Arguments args, SignProperties props) {
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning(false);
        props.setSignableContent(Utils.base64Encode(DigestUtils.sha256(args.getDownloadedData())));

        return props;
    }

    /**
     * The signable content is the base64 of the raw downloaded bytes, with no hashing. Both batch
     * methods and signMeSingle use this helper.
     */
    private static SignProperties validateCadesDetachedEST(final Arguments args, SignProperties props) {
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning(false);
        props.setSignableContent(Utils.base64Encode(args.getDownloadedData()));

        return props;
    }

    /**
     * Takes the content inline from base64 or downloads it from the URL, and sets 702 when neither
     * yields bytes. The remaining fields are filled even on failure, so the caller always gets a
     * complete props.
     */
    private static SignProperties validateStep1CadesAttached(final Arguments args, SignProperties props) {
        if (args.isSigndataString()) {
            props.setSignableContentAtt(Utils.base64ByteADecode(args.getSignbase64data()));
        } else {
            props.setSignableContentAtt(downloadRelatedFile(args.getSigndataurl()));
        }
        if (props.getSignableContentAtt() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        return props;
    }

    /**
     * Takes bytes that the caller already downloaded into args, with the same 702 rule and option
     * fields as validateStep1CadesAttached.
     */
    private static SignProperties validateStepDisCadesAttached(final Arguments args, SignProperties props) {

        props.setSignableContentAtt(args.getDownloadedData());
        if (props.getSignableContentAtt() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        return props;
    }

    /**
     * Only checks that downloaded bytes exist; it does not copy them, because SignMeSurec moves
     * them into props itself.
     */
    private static SignProperties validateCadesAttachedSurec(final Arguments args, SignProperties props) {
        if (args.getDownloadedData() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning(false);
        return props;
    }

    /**
     * The inline form keeps both the decoded bytes and the original base64 text; the URL form
     * keeps only the bytes. The bytes are written to the save path before the status is decided. A
     * failed write is only logged and does not change the status, while missing content sets 702.
     */
    private static SignProperties validateStep1ERecete(final Arguments args, SignProperties props) {

        if (args.isSigndataString()) {
            props.setSignableContentAtt(Utils.base64DecodeByte(args.getSignbase64data()));
            props.setSignableContent(args.getSignbase64data());
        } else {
            props.setSignableContentAtt(downloadRelatedFile(args.getSigndataurl()));
        }
        try {
            if (props.getSignableContentAtt() != null) {
                Utils.writeFile2Byte(props.getSignableContentAtt(), props.getSavePath());
            }
        } catch (Exception ex) {
            LOG.severe(ex.toString());
        }
        if (props.getSignableContentAtt() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        return props;
    }

    /**
     * Same inputs as validateStep1ERecete, except that here 702 is set before the file write; for
     * the same input both orders lead to the same status and file.
     */
    private static SignProperties validateEReceteVerify(final Arguments args, SignProperties props) {

        if (args.isSigndataString()) {
            props.setSignableContentAtt(Utils.base64DecodeByte(args.getSignbase64data()));
            props.setSignableContent(args.getSignbase64data());
        } else {
            props.setSignableContentAtt(downloadRelatedFile(args.getSigndataurl()));
        }

        if (props.getSignableContentAtt() == null) {
            props.setStatusCode(702);
        }
        try {
            if (props.getSignableContentAtt() != null) {
                Utils.writeFile2Byte(props.getSignableContentAtt(), props.getSavePath());
            }
        } catch (Exception ex) {
            LOG.severe(ex.toString());
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        return props;
    }

    /**
     * Login signing forces read acceptance on and the commitment to APPROVAL, whatever the request
     * says. It sets no display message and no error status, even when the download returns null.
     */
    private static SignProperties validateStep1Login(final Arguments args, SignProperties props) {
        if (args.isSigndataString()) {
            props.setSignableContentAtt(Utils.base64ByteADecode(args.getSignbase64data()));
        } else {
            props.setSignableContentAtt(downloadRelatedFile(args.getSigndataurl()));
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setApplyReadAccept(true);
        props.setPinNumber(args.getPin());
        props.setCertQualifyied(true);
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        props.setCommitmentType(CommitmentType.APPROVAL);
        props.setContentIdentifier(args.getContentHint());
        return props;
    }

    /**
     * The document bytes are stored on args rather than props, because signMePDFSingle receives
     * args; missing bytes set 702.
     */
    private static SignProperties validateStep1PdfSign(final Arguments args, SignProperties props) {
        if (args.isSigndataString()) {
            args.setDownloadedData(Utils.base64ByteADecode(args.getSignbase64data()));
        } else {
            args.setDownloadedData(downloadRelatedFile(args.getSigndataurl()));
        }
        if (args.getDownloadedData() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning("LOCAL".equals(args.getResultposturl()));
        return props;
    }

    /**
     * For process PDFs the bytes must already be in args. The language comes from the downloaded
     * definition, or defaults to "tr" when there is none.
     */
    private static SignProperties validatePdfSignSurec(final Arguments args, SignProperties props) {
        if (args.getDownloadedData() == null) {
            props.setStatusCode(702);
        }
        props.setIslemKoduValidation(args.getValidation());
        props.setGuid(args.getCredential());
        props.setToBeDisplayedMessage(args.getToBeDisplayedMessage());
        props.setApplyReadAccept(args.getCommitmentType() == CommitmentType.APPROVAL);
        props.setCertQualifyied(true);
        props.setPinNumber(args.getPin());
        props.setCommitmentType(args.getCommitmentType());
        props.setContentIdentifier(args.getContentHint());
        props.setManuelSigning(false);
        if (args.getDownloadedSurecTanim() != null) {
            props.setLanguage(args.getDownloadedSurecTanim().getLang());
        } else {
            props.setLanguage("tr");
        }

        return props;
    }

    /**
     * For https URLs, Utils.checkCertificate decides the download. A result of "-" means no
     * download and null, a non-empty issuer selects httpsDownload with true, and an empty one
     * selects it with false. All other URLs go through httpDownload. Any exception is logged and
     * null is returned, which the validate helpers turn into 702.
     */
    private static byte[] downloadRelatedFile(String url) {
        try {
            if (Utils.https(url)) {
                final String issuer = Utils.checkCertificate(url);

                if ("-".equals(issuer)) {
                    return null;
                } else {
                    if (!"".equals(issuer)) {
                        return Utils.httpsDownload(url, true);
                    } else {
                        return Utils.httpsDownload(url, false);
                    }
                }
            } else {
                return Utils.httpDownload(url);
            }
        } catch (Exception ex) {
            LOG.severe(ex.toString());
        }
        return null;
    }

    /**
     * Returns the shared process definition last stored with setSurecFile, or null if none was
     * set.
     */
    public static SurecTanim getSurecFile() {
        return surecFile;
    }

    /**
     * Replaces the shared process definition for all callers of the class.
     */
    public static void setSurecFile(SurecTanim surecFile) {
        SignatureOperations.surecFile = surecFile;
    }
}
