/*
 * Validates a signed document, either a PDF, an attached CAdES or a detached CAdES file, and
 * builds a PDF validation report that is kept in memory. validateDoc picks the path from doctype.
 * Each path validates the input first. If the signature is valid and any certificate entry is
 * ES_BES, it upgrades the signature and validates the upgraded bytes again. It then builds the
 * report with GenValReportPdfBox. Outcomes are left in generatedReport, reportCompleted and
 * message, which callers read through the getters or report2File after validateDoc. These fields
 * are not reset at the start of a call.
 */
package com.welrodor.lib.sign.verify;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;
import com.welrodor.lib.validation.CAdESAttachedValidator;
import com.welrodor.lib.validation.CAdESDettachValidator;
import com.welrodor.lib.validation.CertificateData;
import com.welrodor.lib.validation.GenValReportPdfBox;
import com.welrodor.lib.validation.PdfBoxValidator;
import com.welrodor.lib.validation.PdfValidator;
import com.welrodor.lib.validation.TimeStampData;
import com.welrodor.lib.validation.ValidationResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

public class DocumentValidate {

    private static final Logger LOG = Logger.getLogger(DocumentValidate.class.getName());

    /**
     * Options consulted when validating and when deciding whether the report attaches the input
     * and carries a timestamp. It can be replaced between calls.
     */
    private GenValidProp genvalid;
    private final GenConfig genConfig;
    /**
     * Stays null until a report is built. A later failed call leaves an earlier report in place.
     */
    private byte[] generatedReport = null;
    private String generatedReportType = "pdf";
    /**
     * Text for the caller in Turkish. Each successful report build sets it back to "".
     */
    private String message = "";
    private boolean reportCompleted = false;
    private String fileName = "";
    private String orgfileName = "";
    /**
     * Selects an archive upgrade over an EST upgrade for PDF and attached CAdES. For PDF it also
     * forces an archive upgrade when no ES_BES entry is found.
     */
    private boolean updateTypeArchive = false;

    public DocumentValidate(GenValidProp gp, GenConfig gc, boolean updateTypeArchiveP) {

        genvalid = gp;
        genConfig = gc;
        updateTypeArchive = updateTypeArchiveP;

    }

    /**
     * Reads the signed file from a path. For cadesdetached, orgFile is also read as the original
     * content. Stored names have directories stripped, so "/tmp/a/doc.pdf" becomes "doc.pdf". A
     * doctype that matches no case does nothing and leaves every field as it was.
     */
    public void validateDoc(String filename, String doctype, String orgFile) {
        byte[] file = Utils.readFile2Byte(filename);
        byte[] filem;
        setFileName(FilenameUtils.getName(filename));
        setOrgfileName(FilenameUtils.getName(orgFile));

        // A null result from readFile2Byte, meaning an unreadable file, goes to the else branch
        // together with an empty file.
        if (file != null && file.length > 0) {
            switch (doctype) {
                case "pdf":
                    this.validatePDFFile(file);
                    break;
                case "cadesattached":
                    this.validateCAdESAttachedFile(file);
                    break;
                case "cadesdetached":
                    filem = Utils.readFile2Byte(orgFile);
                    this.validateCAdESDettachedFile(file, filem);
                    break;
            }

        } else {
            this.message = "Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.";
            reportCompleted = false;
            LOG.warning(message);
        }

    }

    /**
     * Byte-array form of the path-based variant. file must be non-null because its length is read
     * directly, and the two names are only used as labels in the report.
     */
    public void validateDoc(byte[] file, String doctype, byte[] orgFile,String filename,String orgfilename) {
       setFileName(FilenameUtils.getName(filename));
       setOrgfileName(FilenameUtils.getName(orgfilename));
        
        if (file.length > 0) {
            switch (doctype) {
                case "pdf":
                    this.validatePDFFile(file);
                    break;
                case "cadesattached":
                    this.validateCAdESAttachedFile(file);
                    break;
                case "cadesdetached":
                    this.validateCAdESDettachedFile(file, orgFile);
                    break;
            }

        } else {
            this.message = "Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.";
            reportCompleted = false;
            LOG.warning(message);
        }

    }

    /**
     * Returns false if no report has been built yet or if the write fails.
     */
    public boolean report2File(String filepath) {
        return generatedReport != null && Utils.writeFile2Byte(generatedReport, filepath);
    }

