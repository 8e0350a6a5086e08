package com.welrodor.lib.models;

import com.welrodor.lib.tools.Utils;

import java.net.URL;
import java.util.HashMap;

/**
 * Mutable argument bag for one signing run. Most String fields start as "" rather than null, so
 * callers can call String methods on them without a null check.
 */
public class Arguments {

    /**
     * @return the validID
     */
    public String getValidID() {
        return validID;
    }

    /**
     * @param validID the validID to set
     */
    public void setValidID(String validID) {
        this.validID = validID;
    }

    /**
     * @return the surecID
     */
    public String getSurecID() {
        return surecID;
    }

    /**
     * @param surecID the surecID to set
     */
    public void setSurecID(String surecID) {
        this.surecID = surecID;
    }

    /**
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param hostName the hostName to set
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return the session
     */
    public String getSession() {
        return session;
    }

    /**
     * @param session the session to set
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * @return the signaturetype
     */
    public String getSignaturetype() {
        return signaturetype;
    }

    /**
     * @param signaturetype the signaturetype to set
     */
    public void setSignaturetype(String signaturetype) {
        this.signaturetype = signaturetype;
    }

    /**
     * @return the stampicontype
     */
    public int getStampicontype() {
        return stampicontype;
    }

    /**
     * @param stampicontype the stampicontype to set
     */
    public void setStampicontype(int stampicontype) {
        this.stampicontype = stampicontype;
    }

    /**
     * @return the donuslinki
     */
    public String getDonuslinki() {
        return donuslinki;
    }

    /**
     * @param donuslinki the donuslinki to set
     */
    public void setDonuslinki(String donuslinki) {
        this.donuslinki = donuslinki;
    }

    /**
     * @return the customcss
     */
    public String getCustomcss() {
        return customcss;
    }

    /**
     * @param customcss the customcss to set
     */
    public void setCustomcss(String customcss) {
        this.customcss = customcss;
    }

    /**
     * Fields are declared after the first group of accessors. Their initial values are the
     * defaults for any argument the caller leaves unset.
     */
    private String credential = "";
    private String validation = "";
    /**
     * Enum fields start at NONE and APPROVAL rather than null.
     */
    private Utils.SignPurpose signpurpose = Utils.SignPurpose.NONE;
    private String signbase64data = "";
    private String signbase64dataHex = "";
    private String signbase64dataHexAlt = "";
    private String signdataurl = "";
    /**
     * True by default. It is replaced only through setSigndataString.
     */
    private  boolean signdataString = true ;
    /**
     * Null until set, unlike the String fields, so callers must check for null before reading.
     */
    private byte[] downloadedData = null;
    /**
     * No initializer, so this stays null until setDownloadedSurecTanim is called.
     */
    private SurecTanim downloadedSurecTanim;
    private String resultposturl = "";
    private String resultpostval1 = "";
    private String resultpostval2 = "";
    private String toBeDisplayedMessage = "";
    private Utils.CommitmentType commitmentType = Utils.CommitmentType.APPROVAL;
    private String contentHint = "";
    private String pdfContactOptional = "";
    private String pdfLocationOptional = "";
    private String pdfReasonOptional = "";
    private boolean pdfEncrypt = false;
    private String pdfUserPasswd = "";
    private String pdfMasterPasswd = "";
    private int durumCode = 0;
    private String durum = "";
    private boolean wlan = false;
    private boolean pdfInsertSignIcon = false;
    /**
     * The five pdfAllow flags have no initializer and start at 0. pdfAllowTotal is separate and
     * starts at 2052. Changing one flag does not change the total, so each must be set on its own.
     */
    private int pdfAllowPrint;
    private int pdfAllowBWPrint;
    private int pdfAllowScreenReader;
    private int pdfAllowCopy;
    private int pdfAllowEdit;
    private int pdfAllowTotal = 2052;
    //grafik işlemler
    private String manuelUserPass = "";
    /**
     * Both image URLs are looked up on the class path each time an instance is made. getResource
     * returns null when the file is not on the class path.
     */
    private URL pdfStampSignImage = getClass().getResource("/gui/images/eimza.png");
    private URL pdfStampCertImage = getClass().getResource("/gui/images/certifylong.png");
    //imzalayan veya sertifiyala
    private int pdfSignorCertified = 0;
    //imza yeri stamp pozisyonu
    private int pdfSignIconPos = 7;
    private int pdfSignIconOnPage = 1;
    /**
     * Both coordinates start at -1 and stay there until set.
     */
    private int pdfSignIconPosX = -1;
    private int pdfSignIconPosY = -1;
    private int pdfSignIconType = 0;
    private String pdfSignIconPath = "";
    private String pdfSignIconBarkodMetin = "";
    private String appAction = "";
    private String serialNo = "";
    private String pin = "";
    private String clientID = "";
    private int tsuser = 0 ;
    private String tspass = "" ;
    private int serialParalell = 0 ;
    private int attactedDetached =0 ;
    private int signingType = 0;
    /**
     * Signature type starts as "BES".
     */
    private String signaturetype = "BES";
    private int stampicontype = 0;
    private String donuslinki = "";
    private String customcss = "";
    private String downloadDosyaAdi = "";
    private String validID = "";
    private String surecID = "";
    private String hostName = "";
    private String guid="";
    private String session="";
    private String loginUserName = "";
    private String filepas = "";
    /**
     * This process flag is a String that starts as "0", not an int, so compare it as text.
     */
    private String disSurec = "0";
    private String surecListe = "";
    /**
     * A new empty map is made per instance. The getter returns this same map, so changes made by
     * callers show up here.
     */
    private HashMap<String, String> topluImza = new HashMap<>();

