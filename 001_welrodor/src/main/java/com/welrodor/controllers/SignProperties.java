/*
 * Holds the inputs and results of one signing run as plain mutable fields with getters and
 * setters. These cover the PIN, the content to sign in text and byte forms, the card details in a
 * SmartCardProperties, and flags that steer signing and validation. They also cover timestamp
 * settings, status and validation results, and a list of PDF paths for multi-file runs. No method
 * does more than store or return one field, so accessors can be called in any order. Reference
 * fields come back exactly as stored, so changing a returned array or list changes this object's
 * data too.
 */
package com.welrodor.controllers;

import com.welrodor.models.ESertifika;

import java.util.LinkedList;
import java.util.List;

public class SignProperties 
{
    /**
     * Null until setPinNumber is called; readAccept, applyReadAccept, wLan and manuelSigning have
     * no initializer and so start as false.
     */
    private String pinNumber;
    private boolean readAccept;
    private boolean applyReadAccept;
    private String guid;
    /**
     * Null until setSmartCardProp is called, so code that reads card details through the getter
     * must set it first or handle null.
     */
    private SmartCardProperties smartCardProp;
    /**
     * The text form here, signableContentAtt and signableByteContent are three separate fields
     * with no link between them; setting one leaves the others as they were.
     */
    private String signableContent;
    private byte[] signableContentAtt;
    /**
     * Starts true, unlike the other boolean flags in this class, so a caller that never calls
     * setCertQualifyied reads true.
     */
    private boolean certQualifyied = true;
    private boolean certValidation = false;
    private String islemKoduValidation;
    /**
     * Null until set; storing an array here does not change contentSigned, which is kept only
     * through its own setter.
     */
    private byte[] signedContent;
        private byte[] signableByteContent;
    /**
     * Defaults to "tr" rather than null.
     */
    private String language = "tr";
    private com.welrodor.lib.tools.Utils.CommitmentType commitmentType;
    /**
     * contentIdentifier and contentHint both start as empty strings, so their getters return ""
     * rather than null when never set.
     */
    private String contentIdentifier = "";
    private String contentHint = "";
    private String toBeDisplayedMessage;
    private boolean wLan;
    private boolean manuelSigning;
    private boolean contentSigned = false;
    private String savePath;
    private String signPDFFilePath;
    private String manuelSignCompInfo = "";
    /**
     * Starts at 0 until setStatusCode is called, while statusError starts as an empty string
     * rather than null.
     */
    private int statusCode;
    
    private String statusError = "";
    /**
     * Null until setImzaSahipleri is called, unlike multiplePdfFiles, which starts as an empty
     * list.
     */
    private List<ESertifika> imzaSahipleri;
   /**
    * Created at construction, so getSonImzaAtan returns a non-null object unless setSonImzaAtan
    * has been given null.
    */
   private ESertifika sonImzaAtan = new ESertifika();
   private String dogrulamaSonucu;
   private int dogrulamaSonucKodu;
    /**
     * Holds a preset value until setTsUrl replaces it; tsUserId starts at 0 and tsPasswd at null.
     */
    private String tsUrl = "http://timestamp.example";
    private int tsUserId;
    private String tsPasswd;
    /**
     * Starts as an empty LinkedList so callers can add paths through the getter without first
     * setting a list.
     */
    private List<String> multiplePdfFiles = new LinkedList<String>();
    /**
     * multiplePdf, selectionComplete and multiplePdfFileIslem are independent fields, and no
     * setter checks them against the size or contents of multiplePdfFiles.
     */
    private boolean multiplePdf = false;
     private boolean selectionComplete = false;
     /**
      * Starts at 0; the setter accepts any int with no range check.
      */
     private int multiplePdfFileIslem = 0;
    /**
     * @return the imzaSahipleri
     */
    public List<ESertifika> getImzaSahipleri() {
        // Returns the stored list itself, or null if no list has been set.
        return imzaSahipleri;
    }

    /**
     * @param imzaSahipleri the imzaSahipleri to set
     */
    public void setImzaSahipleri(List<ESertifika> imzaSahipleri) {
        // Stores the caller's list reference, so later changes the caller makes to that list are
        // seen here.
        this.imzaSahipleri = imzaSahipleri;
    }

