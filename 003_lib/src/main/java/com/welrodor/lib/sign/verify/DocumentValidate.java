/*
 * Validates a signed PDF, attached CAdES or detached CAdES document and turns the outcome into a
 * PDF validation report. validateDoc reads or receives the bytes and dispatches on the doctype
 * string to one of three public validate methods. Each method runs its private validation helper
 * and checks whether a valid signature carries an ES_BES certificate. If so, it asks the validator
 * to upgrade the signature to EST and validates the upgraded bytes again, and then builds the
 * report with GenValReportPdfBox. Results are kept in mutable instance fields (message,
 * reportCompleted, generatedReport, file names) that each call overwrites, so callers read the
 * getters or call report2File after validateDoc returns.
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

/**
 * İmzalanmış Dokümanları Doğrulama yapar.
 * <p>
 */
public class DocumentValidate {
    
    private final static Logger LOG = Logger.getLogger(DocumentValidate.class.getName());

    /**
     * Report options (whether to attach the input file, whether to time-stamp the report) that are
     * passed to every validator and report builder; setGenvalid can replace them between calls.
     */
    private GenValidProp genvalid;
    private final GenConfig genConfig;

    /**
     * Set only when a report is built successfully; a later failed validation does not reset it.
     */
    private byte[] generatedReport = null;
    private String generatedReportType = "pdf";

    /**
     * Empty after a successful report; otherwise it holds a Turkish status text, an upgrade error
     * or an exception message from the last call.
     */
    private String message = "";
    /**
     * Reflects only the most recent validation or report step, because each helper overwrites it.
     */
    private boolean reportCompleted = false;
    private String fileName = "";
    private String orgfileName = "";

    public DocumentValidate(GenValidProp gp, GenConfig gc) {
        this.genvalid = gp;
        this.genConfig = gc;
    }

    /**
     * Both names are stored as base names, so "/tmp/x/a.pdf" becomes "a.pdf" for the report. The
     * switch has no default, so an unknown doctype leaves message, reportCompleted and
     * generatedReport exactly as they were.
     */
    public void validateDoc(String filename, String doctype, String orgFile) {
        byte[] file = Utils.readFile2Byte(filename);
        setFileName(FilenameUtils.getName(filename));
        setOrgfileName(FilenameUtils.getName(orgFile));
        // A null result from reading or an empty file records the failure message instead of
        // validating.
        if (file != null && file.length > 0) {
            switch (doctype) {
                case "pdf":
                    validatePDFFile(file);
                    break;
                case "cadesattached":
                    validateCAdESAttachedFile(file);
                    break;
                case "cadesdetached":
                    // A detached signature does not contain the signed content, so the original
                    // file is read separately here and passed alongside the signature.
                    byte[] filem = Utils.readFile2Byte(orgFile);
                    validateCAdESDettachedFile(file, filem);
                    break;
            }
        } else {
            message = "Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.";
            reportCompleted = false;
            LOG.warning(message);
        }
    }

    /**
     * Same dispatch as the path-based overload, but for bytes already in memory; file must be
     * non-null because its length is read directly, while orgFile is used only for the detached
     * case.
     */
    public void validateDoc(byte[] file, String doctype, byte[] orgFile, String filename, String orgfilename) {
        setFileName(FilenameUtils.getName(filename));
        setOrgfileName(FilenameUtils.getName(orgfilename));
        if (file.length > 0) {
            switch (doctype) {
                case "pdf":
                    validatePDFFile(file);
                    break;
                case "cadesattached":
                    validateCAdESAttachedFile(file);
                    break;
                case "cadesdetached":
                    validateCAdESDettachedFile(file, orgFile);
                    break;
            }
        } else {
            message = "Doğrulanacak olan dosya içeriği bozuk veya içeriğe erişilemiyor.";
            reportCompleted = false;
            LOG.warning(message);
        }
    }

    /**
     * This writes whatever report was last generated. If no report exists yet, nothing is written
     * and false is returned.
     */
    public boolean report2File(String filepath) {
        return generatedReport != null && Utils.writeFile2Byte(generatedReport, filepath);
    }

