/*
 * Opens a PDF from bytes with PDFBox and walks every signature dictionary. It parses each
 * /Contents entry as CMS signed data through the ESYA API and turns the first signer into a
 * CertificateData entry in a map. A content-identifier attribute, if present, carries encoded
 * JSON. That JSON selects either a host/IP record or a phone/message record. Any of the caught
 * exceptions discards all entries built so far.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.tools.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.json.JSONException;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentTypeIndicationAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class PdfBoxValidator {
    private static final Logger LOGGER = Logger.getLogger("PdfBoxValidator");

    /**
     * The keys are signer serial numbers in hex. A signature with a content identifier uses the
     * bare hex, so two such signatures from the same certificate collide and the later one
     * replaces the earlier.
     */
    public static HashMap<String, CertificateData> getPDFCommitment(final byte[] input) {
        HashMap<String, CertificateData> sonuc = new HashMap<>();

        try (PDDocument document = PDDocument.load(input)) {

            // This counts only signatures without a content identifier. Three such signatures from
            // one certificate get the keys "1. <hex>", "2. <hex>" and "3. <hex>".
            int serialID = 0;
            for (PDSignature sig : document.getSignatureDictionaries()) {

                String serialNo = "";
                COSDictionary sigDict = sig.getCOSObject();
                COSString contents = (COSString) sigDict.getDictionaryObject(COSName.CONTENTS);

                CertificateData certData = new CertificateData();

                BaseSignedData signedData =
                        new BaseSignedData(contents.getBytes());
                // Only the first signer of each CMS structure is read; any further signers in the
                // same signature are not recorded.
                Signer aSigner = signedData.getSignerList().get(0);

                certData.setSertifikaSeriNo(aSigner.getSignerCertificate().getSerialNumberHex());
              
                // Only the first commitment-type attribute is converted, even if several are
                // present.
                List<EAttribute> attrs = aSigner.getAttribute(CommitmentTypeIndicationAttr.OID);
               
                if (!attrs.isEmpty()) {
            
                    CommitmentType ct = CommitmentTypeIndicationAttr.toCommitmentType(attrs.get(0));
                    certData.setCommitmentType(ct);
        
                }

                attrs = aSigner.getAttribute(ContentIdentifierAttr.OID);
                if (!attrs.isEmpty()) {

                    // content identifier holds base64-encoded JSON with the signing context
                    byte[] ci = ContentIdentifierAttr.toIdentifier(attrs.get(0));
                  
                    // The identifier bytes are read as UTF-8 text, that text is decoded by
                    // Utils.base64Decode2Txt, and the result is parsed as JSON. A failure at the
                    // JSON step throws JSONException, which empties the whole result.
                    JSONObject contentJson = new JSONObject(Utils.base64Decode2Txt(new String(ci, Charset.forName("UTF-8"))));
        
                    // isNull is true both for a missing key and for a JSON null. When "phone" and
                    // "wlan" are both present, neither branch runs and only the serial and PDF
                    // fields are set.
                    if (contentJson.isNull("phone")) {

                        if (!contentJson.isNull("sysInfo")) {


                            // sysInfo is itself a JSON string. getJsonString parses it separately
                            // for each key it looks up.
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

                    // The certificate serial is read again here, giving a bare hex key for this
                    // entry.
                    serialNo = aSigner.getSignerCertificate().getSerialNumberHex();
                } else {
                    // The counter is incremented before use, so the first numbered key starts at
                    // 1.
                    serialID += 1; 
                    certData.setForensicLog(false);
                    serialNo = String.valueOf(serialID) + ". " + aSigner.getSignerCertificate().getSerialNumberHex();
                }

                // An empty value is replaced by "", which changes nothing. A null value from
                // PDFBox passes through unchanged and overwrites the bean's "" default. The same
                // applies to the reason and location on the next two lines.
                certData.setPdfContact(!"".equals(sig.getContactInfo()) ? sig.getContactInfo() : "");
                certData.setPdfDesc(!"".equals(sig.getReason()) ? sig.getReason() : "");
                certData.setPdfLocation(!"".equals(sig.getLocation()) ? sig.getLocation() : "");

                sonuc.put(serialNo, certData);

            }

        } catch (IOException | JSONException | CMSSignatureException | ESYAException ex) {
            // A fresh map replaces any partial results, so on failure the caller gets an empty
            // map, the same as for a PDF with no signatures; only the log tells the two apart.
            sonuc = new HashMap<>();
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getPDFCommitment Error {0}", ex);
        }
        return sonuc;
    }

    /**
     * This returns "" for any failure. An empty sysInfo already throws in the JSONObject
     * constructor and is handled in the catch, before the isEmpty check runs.
     */
    private static String getJsonString(final String sysInfo, final String key) {
        try {
            JSONObject sysInfoJson = new JSONObject(sysInfo);
            if (sysInfo.isEmpty()) {
                return "";
            } else {
                // A missing key makes getString throw JSONException, which the catch below turns
                // into "".
                return sysInfoJson.getString(key);
            }

        } catch (JSONException ex) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getJsonString Error {0}", ex);
            return "";
        }

    }

}