    /**
     * Runs PdfValidator and copies its reportCompleted flag. It sets the "no signature" message
     * when neither a report nor any certificate came back. Only a completed result gets the PDF
     * commitment details merged in.
     */
    private ValidationResult pdfValidate(byte[] pdfFileByteArray) {
        ValidationResult pf;

        PdfValidator pv = new PdfValidator(new ByteArrayInputStream(pdfFileByteArray), genvalid, genConfig);
        pf = pv.validate();
        reportCompleted = pv.isReportCompleted();
        pv.close();
        if (!reportCompleted && pf.getCertList().size() < 1) {
            message = "İmza Bulunamadı";
            reportCompleted = false;
            LOG.warning(message);
        }
        if (reportCompleted) {
            // The keys are matched against each entry's getSertifikaSeriNo, and the fields of the
            // matching value are copied onto that entry.
            HashMap<String, CertificateData> sonuc = PdfBoxValidator.getPDFCommitment(pdfFileByteArray);
            if (sonuc.size() > 0) {
                List<CertificateData> preF = new ArrayList<>();
                // Every certificate entry is kept in order, and only those whose serial is a key
                // in sonuc are changed. For example, certificates with serials A and B and a map
                // holding only B give [A unchanged, B enriched].
                pf.getCertList().stream().map((cd1) -> {
                    String serial = cd1.getSertifikaSeriNo();
                    if (sonuc.containsKey(serial)) {
                        cd1.setCommitmentType(sonuc.get(serial).getCommitmentType());
                        cd1.setIdentifierMobileSign(sonuc.get(serial).isIdentifierMobileSign());
                        cd1.setHostName(sonuc.get(serial).getHostName());
                        cd1.setIpAddress(sonuc.get(serial).getIpAddress());
                        cd1.setDisplayMessage(sonuc.get(serial).getDisplayMessage());
                        cd1.setPhoneNumber(sonuc.get(serial).getPhoneNumber());
                        cd1.setForensicLog(sonuc.get(serial).isForensicLog());
                        cd1.setPdfContact(!"".equals(sonuc.get(serial).getPdfContact()) ? sonuc.get(serial).getPdfContact() : "");
                        cd1.setPdfDesc(!"".equals(sonuc.get(serial).getPdfDesc()) ? sonuc.get(serial).getPdfDesc() : "");
                        cd1.setPdfLocation(!"".equals(sonuc.get(serial).getPdfLocation()) ? sonuc.get(serial).getPdfLocation() : "");
                    }
                    return cd1;
                }).forEachOrdered((cd1) -> {
                    preF.add(cd1);
                });
                // preF is empty only when pf held no certificates. The PDF name, description and
                // location then go onto timestamp entries by position in the map's iteration
                // order. This requires the timestamp list to have at least as many entries as
                // sonuc.
                if (preF.size() < 1) {
                    List<TimeStampData> tdf = pf.getTsList();
                    LinkedList<TimeStampData> tdfe = new LinkedList<>();
                    int index = 0;
                    for (Map.Entry<String, CertificateData> entry : sonuc.entrySet()) {
                        TimeStampData cd = tdf.get(index);
                        cd.setPdfName(!"".equals(entry.getValue().getPdfContact()) ? entry.getValue().getPdfContact() : "");
                        cd.setPdfDesc(!"".equals(entry.getValue().getPdfDesc()) ? entry.getValue().getPdfDesc() : "");
                        cd.setPdfLocation(!"".equals(entry.getValue().getPdfLocation()) ? entry.getValue().getPdfLocation() : "");
                        tdfe.add(cd);
                        index++;
                    }
                    pf.setTsList(tdfe);
                }
                pf.setCertList(preF);
            }
        }
        return pf;

    }

    /**
     * True only for a valid signature where at least one certificate entry is ES_BES. For example,
     * types [ES_T, ES_BES] give true. Once the flag is true, later entries cannot reset it.
     */
    private boolean isPdfUpdateRequired(ValidationResult pf) {
        if (pf.isSignValid()) {
            boolean sonuc = false;
            for (CertificateData cd : pf.getCertList()) {
                if (!sonuc) {
                    sonuc = (cd.getSignatureType() == SignatureType.ES_BES);
                }
            }
            return sonuc;
        } else {
            return false;
        }
    }

