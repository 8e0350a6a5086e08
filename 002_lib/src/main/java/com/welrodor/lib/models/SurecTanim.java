/*
 * Holds the definition and running state of one signing process as a mutable bean: the document
 * file, the ordered signer list, what happens when the process ends, status codes, and the
 * settings for multi-file and user-fillable fields. Each field starts with a non-null default, so
 * a new instance has empty strings, zeros, false flags, empty lists and its own SftpTanim. Two
 * defaults are computed when the object is built: the creation date from the current time and a
 * new random guid. No method checks or converts anything, so each getter returns exactly what was
 * last stored, and the list getters hand out the live list.
 */
package com.welrodor.lib.models;

import com.welrodor.lib.tools.Utils;

import java.util.Date;
import java.util.LinkedList;

/**
 * The class has only fields and their accessors and does not override equals or hashCode, so two
 * instances with the same values still compare as different objects.
 */
public class SurecTanim {

    private String surecAdi = "";
    private String surecInfo = "";
    private String filePath = "";
    private String orgfileName = "";
    /**
     * The type is free text with no check against the values listed here; a new instance reports
     * pdf until setFileType is called.
     */
    private String fileType = "pdf"; //pdf,doc,xsl, jpg, png vs
    /**
     * Starts as an empty list so callers can add signers without a null check; insertion order is
     * kept, which matters when siraliImza asks for ordered signing.
     */
    private LinkedList<SurecImzaci> userListe = new LinkedList<SurecImzaci>();
    /**
     * The three flags are declared together and all default to false, so nothing is mailed, texted
     * or encrypted unless a setter turns it on.
     */
    private boolean mailGonder = false, mailSMSGonder = false, encryptFile = false;
    private String encryptN = "";
    /**
     * Stored as a plain int code; the setter does not reject values outside the listed ones.
     */
    private int surecSonu = 0; //süreç bittiginde yapilacak islemler ,0 hicbirsey, 1 maile gönder , 2 kep gönder, tamamlandi sayfasinda indirme islemi icin
    private String surecSonuKep = "";
    private int surecSonuBanka = 0;//1 banka entegrasyonu varsa acik olacak
    /**
     * Each instance builds its own SftpTanim, so getSurecSonuSftp is non-null on a fresh object
     * even when no SFTP step is used.
     */
    private SftpTanim surecSonuSftp = new SftpTanim();
    private int listOrder = 0;
    private int imzaAmaciTuru = 0;//0 elektronik imza, 1 mobil imza
    /**
     * Kept apart from imzaIptalMi, and nothing in this class keeps the two codes consistent; a
     * process could hold 2 here and 1 there if callers set both.
     */
    private int imzaTamamlandimi = 0;//0 imza tamamlanmadi, 1 imza tamamlandi ama sopra cekilmedi, 2 hepsi tamam
    private int imzaIptalMi = 0;//0 imza iptal degil,1 imza iptal edildi
    /**
     * Filled in at construction with the current time, formatted by Utils.date2String and stored
     * as text; an object rebuilt from saved values keeps its rebuild time unless
     * setSurecCreateDate is called with the saved date.
     */
    private String surecCreateDate = Utils.date2String(new Date());
    private String surecCreateUsername = "";
    private String surecKalanKullanici = "";
    private String surecTanimFileName = "";
    private int surecSonuBilidirim = 0;// 0 yok, 1 firebase e atilacak
    private String surecFirmaID = "";
    private String surecFirmaAdi = "";
    private String surecIptalDesc = "";
    private String akilliSirket = "";//no boş, 1 e-defter, 2 fatura si yollanacak, 3 bordro sistemi
    /**
     * Defaults to false, so a new process is treated as not external until setDisSurec is called.
     */
    private boolean disSurec = false;
    private boolean cadesPdf = false;//cades ve pdf formatlarinin birlessitirilmesi true ise
    /**
     * Each new instance gets a fresh random id from Utils.generateUUID; to keep the same identity
     * when an object is rebuilt, setGuid must be called with the stored value, or a new id takes
     * its place.
     */
    private String guid = Utils.generateUUID().toString();
    private String referansKod = "";
    /**
     * Although the comment describes a yes/no choice, the value is an int, so callers compare it
     * against numbers, not booleans.
     */
    private int autoInc = 0;//surec belge numarasi ekle
    private int siraliImza = 0;//0 sirali imza degil, 1 evet
    private String departman = "";
    /**
     * Defaults to the Turkish code; the setter accepts any string.
     */
    private String lang = "tr";//eng
    private int disErisim = 0;//0 belge içi erişim, 1 url üzerinden
    private int ekAlan = 0;//0 yok, 1 isim 2 soy isim, 3 numara
    private String ekAlanStr = "";
    private boolean rastgeleImzaci = false;
    /**
     * The multi-file settings live in four separate fields: this flag, the list string, the user
     * string and the status flag. Setting one does not touch the others.
     */
    private boolean multiFile = false;//coklu dosya yukleme
    private String multiFilelist = "";//multi dosya listesi
    private String multiFileUser = "";
    private boolean multiFileStatus = false;
    private boolean userFillEnable = false;//kullanici multi alanini doldurabilir
    private String userFill = "";//doldurulabilir alanlar
    private String userFillMulti = "";//doldurulabilir alanlarin multi halleri, user ekleme kisminda olacak
    /**
     * Stored independently of userFill, so the count is not derived from the string; callers that
     * change one must update the other themselves.
     */
    private int userFillCount = 0;//doldurulabilir alanin sayisi
    private String customLabel = "";//firebase e arsiv icin giden bilgi
    private boolean useCustomLabel = false;
    private boolean surecMultiEnable = false;//surec templatelerinin tanimlanabilirligi icin
    /**
     * Starts empty like the signer list, so iterating it on a new instance simply does nothing.
     */
    private LinkedList<SozlesmeTemp> surecMulti = new LinkedList<SozlesmeTemp>();
    private String zdCustomLabel = "";//qr den gelen bilgiler için bunlarin mappinginin bulunacği alan
    /**
     * An empty list by default; the getter returns this same list, so adding a reader through it
     * changes this object directly.
     */
    private LinkedList<String> readUsers = new LinkedList<String>();
    private String surecGrup = "";//surecler grup altında bulunabilecektir
    private String mailTemplate = "";//surec icin özel bir mail template secen kullanıcılar için mail sablonu
    /**
     * Only a plain string is kept here; whether it is used depends on the userRelated flag below,
     * which the setters do not tie to this value.
     */
    private String userRelatedGuid = "";//surecte birden fazla user tanımlandığında hansi user a baglanacagi bilgisini belirten uniq tanim
    private boolean userRelated = false;//yukaridaki tanim aktif hale getirilmis mi
    private boolean finallyCompanySign=false;//eklentiden belge gönderirken user de çıkan final fimzasını kapatmak için özelleştirme