    /**
     * Starts at 200, with vsignvalue starting empty.
     */
    private int vsigntype = 200;
    private String vsignvalue = "";


    /**
     * @return the credential
     */
    public String getCredential() {
        return credential;
    }

    /**
     * @param credential the credential to set
     */
    public void setCredential(String credential) {
        this.credential = credential;
    }

    /**
     * @return the validation
     */
    public String getValidation() {
        return validation;
    }

    /**
     * @param validation the validation to set
     */
    public void setValidation(String validation) {
        this.validation = validation;
    }

    /**
     * @return the signpurpose
     */
    public Utils.SignPurpose getSignpurpose() {
        return signpurpose;
    }

    /**
     * @param signpurpose the signpurpose to set
     */
    public void setSignpurpose(Utils.SignPurpose signpurpose) {
        this.signpurpose = signpurpose;
    }

    /**
     * @return the signbase64data
     */
    public String getSignbase64data() {
        return signbase64data;
    }

    /**
     * @param signbase64data the signbase64data to set
     */
    public void setSignbase64data(String signbase64data) {
        this.signbase64data = signbase64data;
    }

    /**
     * @return the signdataurl
     */
    public String getSigndataurl() {
        return signdataurl;
    }

    /**
     * @param signdataurl the signdataurl to set
     */
    public void setSigndataurl(String signdataurl) {
        this.signdataurl = signdataurl;
    }

    /**
     * @return the resultposturl
     */
    public String getResultposturl() {
        return resultposturl;
    }

    /**
     * @param resultposturl the resultposturl to set
     */
    public void setResultposturl(String resultposturl) {
        this.resultposturl = resultposturl;
    }

    /**
     * @return the resultpostval1
     */
    public String getResultpostval1() {
        return resultpostval1;
    }

    /**
     * @param resultpostval1 the resultpostval1 to set
     */
    public void setResultpostval1(String resultpostval1) {
        this.resultpostval1 = resultpostval1;
    }

    /**
     * @return the resultpostval2
     */
    public String getResultpostval2() {
        return resultpostval2;
    }

    /**
     * @param resultpostval2 the resultpostval2 to set
     */
    public void setResultpostval2(String resultpostval2) {
        this.resultpostval2 = resultpostval2;
    }

    /**
     * @return the toBeDisplayedMessage
     */
    public String getToBeDisplayedMessage() {
        return toBeDisplayedMessage;
    }

