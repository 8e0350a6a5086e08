/*
 * Turns a SignProperties request into a signature made with the smart card and writes the result
 * and statuses back onto the same object. Each single-signature method checks its input first and
 * then goes through onToken. onToken logs in with login, runs one signing callback, records
 * success with signed or failure with signFailed, and logs out in every case. CAdES goes through
 * cms on a BaseSignedData, PAdES through PAdESSigner, and the e-Recete XML signature through the
 * JDK XMLDSig API, where TokenProvider routes the RSA step to the card. signMeTopluCades keeps a
 * single login open for all of its entries.
 */
package com.welrodor;

import com.welrodor.controllers.SignProperties;
import com.welrodor.controllers.SmartCardProperties;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.models.EYPReader;
import com.welrodor.models.TopluSignProp;
import com.welrodor.sign.VSignable;
import com.welrodor.sign.verify.TokenAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.tubitak.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentTypeIndicationAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;
import tr.gov.tubitak.uekae.esya.api.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESSigner;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartOp;
import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

/**
 * Signing on the smart card: token listing, CAdES, PAdES and e-Recete signatures. Every signing call
 * logs in with TokenAccess and fills the status fields SignatureOperations reads: on the card properties
 * hsmLoginStatus (200 or TokenAccess's code) with hsmPKCSStatusInfo (the CKR_* text), signOperationStatus
 * (200 or 705) with signOperationStatusInfo; on the props statusCode (702 no content; PDF: 2401 password,
 * 2100 not a PDF, 2415 no such page; EYP: 2200 not a package), signedContent and imzaSahipleri.
 */