    public String getSignableContent() 
    {
        return signableContent;
    }

    public void setSignableContent(String signableContent) 
    {
        this.signableContent = signableContent;
    }
    
    public String getPinNumber() 
    {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) 
    {
        this.pinNumber = pinNumber;
    }
    
    public boolean isCertQualifyied() 
    {
        return certQualifyied;
    }

    public void setCertQualifyied(boolean certQualifyied) 
    {
        this.certQualifyied = certQualifyied;
    }

    public boolean isCertValidation() 
    {
        return certValidation;
    }

    public void setCertValidation(boolean certValidation) 
    {
        this.certValidation = certValidation;
    }
    
    public String getGuid() 
    {
        return guid;
    }

    public void setGuid(String guid) 
    {
        this.guid = guid;
    }
    
    public boolean isReadAccept() 
    {
        return readAccept;
    }

    public void setReadAccept(boolean okundu) 
    {
        // The okundu argument is stored into readAccept unchanged.
        this.readAccept = okundu;
    }
    
    public SmartCardProperties getSmartCardProp() 
    {
        return smartCardProp;
    }

    public void setSmartCardProp(SmartCardProperties smartCardProp) 
    {
        this.smartCardProp = smartCardProp;
    }
    
    public String getIslemKoduValidation() 
    {
        return islemKoduValidation;
    }

    public void setIslemKoduValidation(String islemKoduValidation) 
    {
        this.islemKoduValidation = islemKoduValidation;
    }
    public boolean isApplyReadAccept() 
    {
        return applyReadAccept;
    }

    public void setApplyReadAccept( boolean applyReadAccept) 
    {
        this.applyReadAccept = applyReadAccept;
    }
    
    public byte[] getSignedContent() 
    {
        // Returns the stored array itself, so writing into it alters this object's signed content.
        return signedContent;
    }

    public void setSignedContent(byte[] signedContent) 
    {
        // Stores the array reference without copying it; null is accepted and later returned as
        // null.
        this.signedContent = signedContent;
    }
    
    public String getLanguage() 
    {
        return language;
    }

    public void setLanguage(String language) 
    {
        this.language = language;
    }
    
    public com.welrodor.lib.tools.Utils.CommitmentType getCommitmentType() 
    {
        return commitmentType;
    }

    public void setCommitmentType( com.welrodor.lib.tools.Utils.CommitmentType commitmentType) 
    {
        this.commitmentType = commitmentType;
    }
       
    
    public String getContentIdentifier() 
    {
        return contentIdentifier;
    }

    public void setContentIdentifier(String contentIdentifier) 
    {
        this.contentIdentifier = contentIdentifier;
    }
    
    public String getToBeDisplayedMessage() 
    {
        return toBeDisplayedMessage;
    }

    public void setToBeDisplayedMessage(String toBeDisplayedMessage) 
    {
        this.toBeDisplayedMessage = toBeDisplayedMessage;
    }

    /**
     * @return the wLan
     */
    public boolean iswLan() {
        return wLan;
    }

    /**
     * @param wLan the wLan to set
     */
    public void setwLan(boolean wLan) {
        this.wLan = wLan;
    }
    
    public boolean isManuelSigning() 
    {
        return manuelSigning;
    }

    public void setManuelSigning(boolean manuelSigning) 
    {
    
        this.manuelSigning = manuelSigning;
    }

    public String getSavePath() 
    {
        return savePath;
    }
    
    public void setSavePath(String savePath) 
    {
        this.savePath = savePath;
    }
    
    public boolean isContentSigned() 
    {
        return contentSigned;
    }

    public void setContentSigned(boolean contentSigned) 
    {
        this.contentSigned = contentSigned;
    }
    
    public String getSignPDFFilePath() 
    {
        return signPDFFilePath;
    }

    public void setSignPDFFilePath(String signPDFFilePath) 
    {
        this.signPDFFilePath = signPDFFilePath;
    }

    /**
     * @return the manuelSignCompInfo
     */
    public String getManuelSignCompInfo() {
        return manuelSignCompInfo;
    }

