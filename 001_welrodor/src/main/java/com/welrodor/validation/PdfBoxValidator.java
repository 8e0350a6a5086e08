/*
 * Loads PDF bytes with PDFBox, parses the CMS data in each signature's /Contents with the ESYA
 * API, and builds one CertificateData for each signature from its first signer's certificate
 * serial, commitment type and content identifier attribute. Results go into a map keyed by hex
 * serial. A failure inside one signature is logged and only that signature is skipped. A failure
 * while loading the document returns whatever map has been built so far. getJsonString is a helper
 * that reads single fields out of the nested sysInfo JSON text.
 */
package com.welrodor.validation;

import com.welrodor.lib.validation.CertificateData;
import com.welrodor.utils.Tools;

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
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentTypeIndicationAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.Signer;

/**
 *  PdfBoxValidator sınıfı
 */
public class PdfBoxValidator {

    private static final Logger LOGGER = Logger.getLogger(PdfBoxValidator.class.getSimpleName());

    /**
     *     Bu fonksiyon imzalı doküman içerisindeki Commitment ve Identification bilgilerini döndürmektedir.
     *
     * @param pdf PDF dosya byte dizisi.
     * @return Sertifika seri numarasına göre imza bilgileri.
     */
    public static HashMap<String, CertificateData> getPDFCommitment(byte[] pdf) {
        // HashMap.put replaces an existing key, so two signatures made with the same certificate
        // leave only the later one's data.
        HashMap<String, CertificateData> certDataMap = new HashMap<>();
        // Try-with-resources closes the document. If load throws, the outer catch logs it and the
        // empty map is returned.
        try (PDDocument document = PDDocument.load(pdf)) {
            for (PDSignature signature : document.getSignatureDictionaries()) {
              // This inner try keeps one malformed signature from stopping the loop over the rest.
              try {
                COSDictionary cosDictionary = signature.getCOSObject();
                // This cast assumes /Contents holds a string. Any other type throws and skips this
                // signature.
                COSString contents = (COSString) cosDictionary.getDictionaryObject(COSName.CONTENTS);

                CertificateData certificateData = new CertificateData();

                BaseSignedData bs = new BaseSignedData(contents.getBytes());
                // Only the first signer is read, and any further signers in the same CMS are
                // ignored.
                Signer signer = bs.getSignerList().get(0);
                List<EAttribute> attrList;
                CommitmentType commitment;

                certificateData.setSertifikaSeriNo(signer.getSignerCertificate().getSerialNumberHex());

                // When the attribute has several values, only the first one is converted.
                attrList = signer.getAttribute(CommitmentTypeIndicationAttr.OID);
                if (!attrList.isEmpty()) {
                    commitment = CommitmentTypeIndicationAttr.toCommitmentType(attrList.get(0));
                    certificateData.setCommitmentType(commitment);
                }

                attrList = signer.getAttribute(ContentIdentifierAttr.OID);
                if (!attrList.isEmpty()) {
                    byte[] identifier = ContentIdentifierAttr.toIdentifier(attrList.get(0));
                    // The identifier bytes are read as UTF-8 text, passed through
                    // Tools.base64Decode2Txt, and parsed as JSON. Malformed content throws, which
                    // skips this signature.
                    JSONObject contentJson = new JSONObject(Tools.base64Decode2Txt(new String(identifier, Charset.forName("UTF-8"))));
                    // org.json isNull is true for a missing key or a JSON null. With no phone and
                    // no sysInfo, no fields are set. With both phone and wlan present, neither
                    // branch runs and forensicLog keeps the CertificateData default.
                    if(contentJson.isNull("phone")){//Mobil imza değilise
                        if(!contentJson.isNull("sysInfo")) {
                            // sysInfo must be a JSON string holding JSON text, which getJsonString
                            // parses again on each call. A failed lookup leaves "" here rather
                            // than skipping the signature.
                            certificateData.setHostName(getJsonString(contentJson.getString("sysInfo"), "HostName"));
                            certificateData.setIpAddress(getJsonString(contentJson.getString("sysInfo"), "IP"));
                            certificateData.setIdentifierMobileSign(false);
                            certificateData.setForensicLog(true);
                        }
                    }
                    else if(contentJson.isNull("wlan")){//Mobil imza ise
                        certificateData.setPhoneNumber(contentJson.getString("phone"));
                        // getString throws if "displayedmessage" is missing, and that throw skips
                        // this signature.
                        certificateData.setDisplayMessage(contentJson.getString("displayedmessage"));
                        certificateData.setIdentifierMobileSign(true);
                        certificateData.setForensicLog(true);
                    }

                } else { // ContentIdentifierAttr is empty
                    certificateData.setForensicLog(false);
                }
                // The entry is added even when neither identifier branch set any fields.
                certDataMap.put(signer.getSignerCertificate().getSerialNumberHex(), certificateData);
              } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ValidationPDFBox getPDFCommitment signature skipped {0}", e);
              }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getPDFCommitment Error {0}", e);
        }
        return certDataMap;
    }

    /**
     * Returns the named string from the JSON text, or "" with a SEVERE log on any parse or lookup
     * failure. Because parsing runs before the empty check, an empty input reaches the catch
     * first.
     */
    private static String getJsonString(String sysInfo, String name) {
        try {
            JSONObject sysInfoJson = new JSONObject(sysInfo);
            if(sysInfo.isEmpty()) {
                return "";
            } else {
                return sysInfoJson.getString(name);
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ValidationPDFBox getJsonString Error {0}", e);
        }
        return "";
    }
}