    /**
     * @param toBeDisplayedMessage the toBeDisplayedMessage to set
     */
    public void setToBeDisplayedMessage(String toBeDisplayedMessage) {
        this.toBeDisplayedMessage = toBeDisplayedMessage;
    }

    /**
     * @return the commitmentType
     */
    public Utils.CommitmentType getCommitmentType() {
        return commitmentType;
    }

    /**
     * @param commitmentType the commitmentType to set
     */
    public void setCommitmentType(Utils.CommitmentType commitmentType) {
        this.commitmentType = commitmentType;
    }

    /**
     * @return the contentHint
     */
    public String getContentHint() {
        return contentHint;
    }

    /**
     * @param contentHint the contentHint to set
     */
    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    /**
     * @return the pdfContactOptional
     */
    public String getPdfContactOptional() {
        return pdfContactOptional;
    }

    /**
     * @param pdfContactOptional the pdfContactOptional to set
     */
    public void setPdfContactOptional(String pdfContactOptional) {
        this.pdfContactOptional = pdfContactOptional;
    }

    /**
     * @return the pdfLocationOptional
     */
    public String getPdfLocationOptional() {
        return pdfLocationOptional;
    }

    /**
     * @param pdfLocationOptional the pdfLocationOptional to set
     */
    public void setPdfLocationOptional(String pdfLocationOptional) {
        this.pdfLocationOptional = pdfLocationOptional;
    }

    /**
     * @return the pdfReasonOptional
     */
    public String getPdfReasonOptional() {
        return pdfReasonOptional;
    }

    /**
     * @param pdfReasonOptional the pdfReasonOptional to set
     */
    public void setPdfReasonOptional(String pdfReasonOptional) {
        this.pdfReasonOptional = pdfReasonOptional;
    }

    /**
     * @return the pdfEncrypt
     */
    public boolean isPdfEncrypt() {
        return pdfEncrypt;
    }

    /**
     * @param pdfEncrypt the pdfEncrypt to set
     */
    public void setPdfEncrypt(boolean pdfEncrypt) {
        this.pdfEncrypt = pdfEncrypt;
    }

    /**
     * @return the pdfUserPasswd
     */
    public String getPdfUserPasswd() {
        return pdfUserPasswd;
    }

    /**
     * @param pdfUserPasswd the pdfUserPasswd to set
     */
    public void setPdfUserPasswd(String pdfUserPasswd) {
        this.pdfUserPasswd = pdfUserPasswd;
    }

    /**
     * @return the pdfMasterPasswd
     */
    public String getPdfMasterPasswd() {
        return pdfMasterPasswd;
    }

    /**
     * @param pdfMasterPasswd the pdfMasterPasswd to set
     */
    public void setPdfMasterPasswd(String pdfMasterPasswd) {
        this.pdfMasterPasswd = pdfMasterPasswd;
    }

    /**
     * @return the durumCode
     */
    public int getDurumCode() {
        return durumCode;
    }

    /**
     * @param durumCode the durumCode to set
     */
    public void setDurumCode(int durumCode) {
        this.durumCode = durumCode;
    }

    /**
     * @return the durum
     */
    public String getDurum() {
        return durum;
    }

    /**
     * @param durum the durum to set
     */
    public void setDurum(String durum) {
        this.durum = durum;
    }

    /**
     * @return the wlan
     */
    public boolean isWlan() {
        return wlan;
    }

    /**
     * @param wlan the wlan to set
     */
    public void setWlan(boolean wlan) {
        this.wlan = wlan;
    }

    /**
     * @return the signdataString
     */
    public boolean isSigndataString() {
        return signdataString;
    }

    /**
     * @param signString the signdataString to set
     */
    public void setSigndataString(boolean signString) {
        this.signdataString = signString;
    }

    /**
     * @return the downloadedData
     */
    public byte[] getDownloadedData() {
        return downloadedData;
    }