    /**
     * @param manuelSignCompInfo the manuelSignCompInfo to set
     */
    public void setManuelSignCompInfo(String manuelSignCompInfo) {
        this.manuelSignCompInfo = manuelSignCompInfo;
    }
    
     public int getStatusCode() 
    {
        return statusCode;
    }
    
    public void setStatusCode(int statusCode) 
    {        
        this.statusCode = statusCode;
    }

      public byte[] getSignableContentAtt() 
    {
        // Returns the stored array itself, not a copy.
        return signableContentAtt;
    }

    public void setSignableContentAtt(byte[] signableContentAtt) 
    {
        this.signableContentAtt = signableContentAtt;
    }
    
        /**
     * @return the dogrulamaSonucu
     */
    public String getDogrulamaSonucu() {
        return dogrulamaSonucu;
    }

    /**
     * @param dogrulamaSonucu the dogrulamaSonucu to set
     */
    public void setDogrulamaSonucu(String dogrulamaSonucu) {
        this.dogrulamaSonucu = dogrulamaSonucu;
    }
    
        /**
     * @return the dogrulamaSonucKodu
     */
    public int getDogrulamaSonucKodu() {
        return dogrulamaSonucKodu;
    }

    /**
     * @param dogrulamaSonucKodu the dogrulamaSonucKodu to set
     */
    public void setDogrulamaSonucKodu(int dogrulamaSonucKodu) {
        this.dogrulamaSonucKodu = dogrulamaSonucKodu;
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
     * @return the tsUserId
     */
    public int getTsUserId() {
        return tsUserId;
    }

    /**
     * @param tsUserId the tsUserId to set
     */
    public void setTsUserId(int tsUserId) {
        this.tsUserId = tsUserId;
    }

    /**
     * @return the tsPasswd
     */
    public String getTsPasswd() {
        return tsPasswd;
    }

    /**
     * @param tsPasswd the tsPasswd to set
     */
    public void setTsPasswd(String tsPasswd) {
        this.tsPasswd = tsPasswd;
    }
        /**
     * @return the signableByteContent
     */
    public byte[] getSignableByteContent() {
        // Returns the stored array itself, or null if none was set.
        return signableByteContent;
    }

    /**
     * @param signableByteContent the signableByteContent to set
     */
    public void setSignableByteContent(byte[] signableByteContent) {
        this.signableByteContent = signableByteContent;
    }
    
     public String getStatusError() 
    {
        return statusError;
    }
    
    public void setStatusError(String statusError) 
    {        
        this.statusError = statusError;
    }

    /**
     * @return the multiplePdfFiles
     */
    public List<String> getMultiplePdfFiles() {
        // Returns the live list, so paths a caller adds appear in later calls; after
        // setMultiplePdfFiles(null) this returns null.
        return multiplePdfFiles;
    }

    /**
     * @param multiplePdfFiles the multiplePdfFiles to set
     */
    public void setMultiplePdfFiles(List<String> multiplePdfFiles) {
        // Replaces the list reference with the caller's list, which is kept as given rather than
        // copied.
        this.multiplePdfFiles = multiplePdfFiles;
    }

    /**
     * @return the multiplePdf
     */
    public boolean isMultiplePdf() {
        return multiplePdf;
    }

    /**
     * @param multiplePdf the multiplePdf to set
     */
    public void setMultiplePdf(boolean multiplePdf) {
        this.multiplePdf = multiplePdf;
    }
    
    public boolean isSelectionComplete() {
        return selectionComplete;
    }

    public void setSelectionComplete(boolean selectionComplete) {
        this.selectionComplete = selectionComplete;
    }
    
    public int getMultiplePdfFileIslem() {
        return multiplePdfFileIslem;
    }

    public void setMultiplePdfFileIslem(int multiplePdfFileIslem) {
        this.multiplePdfFileIslem = multiplePdfFileIslem;
    }
     public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

   public ESertifika getSonImzaAtan() {
        // Returns the ESertifika created at construction if no other one has been set.
        return sonImzaAtan;
    }

    public void setSonImzaAtan(ESertifika sonImzaAtan) {
      // Accepts null, after which getSonImzaAtan also returns null.
      this.sonImzaAtan = sonImzaAtan;
    }
}