    /**
     * Has three cases. An ES_BES upgrade that fails falls back to the original bytes and the first
     * result, yet the report is still built. An archive-only upgrade uses its output without
     * checking the update status.
     */
    public void validatePDFFile(byte[] pdfFile) {
        ValidationResult pf = pdfValidate(pdfFile);
        PdfValidator pvs;
        byte[] pdfFileByteArray;
        if (isPdfUpdateRequired(pf)) {
            pvs = new PdfValidator(genvalid, genConfig);
            byte[] neFile;
            if (updateTypeArchive) {
                System.out.println("Archive Yes ");
                neFile = pvs.upgradePDFArchive(pdfFile);
            } else {
                System.out.println("Archive No ");
                neFile = pvs.updatePdf2EST(pdfFile);
            }
            if (pvs.isUpdateStatus()) {
                pf = pdfValidate(neFile);
                pdfFileByteArray = neFile;
            } else {
                pdfFileByteArray = pdfFile;
            }

        } else if (updateTypeArchive) {
            System.out.println("Archive2 Yes ");
            pvs = new PdfValidator(genvalid, genConfig);
            pdfFileByteArray = pvs.upgradePDFArchive(pdfFile);
            pf = pdfValidate(pdfFileByteArray);
        } else {
            pdfFileByteArray = pdfFile;
        }

        // The report is built from the last validation result. When attachment is enabled it
        // embeds the bytes that were actually validated, so an upgraded file is embedded when an
        // upgrade happened. A report is also built after a "no signature" result, and on success
        // the message is cleared.
        try {
            GenValReportPdfBox b = new GenValReportPdfBox(pf, genvalid);
            b.setAttachePdfInput(genvalid.isAttachFileToReportEnable(), getFileName());
            b.setAddTimeStamp(genvalid.isSignTSReportEnable());
            if (genvalid.isAttachFileToReportEnable()) {
                b.setPdfInput(pdfFileByteArray);
            }
            b.generatePdfReport();
            generatedReport = b.getPdfOutByteArray();
            generatedReportType = "pdf";
            message = "";
            reportCompleted = true;
            b.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            message = ex.getMessage();
            reportCompleted = false;
            LOG.severe(message);
        }

    }

    /**
     * Loads the license through Constants.setLisans before each validation. Completion and the "no
     * signature" message follow the same rules as pdfValidate, but there is no commitment merge.
     */
    private ValidationResult cadesAttachedValidate(byte[] cadesFileByteArray) {
        Constants.setLisans();

        ValidationResult pf;
        CAdESAttachedValidator pv = new CAdESAttachedValidator(cadesFileByteArray, genvalid);
        pf = pv.validateCadesAttValidator();
        reportCompleted = pv.isReportCompleted();
        pv.close();
        if (!reportCompleted && pf.getCertList().size() < 1) {
            message = "İmza Bulunamadı";
            reportCompleted = false;
            LOG.info(message);
        }
        pv.close();

        return pf;
    }

    
    /**
     * Uses the same rule as isPdfUpdateRequired.
     */
    private boolean isCadesUpdateRequired(ValidationResult pf) {
        if (pf.isSignValid()) {
            boolean sonuc = false;
            for (CertificateData cd : pf.getCertList()) {
                if (!sonuc) {
                    sonuc = (cd.getSignatureType() == SignatureType.ES_BES);
                }
            }
            return sonuc;
        } else {
            return false;
        }
    }

    /**
     * Unlike the PDF path, a failed upgrade suppresses the report. The message then carries the
     * validator's error, reportCompleted becomes false, and any earlier generatedReport stays.
     */
    public void validateCAdESAttachedFile(byte[] cadesFileByteArray) {
        boolean UpdateOk;
        CAdESAttachedValidator pvs;
        ValidationResult pf = cadesAttachedValidate(cadesFileByteArray);
        UpdateOk = true;
        if (isCadesUpdateRequired(pf)) {
            pvs = new CAdESAttachedValidator(genvalid);

            byte[] neFile;
            if (updateTypeArchive) {
                // Archive mode upgrades to ESA, and otherwise to EST.
                neFile = pvs.updateCAdESAttach2ESA(cadesFileByteArray);
            } else {
                neFile = pvs.updateCAdESAttach2EST(cadesFileByteArray);
            }
            if (pvs.isUpdateStatus()) {
                pf = cadesAttachedValidate(neFile);
                cadesFileByteArray = neFile;
            } else {
                message = "İmza dosyası güncelleme İşlemi Yapılamadı.\r\n\r\n" + pvs.getErrorMsg();
                UpdateOk = false;
            }

        }
        if (UpdateOk) {
            try {
                GenValReportPdfBox b = new GenValReportPdfBox(pf, genvalid);
                b.setAttachePdfInput(genvalid.isAttachFileToReportEnable(), getFileName());
                b.setAddTimeStamp(genvalid.isSignTSReportEnable());
                if (genvalid.isAttachFileToReportEnable()) {
                    b.setPdfInput(cadesFileByteArray);
                }
                b.generatePdfReport();
                generatedReport = b.getPdfOutByteArray();
                generatedReportType = "pdf";
                message = "";
                reportCompleted = true;
                b.close();
            } catch (Exception ex) {
                message = ex.getMessage();
                reportCompleted = false;
                LOG.severe(message);
            }
        } else {
            reportCompleted = false;
        }
    }