    /**
     * @param downloadedData the downloadedData to set
     */
    public void setDownloadedData(byte[] downloadedData) {
        // Stores the array reference as given, so later writes to that array by the caller show up
        // here.
        this.downloadedData = downloadedData;
    }

    /**
     * @return the pdfInsertSignIcon
     */
    public boolean isPdfInsertSignIcon() {
        return pdfInsertSignIcon;
    }

    /**
     * @param pdfInsertSignIcon the pdfInsertSignIcon to set
     */
    public void setPdfInsertSignIcon(boolean pdfInsertSignIcon) {
        this.pdfInsertSignIcon = pdfInsertSignIcon;
    }

    /**
     * @return the pdfAllowPrint
     */
    public int getPdfAllowPrint() {
        return pdfAllowPrint;
    }

    /**
     * @param pdfAllowPrint the pdfAllowPrint to set
     */
    public void setPdfAllowPrint(int pdfAllowPrint) {
        this.pdfAllowPrint = pdfAllowPrint;
    }

    /**
     * @return the pdfAllowBWPrint
     */
    public int getPdfAllowBWPrint() {
        return pdfAllowBWPrint;
    }

    /**
     * @param pdfAllowBWPrint the pdfAllowBWPrint to set
     */
    public void setPdfAllowBWPrint(int pdfAllowBWPrint) {
        this.pdfAllowBWPrint = pdfAllowBWPrint;
    }

    /**
     * @return the pdfAllowScreenReader
     */
    public int getPdfAllowScreenReader() {
        return pdfAllowScreenReader;
    }

    /**
     * @param pdfAllowScreenReader the pdfAllowScreenReader to set
     */
    public void setPdfAllowScreenReader(int pdfAllowScreenReader) {
        this.pdfAllowScreenReader = pdfAllowScreenReader;
    }

    /**
     * @return the pdfAllowCopy
     */
    public int getPdfAllowCopy() {
        return pdfAllowCopy;
    }

    /**
     * @param pdfAllowCopy the pdfAllowCopy to set
     */
    public void setPdfAllowCopy(int pdfAllowCopy) {
        this.pdfAllowCopy = pdfAllowCopy;
    }

    /**
     * @return the pdfAllowEdit
     */
    public int getPdfAllowEdit() {
        return pdfAllowEdit;
    }

    /**
     * @param pdfAllowEdit the pdfAllowEdit to set
     */
    public void setPdfAllowEdit(int pdfAllowEdit) {
        this.pdfAllowEdit = pdfAllowEdit;
    }

    /**
     * @return the pdfAllowTotal
     */
    public int getPdfAllowTotal() {
        return pdfAllowTotal;
    }

    /**
     * @param pdfAllowTotal the pdfAllowTotal to set
     */
    public void setPdfAllowTotal(int pdfAllowTotal) {
        this.pdfAllowTotal = pdfAllowTotal;
    }

    /**
     * @return the manuelUserPass
     */
    public String getManuelUserPass() {
        return manuelUserPass;
    }

    /**
     * @param manuelUserPass the manuelUserPass to set
     */
    public void setManuelUserPass(String manuelUserPass) {
        this.manuelUserPass = manuelUserPass;
    }

    /**
     * @return the pdfStampImage
     */
    public URL getPdfStampImage() {
        // The getter and setter named pdfStampImage read and write the pdfStampSignImage field.
        return pdfStampSignImage;
    }

    /**
     * @param pdfStampImage the pdfStampImage to set
     */
    public void setPdfStampImage(URL pdfStampImage) {
        // Replacing the image sets only the sign-stamp URL. The cert-stamp URL is changed through
        // setPdfStampCertImage.
        this.pdfStampSignImage = pdfStampImage;
    }

    /**
     * @return the pdfSignorCertified
     */
    public int getPdfSignorCertified() {
        return pdfSignorCertified;
    }

    /**
     * @param pdfSignorCertified the pdfSignorCertified to set
     */
    public void setPdfSignorCertified(int pdfSignorCertified) {
        this.pdfSignorCertified = pdfSignorCertified;
    }

