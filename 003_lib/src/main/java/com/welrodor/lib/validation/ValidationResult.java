/*
 * A mutable result bean for validating one file. It holds the overall validity and signature type,
 * a list of CertificateData and a list of TimeStampData, plus revocation and archive data, a
 * per-instance file reference and ten application-level validity flags. It contains no validation
 * logic. Each value is only as current as the last setter call, and both lists are exposed as live
 * references.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.tools.Utils;

import java.util.LinkedList;
import java.util.List;

import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

public class ValidationResult {

    /**
     * This defaults to false and is stored independently; nothing here derives it from the
     * signValid flags in certList.
     */
    private boolean signValid = false;
    private String signType = "";
    private SignatureType signatureType;
    /**
     * This starts as an empty LinkedList. getCertList returns this same list, so callers can add
     * entries in place, while setCertList replaces the whole list and stores null if given null.
     */
    private List<CertificateData> certList = new LinkedList<>();
    /**
     * The field is typed LinkedList, so getTsList widens it to List while setTsList accepts only a
     * LinkedList.
     */
    private LinkedList<TimeStampData> tsList = new LinkedList<>();
    //revocation values
    private String validationData = "";
    /**
     * Like certList, this starts as an empty list that the getter exposes for in-place changes.
     */
    private List<String> achiveList = new LinkedList<>();
    private String archiveData = "";
    private String fileName = "";
    /**
     * Each new instance gets its own string from Utils.generateUUID() when it is created. The
     * value stays until setFileReferans replaces it.
     */
    private String fileReferans = Utils.generateUUID().toString();
    /**
     * This is false until set; nothing in this class links it to archiveData or achiveList.
     */
    private boolean fileArchived = false;

    //dss datas output
    private boolean appValidTalimat;
    /**
     * These ten flags are primitives that default to false. Each is set independently, and none is
     * combined with signValid here.
     */
    private boolean appValidMutabakat;
    private boolean appValidTemlik;
    private boolean appValidTesvik;
    private boolean appValidTaahhutname;
    private boolean appValidBasvuru;
    private boolean appValidAkreditasyon;
    private boolean appValidSozlesmeATipi;
    private boolean appValidSozlesmeBTipi;
    private boolean appValidArchiveFile;

    public boolean isSignValid() {
        return signValid;
    }

    public void setSignValid(boolean signValid) {
        this.signValid = signValid;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public List<CertificateData> getCertList() {
        return certList;
    }

    /**
     * The list reference is stored as given, so later changes by the caller are visible through
     * getCertList.
     */
    public void setCertList(List<CertificateData> certList) {
        this.certList = certList;
    }

    public List<TimeStampData> getTsList() {
        return tsList;
    }

    /**
     * The reference is kept as given. Passing null makes getTsList return null instead of an empty
     * list.
     */
    public void setTsList(LinkedList<TimeStampData> tsList) {
        this.tsList = tsList;
    }

    public String getValidationData() {
        return validationData;
    }

    public void setValidationData(String validationData) {
        this.validationData = validationData;
    }

    public List<String> getAchiveList() {
        return achiveList;
    }

    /**
     * The reference is kept as given, so null replaces the empty default.
     */
    public void setAchiveList(List<String> achiveList) {
        this.achiveList = achiveList;
    }

    public String getArchiveData() {
        return archiveData;
    }

    public void setArchiveData(String archiveData) {
        this.archiveData = archiveData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileReferans() {
        return fileReferans;
    }

    /**
     * This overwrites the value generated at construction, and any string is accepted, including
     * "" or null.
     */
    public void setFileReferans(String fileReferans) {
        this.fileReferans = fileReferans;
    }

    public boolean isFileArchived() {
        return fileArchived;
    }

    public void setFileArchived(boolean fileArchived) {
        this.fileArchived = fileArchived;
    }

    public boolean isAppValidTalimat() {
        return appValidTalimat;
    }

    public void setAppValidTalimat(boolean appValidTalimat) {
        this.appValidTalimat = appValidTalimat;
    }

    public boolean isAppValidMutabakat() {
        return appValidMutabakat;
    }

    public void setAppValidMutabakat(boolean appValidMutabakat) {
        this.appValidMutabakat = appValidMutabakat;
    }

    public boolean isAppValidTemlik() {
        return appValidTemlik;
    }

    public void setAppValidTemlik(boolean appValidTemlik) {
        this.appValidTemlik = appValidTemlik;
    }

    public boolean isAppValidTesvik() {
        return appValidTesvik;
    }

    public void setAppValidTesvik(boolean appValidTesvik) {
        this.appValidTesvik = appValidTesvik;
    }

    public boolean isAppValidTaahhutname() {
        return appValidTaahhutname;
    }

    public void setAppValidTaahhutname(boolean appValidTaahhutname) {
        this.appValidTaahhutname = appValidTaahhutname;
    }

    public boolean isAppValidBasvuru() {
        return appValidBasvuru;
    }

    public void setAppValidBasvuru(boolean appValidBasvuru) {
        this.appValidBasvuru = appValidBasvuru;
    }

    public boolean isAppValidAkreditasyon() {
        return appValidAkreditasyon;
    }

    public void setAppValidAkreditasyon(boolean appValidAkreditasyon) {
        this.appValidAkreditasyon = appValidAkreditasyon;
    }

    public boolean isAppValidSozlesmeATipi() {
        return appValidSozlesmeATipi;
    }

    public void setAppValidSozlesmeATipi(boolean appValidSozlesmeATipi) {
        this.appValidSozlesmeATipi = appValidSozlesmeATipi;
    }

    public boolean isAppValidSozlesmeBTipi() {
        return appValidSozlesmeBTipi;
    }

    public void setAppValidSozlesmeBTipi(boolean appValidSozlesmeBTipi) {
        this.appValidSozlesmeBTipi = appValidSozlesmeBTipi;
    }

    public boolean isAppValidArchiveFile() {
        return appValidArchiveFile;
    }

    public void setAppValidArchiveFile(boolean appValidArchiveFile) {
        this.appValidArchiveFile = appValidArchiveFile;
    }

}