public class MainController {

    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());
    /** signOperationStatus when the token or the signature format fails after a good login. */
    private static final int SIGN_FAILED = 705;
    /**
     * One provider instance serves every XML signature; it is passed to each DOMSignContext and is
     * not added to the JVM's provider list here.
     */
    private static final Provider TOKEN_PROVIDER = new TokenProvider();

    private MainController() {
    }

    /** Terminal index -> terminal, slot, card type and signature certificate; cards without one are left out. */
    public static Map<Integer, SmartCardProperties> getListOfTerminalsAndCertInfo() {
        // Keys are positions in SmartOp's terminal list, so gaps appear when a card is skipped:
        // with terminals A, B and C where B fails, the keys are 0 and 2.
        Map<Integer, SmartCardProperties> out = new HashMap<>();
        try {
            String[] terminals = SmartOp.getCardTerminals();
            for (int i = 0; i < terminals.length; i++) {
                try {
                    Pair<Long, CardType> slotType = SmartOp.getSlotAndCardType(terminals[i]);
                    SmartCardProperties smp = new SmartCardProperties();
                    smp.setTerminal(terminals[i]);
                    smp.setSlot(slotType.getObject1());
                    smp.setHsmType(slotType.getObject2());
                    SmartCard sc = new SmartCard(slotType.getObject2());
                    long session = sc.openSession(slotType.getObject1());
                    try {
                        // When a card holds several signature certificates, each one replaces the
                        // previous, so the last one listed is kept.
                        for (byte[] der : sc.getSignatureCertificates(session)) {
                            smp.setCertificate(new ECertificate(der));
                        }
                    } finally {
                        // The session is closed even if reading certificates throws; that
                        // exception then drops only this terminal.
                        sc.closeSession(session);
                    }
                    if (smp.getCertificate() != null) {
                        out.put(i, smp);
                    }
                } catch (Exception ex) {
                    LOG.log(Level.WARNING, "Terminal skipped: " + terminals[i] + " " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            // If listing the terminals fails, the result is an empty map rather than an exception.
            LOG.log(Level.SEVERE, "Terminal list: " + ex.getMessage());
        }
        return out;
    }

    /** true when a token holds a signature certificate with this serial (uppercase hex, as listed). */
    public static boolean isTerminalExist(String serialNo) {
        // Each call scans every terminal again and opens a session on every card; the comparison
        // is exact, so a lowercase serial does not match.
        return serialNo != null && getListOfTerminalsAndCertInfo().values().stream()
                .anyMatch(p -> serialNo.equals(p.getCertificate().getSerialNumberHex()));
    }

    /** Attached CAdES-BES of signableContentAtt (LOGIN, CADESATTACHED). */
    public static SignProperties signMeBES(SignProperties props) {
        if (props.getSignableContentAtt() == null) {
            return noContent(props);
        }
        return cades(props, new SignableByteArray(props.getSignableContentAtt()), true);
    }

    /** Detached CAdES-BES over the SHA-256 hash given as base64 in signableContent. */
    public static SignProperties signMeBESDetache(SignProperties props) {
        // A missing value, or one that decodes to null or to zero bytes, ends as 702 before any
        // login.
        byte[] hash = props.getSignableContent() == null ? null : Utils.base64DecodeByte(props.getSignableContent());
        if (hash == null || hash.length == 0) {
            return noContent(props);
        }
        // attached false makes the SignedData detached, so only the hash given by the caller is
        // signed.
        return cades(props, new VSignable(hash), false);
    }

    /**
     * Attached CAdES-BES of signableByteContent (a process document); the level stays BES. A document that
     * is a SignedData already (signed by an earlier signer of the process) gets this signature beside the others.
     */
    public static SignProperties signMeCades(SignProperties props, Arguments args, GenConfig config) {
        if (props.getSignableByteContent() == null) {
            return noContent(props);
        }
        // Parsing decides the mode: bytes that parse as a SignedData get one more signer, and any
        // other bytes are wrapped as new attached content.
        BaseSignedData before = signedBefore(props.getSignableByteContent());
        return before != null ? cades(props, before) : cades(props, new SignableByteArray(props.getSignableByteContent()), true);
    }

    /**
     * Signs the e-Yazışma package (.eyp) in args.getDownloadedData(): an attached CAdES-BES of its package
     * digest (EYPReader.getImzaAl) goes into the package with the signer's name parts (imzaEkleSurec), and
     * signedContent is the signed package. On a signed package the signature goes beside the earlier ones.
     * statusCode 2200 when it is not a package.
     */
    public static SignProperties signMeEYP(SignProperties props, Arguments args, GenConfig config) {
        if (args.getDownloadedData() == null) {
            return noContent(props);
        }
        File file = null;
        try {
            // EYPReader takes a path, so the downloaded bytes go to a temp file, which the finally
            // block deletes on every exit path.
            file = File.createTempFile("imza", ".eyp");
            Files.write(file.toPath(), args.getDownloadedData());
            EYPReader eyp = new EYPReader(file.getPath());
            byte[] toSign = eyp.getImzaAl();
            // A parse is tried only when the package reports a signature. If it reports one but
            // its digest bytes are not a SignedData, the package counts as invalid, just like a
            // missing digest.
            BaseSignedData before = eyp.isImzaVarMi() ? signedBefore(toSign) : null;
            if (toSign == null || eyp.isImzaVarMi() && before == null) {
                return fail(props, 2200, "Geçerli bir EYP paketi bulunamadı");
            }
            // a signed package holds the signature over its digest: the next signer signs beside it
            if (before != null) {
                // The return value is not needed, because cades writes its result onto props.
                cades(props, before);
            } else {
                cades(props, new SignableByteArray(toSign), true);
            }
            // The package is rebuilt only after a successful signature; the signer's name parts
            // come from the certificate the card properties carry.
            if (props.isContentSigned()) {
                props.setSignedContent(eyp.imzaEkleSurec(props.getSignedContent(), Utils.certInfoNameParse(props.getSmartCardProp().getCertificate())));
                // A null package turns the result back into a failure: contentSigned becomes false
                // and signOperationStatus becomes 705.
                if (props.getSignedContent() == null) {
                    props.setContentSigned(false);
                    signFailed(props, new IllegalStateException("İmza EYP paketine eklenemedi"));
                }
            }
            return props;
        } catch (IOException ex) {
            // Temp file or reader I/O errors end with statusCode 705; the card status fields are
            // left unchanged.
            return fail(props, SIGN_FAILED, ex.getMessage());
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * One login, then a detached CAdES-BES per entry of args.getTopluImza() (process id -> base64 hash).
     * A failed login leaves its code on props' card properties and marks every entry statusCode 200,
     * signOperationStatus 0, so the callers report the card's error.
     */
    public static HashMap<String, TopluSignProp> signMeTopluCades(SignProperties props, Arguments args, GenConfig config) {
        // Keyed by process id; with no entries there is no login and the map comes back empty.
        HashMap<String, TopluSignProp> out = new HashMap<>();
        Map<String, String> items = args.getTopluImza() == null ? Map.of() : args.getTopluImza();
        TokenAccess ta = items.isEmpty() ? null : login(props);
        try {
            for (Map.Entry<String, String> e : items.entrySet()) {
                TopluSignProp t = new TopluSignProp();
                t.setSurecid(e.getKey());
                t.setStatusCode(200);
                if (ta != null) {
                    try {
                        byte[] hash = Utils.base64DecodeByte(e.getValue());
                        // A bad hash fails only its own entry with 705, and the loop continues
                        // with the same login.
                        if (hash == null || hash.length == 0) {
                            throw new IllegalArgumentException("no hash for " + e.getKey());
                        }
                        // Each entry gets a fresh detached SignedData, so signatures never pile up
                        // across entries.
                        t.setSignedContent(Utils.base64Encode(cms(ta, props, unsigned(new VSignable(hash), false))));
                        t.setSignOperationStatus(200);
                        t.setSignOperationStatusInfo("OK");
                        t.setContentSigned(true);
                    } catch (Exception ex) {
                        t.setSignOperationStatus(SIGN_FAILED);
                        t.setSignOperationStatusInfo(ex.getMessage());
                    }
                }
                out.put(e.getKey(), t);
            }
            // The overall props are marked signed once after the loop, even if some entries
            // failed.
            if (ta != null) {
                signed(props, ta);
            }
        } finally {
            if (ta != null) {
                // Logout runs even when an exception escapes the loop.
                ta.hsmLogout();
            }
        }
        return out;
    }

    /**
     * PAdES signature of args.getDownloadedData() with the options of Arguments: pdfUserPasswd opens it;
     * pdfReason/Location/Contact; pdfSignOrCertify 1 certifies (DocMDP 2); with pdfUseSignIcon a stamp
     * (image pdfSignIconPath or the default picture, signer name, TC no, date, pdfSignIconBarcodeStr) on page
     * pdfSignIconPage (1-based, below 1 = last) at pdfSignIconPreDefined 1-9 (3x3 grid from the top left,
     * 7 = bottom left) or, with 0, at pdfSignIconPosX/Y (points from the top left). index is not used.
     */
    public static SignProperties signMePDFSingle(SignProperties props, Arguments args, int index) {
        byte[] pdf = args.getDownloadedData();
        if (pdf == null) {
            return noContent(props);
        }
        int page;
        PDRectangle box;
        // The PDF is loaded only to check the password, count pages and read the media box; it is
        // closed again before the card is used. A null password is passed as "".
        try (PDDocument doc = PDDocument.load(pdf, nz(args.getPdfUserPasswd()))) {
            int pages = doc.getNumberOfPages();
            // A page below 1 means the last page, so 0 on a 5-page PDF gives 5; the upper bound is
            // checked only when a stamp is requested.
            page = args.getPdfSignIconOnPage() < 1 ? pages : args.getPdfSignIconOnPage();
            if (args.isPdfInsertSignIcon() && page > pages) {
                return fail(props, 2415, "No page " + page);
            }
            box = doc.getPage(page - 1).getMediaBox();
        } catch (InvalidPasswordException ex) {
            // InvalidPasswordException is a kind of IOException, so it has to be caught before the
            // general case.
            return fail(props, 2401, "");
        } catch (IOException ex) {
            return fail(props, 2100, ex.getMessage());
        }
        return onToken(props, ta -> {
            ECertificate cert = ta.getHSMSignerCertFromHSM();
            PAdESContext ctx;
            try {
                // The context comes from a new GenConfig, not from any config passed by the
                // caller; if that fails, a bare PAdESContext is used.
                ctx = Utils.createContext(new GenConfig());
            } catch (Exception ex) {
                LOG.log(Level.WARNING, "PAdES context from the policy failed, default used: " + ex.getMessage());
                ctx = new PAdESContext();
            }
            PAdESSigner signer = new PAdESSigner(ctx);
            signer.setPassword(nz(args.getPdfUserPasswd()));
            signer.setReason(args.getPdfReasonOptional());
            signer.setLocation(args.getPdfLocationOptional());
            signer.setContactInfo(args.getPdfContactOptional());
            if (args.getPdfSignorCertified() == 1) {
                // DocMDP level 2 lets later changes be limited to form filling and further
                // signatures.
                signer.setCertification(2);
            }
            if (args.isPdfInsertSignIcon()) {
                // The stamp box is 200 by 56 points, with a 20-point margin from the page edges.
                float w = 200;
                float h = 56;
                float m = 20;
                float x;
                float yTop;
                int pos = args.getPdfSignIconPos();
                if (pos >= 1 && pos <= 9) {
                    // Column (pos-1)%3 and row (pos-1)/3 each move by half of the free space. On a
                    // 595x842 box with pos 7, x=20 and yTop=20+2*(842-40-56)/2=766; with pos 5,
                    // x=20+(595-40-200)/2=197.5, which centres the 200-wide stamp.
                    x = m + ((pos - 1) % 3) * (box.getWidth() - 2 * m - w) / 2;
                    yTop = m + ((pos - 1) / 3) * (box.getHeight() - 2 * m - h) / 2;
                } else {
                    // Any other value, including 0, uses the given top-left coordinates; negative
                    // values are clamped to 0.
                    x = Math.max(0, args.getPdfSignIconPosX());
                    yTop = Math.max(0, args.getPdfSignIconPosY());
                }
                // The date is the local time when the stamp is built, not a time taken from the
                // card or a server.
                String text = "Elektronik olarak imzalanmıştır\n" + cert.getSubject().getCommonNameAttribute()
                        + "\nTC: " + nz(cert.getSubject().getSerialNumberAttribute())
                        + "\n" + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date())
                        + (nz(args.getPdfSignIconBarkodMetin()).isEmpty() ? "" : "\n" + args.getPdfSignIconBarkodMetin());
                // PDF space has its origin at the bottom left, so the lower edge is
                // upperRightY-yTop-h. For pos 7 on the 842-high box this is 842-766-56=20, exactly
                // the margin.
                signer.setVisibleSignature(page - 1, box.getLowerLeftX() + x, box.getUpperRightY() - yTop - h, w, h,
                        stampImage(args), text);
            }
            // The signature gets the same commitment and content-identifier attributes as the
            // CAdES paths.
            return signer.sign(pdf, cert, ta.getHSMSigner(), attributes(props));
        });
    }

    /**
     * e-Recete signature: an enveloped XML signature (RSA-SHA256, exclusive C14N, the certificate in KeyInfo)
     * of the prescription XML (signableContentAtt, else the file at savePath) appended to its root element.
     */
    public static SignProperties signMe2ToRecete(SignProperties props, Context context) {
        // Attached bytes take priority; the savePath file is read only when they are null, and a
        // read error counts as no content.
        byte[] xml = props.getSignableContentAtt();
        try {
            if (xml == null && props.getSavePath() != null && new File(props.getSavePath()).isFile()) {
                xml = Files.readAllBytes(new File(props.getSavePath()).toPath());
            }
        } catch (IOException ex) {
            xml = null;
        }
        if (xml == null) {
            return noContent(props);
        }
        Document doc;
        try {
            // The XML is parsed before login, so malformed XML fails with 702 without touching the
            // card.
            doc = parse(xml);
        } catch (Exception ex) {
            return fail(props, 702, "XML okunamadı: " + ex.getMessage());
        }
        return onToken(props, ta -> {
            ECertificate cert = ta.getHSMSignerCertFromHSM();
            // The card's certificate is re-decoded as a JDK X509Certificate, which both KeyInfo
            // and TokenKey need.
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.unwrap().getEncoded()));
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            // URI "" means the whole document; the ENVELOPED transform removes the signature
            // itself from the digest input, and exclusive C14N follows.
            Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
                    List.of(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                            fac.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
                    null, null);
            SignedInfo si = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(ref));
            KeyInfoFactory kif = fac.getKeyInfoFactory();
            KeyInfo ki = kif.newKeyInfo(List.of(kif.newX509Data(List.of(x509))));
            // The Signature element is appended as the last child of the root element; TokenKey
            // holds no key bytes, only the card signer and the modulus.
            DOMSignContext dsc = new DOMSignContext(new TokenKey(ta.getHSMSigner(), x509), doc.getDocumentElement());
            // This property makes the JDK XMLDSig take SHA256withRSA from TOKEN_PROVIDER, so the
            // RSA_SHA256 step runs in TokenSignature.
            dsc.setProperty("org.jcp.xml.dsig.internal.dom.SignatureProvider", TOKEN_PROVIDER);
            fac.newXMLSignature(si, ki).sign(dsc);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An identity transformer serializes the whole signed document into the returned
            // bytes.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        });
    }

    /**
     * Verifies the e-Recete XML in signableContentAtt: the XML signature itself (signature value and
     * references) and the signer's certificate (chain to a trust anchor of the context's policy or the
     * stand-in CA, validity). signedContent gets the report text, dogrulamaSonucKodu 200 (valid) or 204.
     */
    public static SignProperties eReceteVerify(SignProperties props, Context context) {
        // The card properties are created so that callers reading them find an object even when no
        // card was chosen.
        if (props.getSmartCardProp() == null) {
            props.setSmartCardProp(new SmartCardProperties());
        }
        StringBuilder text = new StringBuilder();
        boolean valid = false;
        try {
            Document doc = parse(props.getSignableContentAtt());
            NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            if (nl.getLength() == 0) {
                text.append("İmza bulunamadı.");
            } else {
                // Only the first Signature element in the document is checked.
                DOMValidateContext vc = new DOMValidateContext(new CertKeySelector(), nl.item(0));
                XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(vc);
                boolean core = sig.validate(vc);
                X509Certificate x509 = CertKeySelector.certificate(sig.getKeyInfo());
                ECertificate cert = new ECertificate(x509.getEncoded());
                // No extra certificates or CRLs are supplied, and the policy may be null when the
                // context has none.
                CertificateValidation.Result cv = CertificateValidation.validate(cert.unwrap(), List.of(), List.of(),
                        policy(context), new Date());
                // The signature is valid only when both the XML check and the certificate check
                // pass; the report lines below test the signature value and the first reference
                // separately.
                valid = core && cv.isValid();
                text.append("İmzacı: ").append(cert.getSubject().getCommonNameAttribute())
                        .append(" (").append(nz(cert.getSubject().getSerialNumberAttribute())).append(")\n");
                text.append("İmza değeri: ").append(sig.getSignatureValue().validate(vc) ? "doğru" : "bozuk").append('\n');
                text.append("Özet değerleri: ")
                        .append(sig.getSignedInfo().getReferences().get(0).validate(vc) ? "doğru" : "bozuk")
                        .append('\n');
                text.append("Sertifika: ").append(cv).append('\n');
                text.append(valid ? "İmza geçerli." : "İmza geçersiz.");
            }
        } catch (Exception ex) {
            // Any exception, such as null or malformed XML or a KeyInfo without a certificate,
            // leaves valid false and ends with code 204 and the error text.
            text.append("İmza doğrulanamadı: ").append(ex.getMessage());
        }
        // The same report is stored both as UTF-8 bytes and as text.
        props.setSignedContent(text.toString().getBytes(StandardCharsets.UTF_8));
        props.setDogrulamaSonucu(text.toString());
        props.setDogrulamaSonucKodu(valid ? 200 : 204);
        return props;
    }

    // ---------------------------------------------------------------------------------------------

    private static SignProperties cades(SignProperties props, ISignable content, boolean attached) {
        return cades(props, unsigned(content, attached));
    }

    /** Signs into bs: a new SignedData, or one that holds signatures already (a parallel signature). */
    private static SignProperties cades(SignProperties props, BaseSignedData bs) {
        // addSigner changes bs, so a BaseSignedData that has been signed carries that signer into
        // any later use.
        return onToken(props, ta -> cms(ta, props, bs));
    }

    /**
     * The signing step that runs while logged in; its bytes become signedContent.
     */
    private interface OnToken {
        byte[] sign(TokenAccess ta) throws Exception;
    }

    /** Logs in to the card of props, signs, records the outcome (signedContent, statuses) on props and logs out. */
    private static SignProperties onToken(SignProperties props, OnToken signing) {
        // A null login already has its status written on props, so there is nothing to sign and no
        // logout to do.
        TokenAccess ta = login(props);
        if (ta == null) {
            return props;
        }
        try {
            // signedContent is set only when the callback returns, so a failure leaves any earlier
            // value in place.
            props.setSignedContent(signing.sign(ta));
            signed(props, ta);
        } catch (Exception ex) {
            signFailed(props, ex);
        } finally {
            ta.hsmLogout();
        }
        return props;
    }

    private static BaseSignedData unsigned(ISignable content, boolean attached) {
        BaseSignedData bs = new BaseSignedData();
        bs.addContent(content, attached);
        return bs;
    }

    /** The document as a SignedData when it already is one (a later signer signs beside the others), else null. */
    private static BaseSignedData signedBefore(byte[] document) {
        try {
            // Bytes that do not parse as a CMS SignedData are treated as a plain document; other
            // exception types are passed on.
            return new BaseSignedData(document);
        } catch (CMSSignatureException ex) {
            return null;
        }
    }

    private static byte[] cms(TokenAccess ta, SignProperties props, BaseSignedData bs) throws Exception {
        ECertificate cert = ta.getHSMSignerCertFromHSM();
        BaseSigner signer = ta.getHSMSigner();
        if (cert == null || signer == null) {
            throw new IllegalStateException("No signature certificate or key on the token");
        }
        // The signature is at BES level and carries the attributes built from props.
        bs.addSigner(ESignatureType.TYPE_BES, cert, signer, attributes(props), null);
        // The encoding holds every signer and, for attached content, the content as well.
        return bs.getEncoded();
    }

    /**
     * Commitment type (when not NONE) and the content identifier the validators read: base64 of
     * {"sysInfo": machine info JSON, "contentHint": …}.
     */
    private static List<EAttribute> attributes(SignProperties props) {
        List<EAttribute> out = new ArrayList<>();
        // The conversion may give null, and then no commitment attribute is added.
        CommitmentType ct = props.getCommitmentType() == null ? null : Utils.convertCommitmentType(props.getCommitmentType());
        if (ct != null) {
            out.add(CommitmentTypeIndicationAttr.toAttribute(ct));
        }
        JSONObject id = new JSONObject();
        id.put("sysInfo", Utils.getLocalMachineInfo());
        if (!nz(props.getContentIdentifier()).isEmpty()) {
            id.put("contentHint", props.getContentIdentifier());
        }
        // The attribute value is the UTF-8 bytes of the Base64 text of the JSON, for example
        // {"sysInfo":…,"contentHint":"x"}.
        out.add(ContentIdentifierAttr.toAttribute(Utils.base64Encode(id.toString()).getBytes(StandardCharsets.UTF_8)));
        return out;
    }

    /** Logs in on the token of props; null (with the card's status set) when that fails. */
    private static TokenAccess login(SignProperties props) {
        // With no card chosen, both card statuses become 509 and no TokenAccess is created.
        if (props.getSmartCardProp() == null) {
            SmartCardProperties none = new SmartCardProperties();
            none.setHsmLoginStatus(509);
            none.setHsmPKCSStatusInfo("USB Token not found");
            none.setSignOperationStatus(509);
            none.setSignOperationStatusInfo("USB Token not found");
            props.setSmartCardProp(none);
            return null;
        }
        TokenAccess ta = new TokenAccess();
        try {
            ta.hsmLogin(props);
        } catch (Exception ex) {
            // A login that throws becomes 701 with the exception text; otherwise the status
            // hsmLogin left on the card properties decides.
            props.getSmartCardProp().setHsmLoginStatus(701);
            props.getSmartCardProp().setHsmPKCSStatusInfo(String.valueOf(ex.getMessage()));
        }
        // Any status other than 200 is copied into signOperationStatus, so callers see the login
        // error as the signing result.
        if (props.getSmartCardProp().getHsmLoginStatus() != 200) {
            props.getSmartCardProp().setSignOperationStatus(props.getSmartCardProp().getHsmLoginStatus());
            props.getSmartCardProp().setSignOperationStatusInfo(props.getSmartCardProp().getHsmPKCSStatusInfo());
            LOG.log(Level.WARNING, "Token login failed: " + props.getSmartCardProp().getHsmLoginStatus() + " "
                    + props.getSmartCardProp().getHsmPKCSStatusInfo());
            return null;
        }
        return ta;
    }

    private static void signed(SignProperties props, TokenAccess ta) {
        props.getSmartCardProp().setSignOperationStatus(200);
        props.getSmartCardProp().setSignOperationStatusInfo("OK");
        props.setContentSigned(true);
        // imzaSahipleri lists only the current signer and not earlier parallel ones; sonImzaAtan
        // is that same signer.
        ECertificate cert = ta.getHSMSignerCertFromHSM();
        if (cert != null) {
            List<com.welrodor.models.ESertifika> owners = new ArrayList<>();
            owners.add(Utils.certInfo(cert));
            props.setImzaSahipleri(owners);
            props.setSonImzaAtan(owners.get(0));
        }
    }

    private static void signFailed(SignProperties props, Exception ex) {
        LOG.log(Level.SEVERE, "Signing failed", ex);
        props.getSmartCardProp().setSignOperationStatus(SIGN_FAILED);
        props.getSmartCardProp().setSignOperationStatusInfo("İmzalama hatası: " + ex.getMessage());
    }

    private static SignProperties noContent(SignProperties props) {
        return fail(props, 702, "İmzalanacak içerik bulunamadı");
    }

    /**
     * Sets statusCode and statusError; on the card properties only the info text changes, and
     * signOperationStatus keeps its value.
     */
    private static SignProperties fail(SignProperties props, int statusCode, String info) {
        if (props.getSmartCardProp() == null) {
            props.setSmartCardProp(new SmartCardProperties());
        }
        props.setStatusCode(statusCode);
        props.setStatusError(info);
        props.getSmartCardProp().setSignOperationStatusInfo(info);
        return props;
    }

    /**
     * Order of choice: an existing file at pdfSignIconPath, then the certify or approval image URL
     * by pdfSignorCertified, then null. A read error also gives null without trying the next
     * source.
     */
    private static byte[] stampImage(Arguments args) {
        try {
            String path = nz(args.getPdfSignIconPath());
            if (!path.isEmpty() && new File(path).isFile()) {
                return Files.readAllBytes(new File(path).toPath());
            }
            URL url = args.getPdfSignorCertified() == 1 ? args.getPdfStampCertImage() : args.getPdfStampImage();
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    return in.readAllBytes();
                }
            }
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Stamp image not read: " + ex.getMessage());
        }
        return null;
    }

    private static ValidationPolicy policy(Context context) {
        try {
            // Any runtime failure along the chain of getters, a NullPointerException included,
            // gives a null policy.
            return context.getConfig().getValidationConfig().getCertValidationPolicies().getPolicy(null);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Rejecting DOCTYPE keeps external entities and entity expansion out of parsing; namespace
        // awareness is needed for the XMLDSig element lookup.
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** The token's key as JCA sees it: only a handle; TokenSignature signs through the token's BaseSigner. */
    static final class TokenKey implements PrivateKey, RSAKey {
        private static final long serialVersionUID = 1L;
        /**
         * transient: the card signer is not part of the serialized key.
         */
        private final transient BaseSigner signer;
        private final BigInteger modulus;

        TokenKey(BaseSigner signer, X509Certificate cert) {
            this.signer = signer;
            // The cast throws for a certificate whose key is not RSA; inside onToken that is
            // reported as a signing failure.
            this.modulus = ((RSAPublicKey) cert.getPublicKey()).getModulus();
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            // There are no key bytes to encode; signing goes through the signer field only.
            return null;
        }

        @Override
        public BigInteger getModulus() {
            return modulus;
        }
    }

    /** Provider handing XML signing (SHA256withRSA) to the token; given to JDK XMLDSig per sign context only. */
    static final class TokenProvider extends Provider {
        private static final long serialVersionUID = 1L;

        TokenProvider() {
            super("WelrodorToken", "1.0", "Signs with the smart card's key");
            // Only SHA256withRSA is mapped, which matches RSA_SHA256 in signMe2ToRecete. The
            // provider creates the class by reflection from its name, which is why TokenSignature
            // is public.
            put("Signature.SHA256withRSA", TokenSignature.class.getName());
        }
    }

    /**
     * Collects every byte fed to update and hands them as one array to the card signer when sign
     * is called.
     */
    public static final class TokenSignature extends SignatureSpi {
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();
        private TokenKey key;

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            if (!(privateKey instanceof TokenKey)) {
                throw new InvalidKeyException("Not a token key");
            }
            key = (TokenKey) privateKey;
            // The reset drops bytes left by an earlier use that never reached engineSign.
            data.reset();
        }

        @Override
        protected void engineUpdate(byte b) {
            data.write(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            data.write(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            try {
                return key.signer.sign(data.toByteArray());
            } catch (Exception ex) {
                throw new SignatureException(ex.getMessage(), ex);
            } finally {
                // The buffer is cleared even on failure, so the next signature starts empty.
                data.reset();
            }
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            // Only signing is supported; verification in eReceteVerify does not go through this
            // provider.
            throw new InvalidKeyException("Signing only");
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            throw new SignatureException("Signing only");
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException(param);
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            throw new InvalidParameterException(param);
        }
    }

    /** Takes the verification key from the certificate in KeyInfo. */
    static final class CertKeySelector extends KeySelector {
        /**
         * Returns the first X509Certificate found in the first X509Data that holds one; other
         * KeyInfo content is skipped.
         */
        static X509Certificate certificate(KeyInfo ki) throws KeySelectorException {
            if (ki != null) {
                for (Object o : ki.getContent()) {
                    if (o instanceof X509Data) {
                        for (Object c : ((X509Data) o).getContent()) {
                            if (c instanceof X509Certificate) {
                                return (X509Certificate) c;
                            }
                        }
                    }
                }
            }
            throw new KeySelectorException("No certificate in KeyInfo");
        }

        @Override
        public KeySelectorResult select(KeyInfo ki, Purpose purpose, AlgorithmMethod method, XMLCryptoContext ctx)
                throws KeySelectorException {
            // Purpose and algorithm are not checked; the key is whatever the embedded certificate
            // holds, so trust rests on the separate certificate validation.
            Key k = certificate(ki).getPublicKey();
            return () -> k;
        }
    }
}