    /**
     * Loads the license before validating. reportCompleted becomes true whenever validate returns,
     * whatever the signature's validity. Only an exception makes it false and puts the exception
     * text in message.
     */
    private ValidationResult cadesDetattachedValidate(byte[] cadesFileSignedByteArray, byte[] cadesFileOrgByteArray) {
        Constants.setLisans();

        ValidationResult pf;
        CAdESDettachValidator pv = new CAdESDettachValidator(cadesFileSignedByteArray, cadesFileOrgByteArray, genvalid);
        // An empty result is the fallback when validation throws, so later checks see an invalid
        // signature, not null; reportCompleted is then false, so no report is made from it.
        pf = new ValidationResult();
        try {
            pf = pv.validate();
            reportCompleted = true;
        } catch (Exception ex) {
            message = ex.getMessage();
            reportCompleted = false;
        }

        return pf;
    }

    /**
     * Uses the same ES_BES rule as the other two checks.
     */
    private boolean isCadesDettachedUpdateRequired(ValidationResult pf) {
        if (pf.isSignValid()) {
            boolean sonuc = false;
            for (CertificateData cd : pf.getCertList()) {
                if (!sonuc) {
                    sonuc = (cd.getSignatureType() == SignatureType.ES_BES);
                }
            }
            return sonuc;
        } else {
            return false;
        }
    }

    /**
     * Always upgrades to EST and ignores updateTypeArchive. The report needs both a successful
     * upgrade, or none needed, and a last validation that did not throw.
     */
    public void validateCAdESDettachedFile(byte[] cadesFileSignedByteArray, byte[] cadesFileOrgByteArray) {
        boolean UpdateOk;
        CAdESDettachValidator pvs;
        ValidationResult pf = cadesDetattachedValidate(cadesFileSignedByteArray, cadesFileOrgByteArray);
        UpdateOk = true;
        if (isCadesDettachedUpdateRequired(pf)) {
            pvs = new CAdESDettachValidator(genvalid);
            byte[] neFile = pvs.updateCAdEDettached2EST(cadesFileSignedByteArray);
            if (pvs.isUpdateStatus()) {
                pf = cadesDetattachedValidate(neFile, cadesFileOrgByteArray);
                cadesFileSignedByteArray = neFile;
            } else {
                message = "İmza dosyası güncelleme İşlemi Yapılamadı.\r\n\r\n" + pvs.getErrorMsg();
                UpdateOk = false;
            }

        }
        // reportCompleted here comes from the most recent cadesDetattachedValidate, which is the
        // re-validation when an upgrade succeeded.
        if (UpdateOk && reportCompleted) {
            try {
                GenValReportPdfBox b = new GenValReportPdfBox(pf, genvalid);
                // Passes both names because the report can carry the signature file and the
                // original content as separate attachments.
                b.setAttachePdfInput(genvalid.isAttachFileToReportEnable(), getFileName(), getOrgfileName());
                b.setAddTimeStamp(genvalid.isSignTSReportEnable());
                if (genvalid.isAttachFileToReportEnable()) {
                    b.setPdfInput(cadesFileSignedByteArray);
                    b.setPdfDettachedInput(cadesFileOrgByteArray);
                }
                b.generatePdfReport();
                generatedReport = b.getPdfOutByteArray();
                generatedReportType = "pdf";
                message = "";
                reportCompleted = true;
                b.close();
            } catch (Exception ex) {
                message = ex.getMessage();
                reportCompleted = false;
                LOG.severe(message);
            }
        } else {
            reportCompleted = false;
        }
    }

    public GenValidProp getGenvalid() {
        return genvalid;
    }

    /**
     * Affects later validateDoc calls only. genConfig is final and cannot be swapped.
     */
    public void setGenvalid(GenValidProp genvalid) {
        this.genvalid = genvalid;
    }

    public byte[] getGeneratedReport() {
        return generatedReport;
    }

    /**
     * Meaningful only after validateDoc, since it starts as false and every path overwrites it,
     * except an unknown doctype.
     */
    public boolean isReportCompleted() {
        return reportCompleted;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOrgfileName() {
        return orgfileName;
    }

    public void setOrgfileName(String orgfileName) {
        this.orgfileName = orgfileName;
    }

  
    
}