    /**
     * Runs PdfValidator, takes its completion flag, and when validation completed, enriches each
     * returned certificate with commitment data that PdfBoxValidator extracts from the same PDF
     * bytes.
     */
    private ValidationResult pdfValidate(byte[] pdfFileByteArray) {
        PdfValidator pv = new PdfValidator(new ByteArrayInputStream(pdfFileByteArray), genvalid, genConfig);
        ValidationResult pf = pv.validate();
        reportCompleted = pv.isReportCompleted();
        pv.close();
        // The "signature not found" message is set only when validation did not complete and no
        // certificate came back; an incomplete run that still found certificates keeps the
        // previous message.
        if (!reportCompleted && pf.getCertList().size() < 1) {
            message = "İmza Bulunamadı";
            reportCompleted = false;
            LOG.warning(message);
        }
        if (reportCompleted) {
            // Keyed by certificate serial number, which is how entries are matched to the
            // validator's certificates below.
            HashMap<String, CertificateData> sonuc = PdfBoxValidator.getPDFCommitment(pdfFileByteArray);
            if (sonuc.size() > 0) {
                List<CertificateData> preF = new ArrayList<>();
                // Certificates whose serial number has no entry in the map pass through unchanged,
                // and forEachOrdered keeps the validator's original order in preF.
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
                        cd1.setPdfContact("".equals(sonuc.get(serial).getPdfContact())
                                ? "" : sonuc.get(serial).getPdfContact());
                        cd1.setPdfDesc("".equals(sonuc.get(serial).getPdfDesc())
                                ? "" : sonuc.get(serial).getPdfDesc());
                        cd1.setPdfLocation("".equals(sonuc.get(serial).getPdfLocation())
                                ? "" : sonuc.get(serial).getPdfLocation());
                    }
                    return cd1;
                }).forEachOrdered((cd1) -> {
                    preF.add(cd1);
                });
                // preF gets every certificate from the list above, so it is empty only when the
                // validator returned no certificates. In that case the PDF fields are copied onto
                // the time-stamp entries instead. This pairs entries by position in HashMap
                // iteration order, and it needs at least as many time stamps as commitment
                // entries, or get(index) throws.
                if (preF.size() < 1) {
                    List<TimeStampData> tdf = pf.getTsList();
                    LinkedList<TimeStampData> tdfe = new LinkedList<>();

                    int index = 0;
                    for (Map.Entry<String, CertificateData> entry : sonuc.entrySet()) {
                        TimeStampData cd = tdf.get(index);
                        cd.setPdfName("".equals(entry.getValue().getPdfContact())
                                ? "" : entry.getValue().getPdfContact());
                        cd.setPdfDesc("".equals(entry.getValue().getPdfDesc())
                                ? "" : entry.getValue().getPdfDesc());
                        cd.setPdfLocation("".equals(entry.getValue().getPdfLocation())
                                ? "" : entry.getValue().getPdfLocation());
                        tdfe.add(cd);
                        index++;
                    }
                    pf.setTsList(tdfe);
                }
                // Replaces the certificate list with the same objects in the same order, now
                // carrying the copied commitment fields.
                pf.setCertList(preF);
            }
        }
        return pf;
    }

    /**
     * Returns true only for a valid signature where at least one certificate is ES_BES; once
     * found, later certificates are not rechecked. For example, the types [ES_T, ES_BES] give
     * true, and an empty list or an invalid signature gives false.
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
     * If the upgrade to EST fails (isUpdateStatus false), the original result and bytes are used
     * for the report without any message. If it succeeds, the upgraded bytes are validated again
     * and are the ones attached to the report.
     */
    public void validatePDFFile(byte[] pdfFileByteArray) {
        ValidationResult pf = pdfValidate(pdfFileByteArray);
        if (isPdfUpdateRequired(pf)) {
            PdfValidator pvs = new PdfValidator(genvalid, genConfig);
            byte[] neFile = pvs.updatePdf2EST(pdfFileByteArray);
            if (pvs.isUpdateStatus()) {
                pf = pdfValidate(neFile);
                pdfFileByteArray = neFile;
            }
        }
        try {
            GenValReportPdfBox b = new GenValReportPdfBox(pf, genvalid);
            // Only the file name is passed here; the bytes are supplied separately below and only
            // when attaching is enabled.
            b.setAttachePdfInput(genvalid.isAttachFileToReportEnable(), getFileName());
            b.setAddTimeStamp(genvalid.isSignTSReportEnable());

            if (genvalid.isAttachFileToReportEnable()) {
                b.setPdfInput(pdfFileByteArray);
            }
            b.generatePdfReport();
            // The output bytes are read before close so the report survives the builder being
            // released.
            generatedReport = b.getPdfOutByteArray();
            generatedReportType = "pdf";
            // A successful build clears any earlier message, including one set during validation.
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
     * Constants.setLisans runs before every validator is created, including the revalidation after
     * an upgrade.
     */
    private ValidationResult cadesAttachedValidate(byte[] cadesFileByteArray) {
        Constants.setLisans();
        CAdESAttachedValidator pv = new CAdESAttachedValidator(cadesFileByteArray, genvalid);
        ValidationResult pf = pv.validateCadesAttValidator();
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
     * Same ES_BES rule as isPdfUpdateRequired, applied to the attached CAdES result.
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
     * Unlike the PDF path, a failed upgrade here records the validator's error text and skips the
     * report entirely.
     */
    public void validateCAdESAttachedFile(byte[] cadesFileByteArray) {
        ValidationResult pf = cadesAttachedValidate(cadesFileByteArray);
        // Stays true when no upgrade is needed or the upgrade succeeded; it gates report
        // generation.
        boolean UpdateOk = true;
        if (isCadesUpdateRequired(pf)) {
            CAdESAttachedValidator pvs = new CAdESAttachedValidator(genvalid);
            byte[] neFile = pvs.updateCAdESAttach2EST(cadesFileByteArray);
            if (pvs.isUpdateStatus()) {
                pf = cadesAttachedValidate(neFile);
                // Upgraded bytes replace the input so the attached file in the report is the EST
                // version.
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
     * If validation throws, an empty ValidationResult is returned, the exception message is
     * recorded and reportCompleted is false, so no report is generated from that empty result.
     */
    private ValidationResult cadesDetattachedValidate(byte[] cadesFileSignedByteArray, byte[] cadesFileOrgByteArray) {
        // reportCompleted becomes true whenever validate() returns without throwing, whatever the
        // signature's validity.
        Constants.setLisans();
        CAdESDettachValidator pv = new CAdESDettachValidator(cadesFileSignedByteArray, cadesFileOrgByteArray, genvalid);
        ValidationResult pf = new ValidationResult();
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
     * Same ES_BES rule as the other two update checks, applied to the detached result.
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
     * The report is built only if any upgrade succeeded and the last validation did not throw;
     * otherwise reportCompleted ends false and message keeps the error.
     */
    public void validateCAdESDettachedFile(byte[] cadesFileSignedByteArray, byte[] cadesFileOrgByteArray) {
        ValidationResult pf = cadesDetattachedValidate(cadesFileSignedByteArray, cadesFileOrgByteArray);
        boolean UpdateOk = true;
        if (isCadesDettachedUpdateRequired(pf)) {
            CAdESDettachValidator pvs = new CAdESDettachValidator(genvalid);
            // Only the signature file is upgraded; the original content is unchanged.
            byte[] neFile = pvs.updateCAdEDettached2EST(cadesFileSignedByteArray);
            if (pvs.isUpdateStatus()) {
                // The same original content is reused because the upgrade changes only the
                // signature bytes.
                pf = cadesDetattachedValidate(neFile, cadesFileOrgByteArray);
                cadesFileSignedByteArray = neFile;
            } else {
                message = "İmza dosyası güncelleme İşlemi Yapılamadı.\r\n\r\n" + pvs.getErrorMsg();
                UpdateOk = false;
            }
        }
        if (UpdateOk && reportCompleted) {
            try {
                GenValReportPdfBox b = new GenValReportPdfBox(pf, genvalid);
                // The detached variant also passes the original file's name so both files can be
                // named in the report.
                b.setAttachePdfInput(genvalid.isAttachFileToReportEnable(), getFileName(), getOrgfileName());
                b.setAddTimeStamp(genvalid.isSignTSReportEnable());
                if (genvalid.isAttachFileToReportEnable()) {
                    b.setPdfInput(cadesFileSignedByteArray);
                    // Both the signature and the original content are attached, the signature
                    // being the upgraded version if an upgrade happened.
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

    public void setGenvalid(GenValidProp genvalid) {
        this.genvalid = genvalid;
    }

    /**
     * Returns the stored array itself, not a copy, and null until a report has been built.
     */
    public byte[] getGeneratedReport() {
        return generatedReport;
    }

    /**
     * Check this after validateDoc; when false, getMessage explains why.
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