    public int getDisErisim() {
        return disErisim;
    }

    public void setDisErisim(int disErisim) {
        this.disErisim = disErisim;
    }

    public int getEkAlan() {
        return ekAlan;
    }

    public void setEkAlan(int ekAlan) {
        this.ekAlan = ekAlan;
    }

    public String getEkAlanStr() {
        return ekAlanStr;
    }

    public void setEkAlanStr(String ekAlanStr) {
        this.ekAlanStr = ekAlanStr;
    }

    /**
     * Returns the id assigned at construction unless setGuid has replaced it.
     */
    public String getGuid() {
        return guid;
    }

    public int getSiraliImza() {
        return siraliImza;
    }

    public void setSiraliImza(int siraliImza) {
        this.siraliImza = siraliImza;
    }

    public String getDepartman() {
        return departman;
    }

    public void setDepartman(String departman) {
        this.departman = departman;
    }

    /**
     * Overwrites the generated id with no format check, so an empty or null value is stored as
     * given.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getReferansKod() {
        return referansKod;
    }

    public void setReferansKod(String referansKod) {
        this.referansKod = referansKod;
    }

    public String getSurecAdi() {
        return surecAdi;
    }

    public void setSurecAdi(String surecAdi) {
        this.surecAdi = surecAdi;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns the stored list itself, not a copy; callers that add or remove signers through it
     * change this process definition.
     */
    public LinkedList<SurecImzaci> getUserListe() {
        return userListe;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes getUserListe return null.
     */
    public void setUserListe(LinkedList<SurecImzaci> userListe) {
        this.userListe = userListe;
    }

    public boolean isMailGonder() {
        return mailGonder;
    }

    public void setMailGonder(boolean mailGonder) {
        this.mailGonder = mailGonder;
    }

    public boolean isMailSMSGonder() {
        return mailSMSGonder;
    }

    public void setMailSMSGonder(boolean mailSMSGonder) {
        this.mailSMSGonder = mailSMSGonder;
    }

    /**
     * Returns the raw end-of-process code; callers branch on the number, for example 1 means mail
     * as the field comment notes.
     */
    public int getSurecSonu() {
        return surecSonu;
    }

    public void setSurecSonu(int surecSonu) {
        this.surecSonu = surecSonu;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public boolean isEncryptFile() {
        return encryptFile;
    }

    public void setEncryptFile(boolean encryptFile) {
        this.encryptFile = encryptFile;
    }

    public int getImzaAmaciTuru() {
        return imzaAmaciTuru;
    }

    public void setImzaAmaciTuru(int imzaAmaciTuru) {
        this.imzaAmaciTuru = imzaAmaciTuru;
    }

    public String getSurecInfo() {
        return surecInfo;
    }

    public void setSurecInfo(String surecInfo) {
        this.surecInfo = surecInfo;
    }

    public String getEncryptN() {
        return encryptN;
    }

    public void setEncryptN(String encryptN) {
        this.encryptN = encryptN;
    }

    public String getSurecSonuKep() {
        return surecSonuKep;
    }

    public void setSurecSonuKep(String surecSonuKep) {
        this.surecSonuKep = surecSonuKep;
    }

    public int getSurecSonuBanka() {
        return surecSonuBanka;
    }

    public void setSurecSonuBanka(int surecSonuBanka) {
        this.surecSonuBanka = surecSonuBanka;
    }

    /**
     * Returns the completion code exactly as last set, starting at 0 for a new instance.
     */
    public int getImzaTamamlandimi() {
        return imzaTamamlandimi;
    }

    public void setImzaTamamlandimi(int imzaTamamlandimi) {
        this.imzaTamamlandimi = imzaTamamlandimi;
    }

    public int getImzaIptalMi() {
        return imzaIptalMi;
    }

    public void setImzaIptalMi(int imzaIptalMi) {
        this.imzaIptalMi = imzaIptalMi;
    }

    public String getOrgfileName() {
        return orgfileName;
    }

    public void setOrgfileName(String orgfileName) {
        this.orgfileName = orgfileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSurecKalanKullanici() {
        return surecKalanKullanici;
    }

    public void setSurecKalanKullanici(String surecKalanKullanici) {
        this.surecKalanKullanici = surecKalanKullanici;
    }

    public String getSurecCreateDate() {
        return surecCreateDate;
    }

    /**
     * Replaces the construction-time date with any string; its format is not checked, so callers
     * must pass the same format Utils.date2String produces if they compare or parse dates.
     */
    public void setSurecCreateDate(String surecCreateDate) {
        this.surecCreateDate = surecCreateDate;
    }

    public String getSurecTanimFileName() {
        return surecTanimFileName;
    }

    public void setSurecTanimFileName(String surecTanimFileName) {
        this.surecTanimFileName = surecTanimFileName;
    }

    public String getSurecCreateUsername() {
        return surecCreateUsername;
    }

    public void setSurecCreateUsername(String surecCreateUsername) {
        this.surecCreateUsername = surecCreateUsername;
    }

    public int getSurecSonuBilidirim() {
        return surecSonuBilidirim;
    }

    public void setSurecSonuBilidirim(int surecSonuBilidirim) {
        this.surecSonuBilidirim = surecSonuBilidirim;
    }

    public String getSurecFirmaID() {
        return surecFirmaID;
    }

    public void setSurecFirmaID(String surecFirmaID) {
        this.surecFirmaID = surecFirmaID;
    }

    public String getSurecFirmaAdi() {
        return surecFirmaAdi;
    }

    public void setSurecFirmaAdi(String surecFirmaAdi) {
        this.surecFirmaAdi = surecFirmaAdi;
    }

    /**
     * Non-null on a new instance because the field is created at construction; it can return null
     * only after setSurecSonuSftp(null).
     */
    public SftpTanim getSurecSonuSftp() {
        return surecSonuSftp;
    }

    /**
     * Stores the given object by reference, replacing the default one created with this instance.
     */
    public void setSurecSonuSftp(SftpTanim surecSonuSftp) {
        this.surecSonuSftp = surecSonuSftp;
    }

    public String getSurecIptalDesc() {
        return surecIptalDesc;
    }

    public void setSurecIptalDesc(String surecIptalDesc) {
        this.surecIptalDesc = surecIptalDesc;
    }

    public String getAkilliSirket() {
        return akilliSirket;
    }

    public void setAkilliSirket(String akilliSirket) {
        this.akilliSirket = akilliSirket;
    }

    public boolean isDisSurec() {
        return disSurec;
    }

    public void setDisSurec(boolean disSurec) {
        this.disSurec = disSurec;
    }

    public boolean isCadesPdf() {
        return cadesPdf;
    }

    public void setCadesPdf(boolean cadesPdf) {
        this.cadesPdf = cadesPdf;
    }

    public int getAutoInc() {
        return autoInc;
    }

    public void setAutoInc(int autoInc) {
        this.autoInc = autoInc;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isRastgeleImzaci() {
        return rastgeleImzaci;
    }

    public void setRastgeleImzaci(boolean rastgeleImzaci) {
        this.rastgeleImzaci = rastgeleImzaci;
    }

    public boolean isMultiFile() {
        return multiFile;
    }

    public void setMultiFile(boolean multiFile) {
        this.multiFile = multiFile;
    }

    /**
     * Returns the multi-file list as one string; this class does not split or parse it.
     */
    public String getMultiFilelist() {
        return multiFilelist;
    }

    public void setMultiFilelist(String multiFilelist) {
        this.multiFilelist = multiFilelist;
    }

    public boolean isUserFillEnable() {
        return userFillEnable;
    }

    public void setUserFillEnable(boolean userFillEnable) {
        this.userFillEnable = userFillEnable;
    }

    public String getUserFill() {
        return userFill;
    }

    public void setUserFill(String userFill) {
        this.userFill = userFill;
    }

    public String getUserFillMulti() {
        return userFillMulti;
    }

    public void setUserFillMulti(String userFillMulti) {
        this.userFillMulti = userFillMulti;
    }

    /**
     * Returns the stored count, which is 0 on a new instance even if userFill has content.
     */
    public int getUserFillCount() {
        return userFillCount;
    }

    public void setUserFillCount(int userFillCount) {
        this.userFillCount = userFillCount;
    }

    public boolean isSurecMultiEnable() {
        return surecMultiEnable;
    }

    public void setSurecMultiEnable(boolean surecMultiEnable) {
        this.surecMultiEnable = surecMultiEnable;
    }

    public String getSurecGrup() {
        return surecGrup;
    }

    public void setSurecGrup(String surecGrup) {
        this.surecGrup = surecGrup;
    }

    public String getMultiFileUser() {
        return multiFileUser;
    }

    public void setMultiFileUser(String multiFileUser) {
        this.multiFileUser = multiFileUser;
    }

    public boolean isMultiFileStatus() {
        return multiFileStatus;
    }

    public void setMultiFileStatus(boolean multiFileStatus) {
        this.multiFileStatus = multiFileStatus;
    }

    public String getMailTemplate() {
        return mailTemplate;
    }

    public void setMailTemplate(String mailTemplate) {
        this.mailTemplate = mailTemplate;
    }

    public String getUserRelatedGuid() {
        return userRelatedGuid;
    }

    public void setUserRelatedGuid(String userRelatedGuid) {
        this.userRelatedGuid = userRelatedGuid;
    }

    public boolean isUserRelated() {
        return userRelated;
    }

    public void setUserRelated(boolean userRelated) {
        this.userRelated = userRelated;
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    public boolean isUseCustomLabel() {
        return useCustomLabel;
    }

    public void setUseCustomLabel(boolean useCustomLabel) {
        this.useCustomLabel = useCustomLabel;
    }

    /**
     * Returns the live template list, so edits through it change this object without a setter
     * call.
     */
    public LinkedList<SozlesmeTemp> getSurecMulti() {
        return surecMulti;
    }

    /**
     * Replaces the template list reference; the earlier list, including the one made at
     * construction, is no longer held here.
     */
    public void setSurecMulti(LinkedList<SozlesmeTemp> surecMulti) {
        this.surecMulti = surecMulti;
    }

    /**
     * Defaults to false, so the final company signature is not switched off unless this is set to
     * true.
     */
    public boolean isFinallyCompanySign() {
        return finallyCompanySign;
    }

    public void setFinallyCompanySign(boolean finallyCompanySign) {
        this.finallyCompanySign = finallyCompanySign;
    }

    public String getZdCustomLabel() {
        return zdCustomLabel;
    }

    public void setZdCustomLabel(String zdCustomLabel) {
        this.zdCustomLabel = zdCustomLabel;
    }

    /**
     * Gives the caller the same list this object holds; it is never null unless setReadUsers
     * stored null.
     */
    public LinkedList<String> getReadUsers() {
        return readUsers;
    }

    /**
     * Stores the caller's list as is, with no copy and no removal of duplicate user entries.
     */
    public void setReadUsers(LinkedList<String> readUsers) {
        this.readUsers = readUsers;
    }
}
