/*
 * A mutable bean for one signature's signer-certificate details, validity flags, signing context,
 * monetary limits, certificate type and PDF signature fields. It has no logic beyond getters and
 * setters. PdfBoxValidator fills a subset of it: the serial number, commitment type, host/IP or
 * phone/message context, the forensic flag and the PDF contact, reason and location. Text fields
 * start as "" and object fields start as null.
 */
package com.welrodor.lib.validation;

import com.welrodor.lib.tools.Utils;

import java.util.Calendar;

import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

public class CertificateData {

    /**
     * Each String field in this class starts as "", so its getter returns empty text rather than
     * null until it is set. The setters store whatever they receive, including null.
     */
    private String tcKimlikNo = "";
    private String adSoyad = "";
    /**
     * The Calendar fields have no initial value, so their getters return null until a setter runs;
     * callers formatting these dates have to handle null.
     */
    private Calendar sertikaBaslangicTarihi;
    private Calendar sertikaBitisTarihi;
    private String sertifikaMakami = "";
    private String organizasyon = "";
    private String sertifikaSeriNo = "";
    private String email = "";

    /**
     * signDate stays null until it is set, and signValid is false by default; nothing in this
     * class derives either value from the certificate dates.
     */
    private Calendar signDate;
    private boolean signValid = false;
    private String signType = "";
    /**
     * This stays null until set; the same holds for commitmentType and sertifikaTuru.
     */
    private SignatureType signatureType;

    /**
     * PdfBoxValidator sets this only when the signer carries a commitment-type-indication
     * attribute, so null means that attribute was absent or the field was never filled.
     */
    private CommitmentType commitmentType;
    /**
     * This is a primitive, so it is false unless a setter sets it.
     */
    private boolean qualifiedCert;
    /**
     * PdfBoxValidator fills phoneNumber and displayMessage from the "phone" and "displayedmessage"
     * JSON keys, and only on the branch where "phone" is present and "wlan" is absent.
     */
    private String phoneNumber = "";
    private String displayMessage = "";
    /**
     * ipAddress and hostName come from the "IP" and "HostName" keys of the nested sysInfo JSON,
     * and only when "phone" is absent; a failed lookup leaves "".
     */
    private String ipAddress = "";
    private String hostName = "";
    /**
     * PdfBoxValidator sets this true on the phone branch and false on the sysInfo branch; in every
     * other case it keeps this default.
     */
    private boolean identifierMobileSign = false;
    /**
     * PdfBoxValidator sets this true on either JSON branch and false when there is no content
     * identifier. It stays false when the JSON has neither branch's keys, for example when both
     * "phone" and "wlan" are present.
     */
    private boolean forensicLog = false;

    //monetary limit info
    private boolean monetaryLimit;
    /**
     * monetaryLimitMin and monetaryLimitMax are plain longs that default to 0. Nothing here checks
     * that min <= max or ties them to the monetaryLimit flag.
     */
    private long monetaryLimitMin;
    private long monetaryLimitMax;
    private String monetaryLimitCurrency = "";

    //cert type
    private Utils.CertificateType sertifikaTuru;

    //pdf signature specific data
    private String pdfContact = "";
    /**
     * PdfBoxValidator fills pdfDesc from the PDF signature's reason entry, and fills pdfContact
     * and pdfLocation from its contact info and location.
     */
    private String pdfDesc = "";
    private String pdfLocation = "";

    public String getTcKimlikNo() {
        return tcKimlikNo;
    }

    public void setTcKimlikNo(String tcKimlikNo) {
        this.tcKimlikNo = tcKimlikNo;
    }

    public String getAdSoyad() {
        return adSoyad;
    }

    public void setAdSoyad(String adSoyad) {
        this.adSoyad = adSoyad;
    }

    public Calendar getSertikaBaslangicTarihi() {
        return sertikaBaslangicTarihi;
    }

    /**
     * The Calendar reference is stored as given, so later changes to the caller's object show up
     * here as well.
     */
    public void setSertikaBaslangicTarihi(Calendar sertikaBaslangicTarihi) {
        this.sertikaBaslangicTarihi = sertikaBaslangicTarihi;
    }

    /**
     * This returns the internal Calendar itself, so mutating the result changes this object's end
     * date.
     */
    public Calendar getSertikaBitisTarihi() {
        return sertikaBitisTarihi;
    }

    public void setSertikaBitisTarihi(Calendar sertikaBitisTarihi) {
        this.sertikaBitisTarihi = sertikaBitisTarihi;
    }

    public String getSertifikaMakami() {
        return sertifikaMakami;
    }

    public void setSertifikaMakami(String sertifikaMakami) {
        this.sertifikaMakami = sertifikaMakami;
    }

    public String getOrganizasyon() {
        return organizasyon;
    }

    public void setOrganizasyon(String organizasyon) {
        this.organizasyon = organizasyon;
    }

    public String getSertifikaSeriNo() {
        return sertifikaSeriNo;
    }

    public void setSertifikaSeriNo(String sertifikaSeriNo) {
        this.sertifikaSeriNo = sertifikaSeriNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Calendar getSignDate() {
        return signDate;
    }

    public void setSignDate(Calendar signDate) {
        this.signDate = signDate;
    }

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

    public CommitmentType getCommitmentType() {
        return commitmentType;
    }

    public void setCommitmentType(CommitmentType commitmentType) {
        this.commitmentType = commitmentType;
    }

    public boolean isQualifiedCert() {
        return qualifiedCert;
    }

    public void setQualifiedCert(boolean qualifiedCert) {
        this.qualifiedCert = qualifiedCert;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public boolean isIdentifierMobileSign() {
        return identifierMobileSign;
    }

    public void setIdentifierMobileSign(boolean identifierMobileSign) {
        this.identifierMobileSign = identifierMobileSign;
    }

    public boolean isForensicLog() {
        return forensicLog;
    }

    public void setForensicLog(boolean forensicLog) {
        this.forensicLog = forensicLog;
    }

    public boolean isMonetaryLimit() {
        return monetaryLimit;
    }

    public void setMonetaryLimit(boolean monetaryLimit) {
        this.monetaryLimit = monetaryLimit;
    }

    public long getMonetaryLimitMin() {
        return monetaryLimitMin;
    }

    /**
     * Any long is accepted, including negative values.
     */
    public void setMonetaryLimitMin(long monetaryLimitMin) {
        this.monetaryLimitMin = monetaryLimitMin;
    }

    public long getMonetaryLimitMax() {
        return monetaryLimitMax;
    }

    public void setMonetaryLimitMax(long monetaryLimitMax) {
        this.monetaryLimitMax = monetaryLimitMax;
    }

    public String getMonetaryLimitCurrency() {
        return monetaryLimitCurrency;
    }

    public void setMonetaryLimitCurrency(String monetaryLimitCurrency) {
        this.monetaryLimitCurrency = monetaryLimitCurrency;
    }

    public Utils.CertificateType getSertifikaTuru() {
        return sertifikaTuru;
    }

    public void setSertifikaTuru(Utils.CertificateType sertifikaTuru) {
        this.sertifikaTuru = sertifikaTuru;
    }

    public String getPdfContact() {
        return pdfContact;
    }

    public void setPdfContact(String pdfContact) {
        this.pdfContact = pdfContact;
    }

    public String getPdfDesc() {
        return pdfDesc;
    }

    public void setPdfDesc(String pdfDesc) {
        this.pdfDesc = pdfDesc;
    }

    public String getPdfLocation() {
        return pdfLocation;
    }

    public void setPdfLocation(String pdfLocation) {
        this.pdfLocation = pdfLocation;
    }
}