    /**
     * @return the pdfStampCertImage
     */
    public URL getPdfStampCertImage() {
        return pdfStampCertImage;
    }

    /**
     * @param pdfStampCertImage the pdfStampCertImage to set
     */
    public void setPdfStampCertImage(URL pdfStampCertImage) {
        this.pdfStampCertImage = pdfStampCertImage;
    }

    /**
     * @return the pdfSignIconPos
     */
    public int getPdfSignIconPos() {
        return pdfSignIconPos;
    }

    /**
     * @param pdfSignIconPos the pdfSignIconPos to set
     */
    public void setPdfSignIconPos(int pdfSignIconPos) {
        this.pdfSignIconPos = pdfSignIconPos;
    }

    /**
     * @return the pdfSignIconOnPage
     */
    public int getPdfSignIconOnPage() {
        return pdfSignIconOnPage;
    }

    /**
     * @param pdfSignIconOnPage the pdfSignIconOnPage to set
     */
    public void setPdfSignIconOnPage(int pdfSignIconOnPage) {
        this.pdfSignIconOnPage = pdfSignIconOnPage;
    }

    /**
     * @return the pdfSignIconPosX
     */
    public int getPdfSignIconPosX() {
        return pdfSignIconPosX;
    }

    /**
     * @param pdfSignIconPosX the pdfSignIconPosX to set
     */
    public void setPdfSignIconPosX(int pdfSignIconPosX) {
        this.pdfSignIconPosX = pdfSignIconPosX;
    }

    /**
     * @return the pdfSignIconPosY
     */
    public int getPdfSignIconPosY() {
        return pdfSignIconPosY;
    }

    /**
     * @param pdfSignIconPosY the pdfSignIconPosY to set
     */
    public void setPdfSignIconPosY(int pdfSignIconPosY) {
        this.pdfSignIconPosY = pdfSignIconPosY;
    }

    /**
     * @return the appAction
     */
    public String getAppAction() {
        return appAction;
    }

    /**
     * @param appAction the appAction to set
     */
    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    /**
     * @return the serialNo
     */
    public String getSerialNo() {
        return serialNo;
    }

    /**
     * @param serialNo the serialNo to set
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * @return the pin
     */
    public String getPin() {
        return pin;
    }

    /**
     * @param pin the pin to set
     */
    public void setPin(String pin) {
        this.pin = pin;
    }
    /**
     * @return the clientID
     */
    public String getClientID() {
        return clientID;
    }

    /**
     * @param userID the clientID to set
     */
    public void setClientID(String userID) {
        // The parameter is named userID but it sets clientID.
        this.clientID = userID;
    }

    /**
     * @return the signbase64dataHex
     */
    public String getSignbase64dataHex() {
        return signbase64dataHex;
    }

    /**
     * @param signbase64dataHex the signbase64dataHex to set
     */
    public void setSignbase64dataHex(String signbase64dataHex) {
        this.signbase64dataHex = signbase64dataHex;
    }

    public int getTsuser() {
        return tsuser;
    }

    public void setTsuser(int tsuser) {
        this.tsuser = tsuser;
    }

    public String getTspass() {
        return tspass;
    }

    public void setTspass(String tspass) {
        this.tspass = tspass;
    }
    
    public int getSerialParalell() {
        return serialParalell;
    }

    public void setSerialParalell(int serialParalell) {
        this.serialParalell = serialParalell;
    }

    /**
     * @return the attactedDetached
     */
    public int getAttactedDetached() {
        return attactedDetached;
    }

    /**
     * @param attactedDetached the attactedDetached to set
     */
    public void setAttactedDetached(int attactedDetached) {
        this.attactedDetached = attactedDetached;
    }

    /**
     * @return the signingType
     */
    public int getSigningType() {
        return signingType;
    }

    /**
     * @param signingType the signingType to set
     */
    public void setSigningType(int signingType) {
        this.signingType = signingType;
    }

    /**
     * @return the pdfSignIconType
     */
    public int getPdfSignIconType() {
        return pdfSignIconType;
    }

    /**
     * @param pdfSignIconType the pdfSignIconType to set
     */
    public void setPdfSignIconType(int pdfSignIconType) {
        this.pdfSignIconType = pdfSignIconType;
    }

    /**
     * @return the pdfSignIconPath
     */
    public String getPdfSignIconPath() {
        return pdfSignIconPath;
    }

    /**
     * @param pdfSignIconPath the pdfSignIconPath to set
     */
    public void setPdfSignIconPath(String pdfSignIconPath) {
        this.pdfSignIconPath = pdfSignIconPath;
    }

    /**
     * @return the downloadDosyaAdi
     */
    public String getDownloadDosyaAdi() {
        return downloadDosyaAdi;
    }

    /**
     * @param downloadDosyaAdi the downloadDosyaAdi to set
     */
    public void setDownloadDosyaAdi(String downloadDosyaAdi) {
        this.downloadDosyaAdi = downloadDosyaAdi;
    }

    /**
     * @return the signbase64dataHexAlt
     */
    public String getSignbase64dataHexAlt() {
        return signbase64dataHexAlt;
    }

    /**
     * @param signbase64dataHexAlt the signbase64dataHexAlt to set
     */
    public void setSignbase64dataHexAlt(String signbase64dataHexAlt) {
        this.signbase64dataHexAlt = signbase64dataHexAlt;
    }

    /**
     * @return the pdfSignIconBarkodMetin
     */
    public String getPdfSignIconBarkodMetin() {
        return pdfSignIconBarkodMetin;
    }

    /**
     * @param pdfSignIconBarkodMetin the pdfSignIconBarkodMetin to set
     */
    public void setPdfSignIconBarkodMetin(String pdfSignIconBarkodMetin) {
        this.pdfSignIconBarkodMetin = pdfSignIconBarkodMetin;
    }

    /**
     * @return the downloadedSurecTanim
     */
    public SurecTanim getDownloadedSurecTanim() {
        return downloadedSurecTanim;
    }

    /**
     * @param downloadedSurecTanim the downloadedSurecTanim to set
     */
    public void setDownloadedSurecTanim(SurecTanim downloadedSurecTanim) {
        this.downloadedSurecTanim = downloadedSurecTanim;
    }

    /**
     * @return the loginUserName
     */
    public String getLoginUserName() {
        return loginUserName;
    }

    /**
     * @param loginUserName the loginUserName to set
     */
    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    /**
     * @return the filepas
     */
    public String getFilepas() {
        return filepas;
    }

    /**
     * @param filepas the filepas to set
     */
    public void setFilepas(String filepas) {
        this.filepas = filepas;
    }

    /**
     * @return the disSurec
     */
    public String getDisSurec() {
        return disSurec;
    }

    /**
     * @param disSurec the disSurec to set
     */
    public void setDisSurec(String disSurec) {
        this.disSurec = disSurec;
    }

    /**
     * @return the topluImza
     */
    public HashMap<String, String> getTopluImza() {
        return topluImza;
    }

    /**
     * @param topluImza the topluImza to set
     */
    public void setTopluImza(HashMap<String, String> topluImza) {
        // Stores the map reference as given, so later changes by the caller show up here. Passing
        // null makes getTopluImza return null.
        this.topluImza = topluImza;
    }

    /**
     * @return the surecListe
     */
    public String getSurecListe() {
        return surecListe;
    }

    /**
     * @param surecListe the surecListe to set
     */
    public void setSurecListe(String surecListe) {
        this.surecListe = surecListe;
    }

    /**
     * @return the vsigntype
     */
    public int getVsigntype() {
        return vsigntype;
    }

    /**
     * @param vsigntype the vsigntype to set
     */
    public void setVsigntype(int vsigntype) {
        this.vsigntype = vsigntype;
    }

    /**
     * @return the vsignvalue
     */
    public String getVsignvalue() {
        return vsignvalue;
    }

    /**
     * @param vsignvalue the vsignvalue to set
     */
    public void setVsignvalue(String vsignvalue) {
        this.vsignvalue = vsignvalue;
    }

}
