/*
 * Holds application settings as a mutable bean, with a default for each field set either inline or
 * by Java's false/zero/null rule. Public getters and setters expose the fields, and every setter
 * assigns its argument directly with no checks. Nulls, empty strings and out-of-range numbers are
 * therefore stored unchanged, and the code that reads them must cope. The two final fields have
 * getters only, so they keep the same value in every instance. The OrtakHesap object and the
 * AkilliSirketInfo list are stored and returned as the same references the caller supplies.
 */
package com.welrodor.lib.models;

import java.util.List;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * A new instance gets only the inline defaults below. Anything else, such as userName or webport,
 * stays null, zero or false until a setter is called.
 */
public class GenConfig {

    /**
     * Has no initializer, so getUserName returns null until setUserName runs. The String fields
     * that are initialized inline start as an empty string instead.
     */
    private String userName;
    /**
     * Although it sits beside a password field, this is an int and starts at 0, not a String.
     */
    private int tsUserName;
    private String tsPassWd;
    private String lisansKey;
    /**
     * This default is used until setTsMainURL replaces it. The setter does not check the URL's
     * format or reject null.
     */
    private String tsMainURL = "http://timestamp.example";
    /**
     * Starts as SHA256 from the ESYA DigestAlg type. setTsDigestAlg can replace it with any
     * constant, or with null.
     */
    private DigestAlg tsDigestAlg = DigestAlg.SHA256;
    /**
     * surecHost and surecPort are final and set inline, and there are no setters for them. Every
     * GenConfig reports this same host and port, and only surecEnabled can be switched at runtime.
     */
    private final String surecHost = "localhost";
    private final int surecPort = 19619;
    private boolean surecEnabled = false;
    /**
     * Stays 0 until setWebport is called, and the setter accepts any int.
     */
    private int webport;
    private boolean appRunBack;
    private boolean appServiceEnable;
    private boolean appCloseBtn;
    private boolean appClearPasswd;
    private int pdfSignType;
    private boolean signWlan;
    private String tmpSavePath;
    /**
     * Initialized to an empty string, so unlike userName or tmpSavePath this getter returns a
     * non-null value until a caller sets null.
     */
    private String mobilImza = "";
    private boolean dogrula = false;
    private boolean dogrulaMaskingTC = false;
    private boolean dogrulaMaskingName = false;
    private boolean dogrulaDosyaEkle = false;
    private boolean dogrulaArsivle = false;
    private boolean dogrulaFixConfig = false;
    /**
     * An int code that starts at 0. Its possible values are not defined here, and setKepOperator
     * stores whatever int it receives.
     */
    private int kepOperator = 0;
    private String kepAdresi = "";
    private String kepIslemYetkili = "";
    private String kepPass = "";
    /**
     * The arsiv settings start switched off with all numeric values at 0. Each setter stores its
     * value independently, so the numbers can be non-zero while arsivActive is false.
     */
    private boolean arsivActive = false;
    private int arsivSure = 0;
    private int arsivAuth = 0;
    private int arsivUpgrade = 0;
    private int arsivImha = 0;
    private boolean pdfIconEnable = false;
    /**
     * pdfPage starts at 1, while pdfSignP1 and pdfIconType start at 0. setPdfPage accepts 0 or
     * negative values as given.
     */
    private int pdfPage = 1;
    private int pdfSignP1 = 0;
    private int pdfIconType = 0;
    private String pdfIconPath = "";
    private boolean pdfMerge = false;
    private boolean pdfBulkSign = false;
    private boolean pdfAttachment = false;
    private String pdfAttachmentDefaultFilePath = "";
    /**
     * None of the akilliSirket fields has an initializer. They read as false, null, 0 and 0 until
     * set, whether or not akilliSirketCustom is true.
     */
    private boolean akilliSirketCustom;
    private String akilliSirketHost;
    private int akilliSirketPort;
    private int akilliSirketProtokol;

    /**
     * The proxy values are kept regardless of proxyEnable. For example, proxyPort reads 8080 even
     * while the proxy is disabled.
     */
    private boolean proxyEnable = false;
    private boolean proxyUseSystem = false;
    private String proxyHost = "";
    private int proxyPort = 8080;
    private String companyShortName;
    private boolean customUserName = false;
    /**
     * Defaults to false and changes only through its setter. Nothing in this class sets it while
     * the config is being populated.
     */
    private boolean configLoadStatusInternal = false;
    /**
     * This is the only boolean field initialized to true, so scale-up prevention is on unless a
     * caller turns it off.
     */
    private boolean displayScaleUpPrevent = true;

    /**
     * The ortakHesap strings default to empty rather than null, and remoteOrtakUser defaults to 0.
     * They are stored separately from cokluOrtakHesap and are not kept in sync with it.
     */
    private boolean ortakHesapKullan = false;
    private String ortakHesapUsername = "";
    private String ortakHesapPass = "";
    private String ortakHesapLisans = "";
    private int remoteOrtakUser = 0;
    private String remoteOrtakPass = "";
    /**
     * Starts as "tr". setLanguage accepts any string, including null or an empty string.
     */
    private String language = "tr";

    /**
     * validBackupSave defaults to an empty string and defaultView to 0. Both can be replaced by
     * any value through their setters.
     */
    private String validBackupSave = "";
    private int defaultView = 0;

    public boolean isProxyEnable() {
        return proxyEnable;
    }

    public void setProxyEnable(boolean proxyEnable) {
        this.proxyEnable = proxyEnable;
    }

    public boolean isProxyUseSystem() {
        return proxyUseSystem;
    }

    public void setProxyUseSystem(boolean proxyUseSystem) {
        this.proxyUseSystem = proxyUseSystem;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * There is no range check, so values outside 0 to 65535, or 0 itself, are stored as given.
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Both fields are declared without an initializer, so their getters return null until the
     * matching setter is called.
     */
    private OrtakHesap cokluOrtakHesap;
    private List<AkilliSirketInfo> akilliSirketim;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTsUserName() {
        return tsUserName;
    }

    public void setTsUserName(int tsUserName) {
        this.tsUserName = tsUserName;
    }

    public String getTsPassWd() {
        return tsPassWd;
    }

    public void setTsPassWd(String tsPassWd) {
        this.tsPassWd = tsPassWd;
    }

    public String getLisansKey() {
        return lisansKey;
    }

    public void setLisansKey(String lisansKey) {
        this.lisansKey = lisansKey;
    }

    public String getTsMainURL() {
        return tsMainURL;
    }

    /**
     * Stores the new URL as given, replacing the inline default.
     */
    public void setTsMainURL(String tsMainURL) {
        this.tsMainURL = tsMainURL;
    }

    public DigestAlg getTsDigestAlg() {
        return tsDigestAlg;
    }

    /**
     * Accepts any DigestAlg value, including null, without checking it.
     */
    public void setTsDigestAlg(DigestAlg tsDigestAlg) {
        this.tsDigestAlg = tsDigestAlg;
    }

    public String getSurecHost() {
        return surecHost;
    }

    public int getSurecPort() {
        return surecPort;
    }

    public boolean isSurecEnabled() {
        return surecEnabled;
    }

    public void setSurecEnabled(boolean surecEnabled) {
        this.surecEnabled = surecEnabled;
    }

    public int getWebport() {
        return webport;
    }

    public void setWebport(int webport) {
        this.webport = webport;
    }

    public boolean isAppRunBack() {
        return appRunBack;
    }

    public void setAppRunBack(boolean appRunBack) {
        this.appRunBack = appRunBack;
    }

    public boolean isAppServiceEnable() {
        return appServiceEnable;
    }

    public void setAppServiceEnable(boolean appServiceEnable) {
        this.appServiceEnable = appServiceEnable;
    }

    public boolean isAppCloseBtn() {
        return appCloseBtn;
    }

    public void setAppCloseBtn(boolean appCloseBtn) {
        this.appCloseBtn = appCloseBtn;
    }

    public boolean isAppClearPasswd() {
        return appClearPasswd;
    }

    public void setAppClearPasswd(boolean appClearPasswd) {
        this.appClearPasswd = appClearPasswd;
    }

    public int getPdfSignType() {
        return pdfSignType;
    }

    public void setPdfSignType(int pdfSignType) {
        this.pdfSignType = pdfSignType;
    }

    public boolean isSignWlan() {
        return signWlan;
    }

    public void setSignWlan(boolean signWlan) {
        this.signWlan = signWlan;
    }

    public String getTmpSavePath() {
        return tmpSavePath;
    }

    public void setTmpSavePath(String tmpSavePath) {
        this.tmpSavePath = tmpSavePath;
    }

    public String getMobilImza() {
        return mobilImza;
    }

    public void setMobilImza(String mobilImza) {
        this.mobilImza = mobilImza;
    }

    public boolean isDogrula() {
        return dogrula;
    }

    public void setDogrula(boolean dogrula) {
        this.dogrula = dogrula;
    }

    public boolean isDogrulaMaskingTC() {
        return dogrulaMaskingTC;
    }

    public void setDogrulaMaskingTC(boolean dogrulaMaskingTC) {
        this.dogrulaMaskingTC = dogrulaMaskingTC;
    }

    public boolean isDogrulaMaskingName() {
        return dogrulaMaskingName;
    }

    public void setDogrulaMaskingName(boolean dogrulaMaskingName) {
        this.dogrulaMaskingName = dogrulaMaskingName;
    }

    public boolean isDogrulaDosyaEkle() {
        return dogrulaDosyaEkle;
    }

    public void setDogrulaDosyaEkle(boolean dogrulaDosyaEkle) {
        this.dogrulaDosyaEkle = dogrulaDosyaEkle;
    }

    public boolean isDogrulaArsivle() {
        return dogrulaArsivle;
    }

    public void setDogrulaArsivle(boolean dogrulaArsivle) {
        this.dogrulaArsivle = dogrulaArsivle;
    }

    public int getKepOperator() {
        return kepOperator;
    }

    public void setKepOperator(int kepOperator) {
        this.kepOperator = kepOperator;
    }

    public String getKepAdresi() {
        return kepAdresi;
    }

    public void setKepAdresi(String kepAdresi) {
        this.kepAdresi = kepAdresi;
    }

    public String getKepIslemYetkili() {
        return kepIslemYetkili;
    }

    public void setKepIslemYetkili(String kepIslemYetkili) {
        this.kepIslemYetkili = kepIslemYetkili;
    }

    public String getKepPass() {
        return kepPass;
    }

    public void setKepPass(String kepPass) {
        this.kepPass = kepPass;
    }

    public boolean isArsivActive() {
        return arsivActive;
    }

    public void setArsivActive(boolean arsivActive) {
        this.arsivActive = arsivActive;
    }

    public int getArsivSure() {
        return arsivSure;
    }

    public void setArsivSure(int arsivSure) {
        this.arsivSure = arsivSure;
    }

    public int getArsivAuth() {
        return arsivAuth;
    }

    public void setArsivAuth(int arsivAuth) {
        this.arsivAuth = arsivAuth;
    }

    public int getArsivUpgrade() {
        return arsivUpgrade;
    }

    public void setArsivUpgrade(int arsivUpgrade) {
        this.arsivUpgrade = arsivUpgrade;
    }

    public int getArsivImha() {
        return arsivImha;
    }

    public void setArsivImha(int arsivImha) {
        this.arsivImha = arsivImha;
    }

    /**
     * Unlike the other boolean accessors, this pair uses the get prefix. Code that finds the
     * property by method name must look for getPdfIconEnable, not isPdfIconEnable.
     */
    public boolean getPdfIconEnable() {
        return pdfIconEnable;
    }

    public void setPdfIconEnable(boolean pdfIconEnable) {
        this.pdfIconEnable = pdfIconEnable;
    }

    public int getPdfPage() {
        return pdfPage;
    }

    public void setPdfPage(int pdfPage) {
        this.pdfPage = pdfPage;
    }

    public int getPdfSignP1() {
        return pdfSignP1;
    }

    public void setPdfSignP1(int pdfSignP1) {
        this.pdfSignP1 = pdfSignP1;
    }

    public int getPdfIconType() {
        return pdfIconType;
    }

    public void setPdfIconType(int pdfIconType) {
        this.pdfIconType = pdfIconType;
    }

    public String getPdfIconPath() {
        return pdfIconPath;
    }

    public void setPdfIconPath(String pdfIconPath) {
        this.pdfIconPath = pdfIconPath;
    }

    public boolean isPdfMerge() {
        return pdfMerge;
    }

    public void setPdfMerge(boolean pdfMerge) {
        this.pdfMerge = pdfMerge;
    }

    public boolean isPdfBulkSign() {
        return pdfBulkSign;
    }

    public void setPdfBulkSign(boolean pdfBulkSign) {
        this.pdfBulkSign = pdfBulkSign;
    }

    public boolean isPdfAttachment() {
        return pdfAttachment;
    }

    public void setPdfAttachment(boolean pdfAttachment) {
        this.pdfAttachment = pdfAttachment;
    }

    public String getPdfAttachmentDefaultFilePath() {
        return pdfAttachmentDefaultFilePath;
    }

    public void setPdfAttachmentDefaultFilePath(String pdfAttachmentDefaultFilePath) {
        this.pdfAttachmentDefaultFilePath = pdfAttachmentDefaultFilePath;
    }

    public boolean isAkilliSirketCustom() {
        return akilliSirketCustom;
    }

    public void setAkilliSirketCustom(boolean akilliSirketCustom) {
        this.akilliSirketCustom = akilliSirketCustom;
    }

    public String getAkilliSirketHost() {
        return akilliSirketHost;
    }

    public void setAkilliSirketHost(String akilliSirketHost) {
        this.akilliSirketHost = akilliSirketHost;
    }

    public int getAkilliSirketPort() {
        return akilliSirketPort;
    }

    public void setAkilliSirketPort(int akilliSirketPort) {
        this.akilliSirketPort = akilliSirketPort;
    }

    public int getAkilliSirketProtokol() {
        return akilliSirketProtokol;
    }

    public void setAkilliSirketProtokol(int akilliSirketProtokol) {
        this.akilliSirketProtokol = akilliSirketProtokol;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public boolean isCustomUserName() {
        return customUserName;
    }

    public void setCustomUserName(boolean customUserName) {
        this.customUserName = customUserName;
    }

    public boolean isConfigLoadStatusInternal() {
        return configLoadStatusInternal;
    }

    public void setConfigLoadStatusInternal(boolean configLoadStatusInternal) {
        this.configLoadStatusInternal = configLoadStatusInternal;
    }

    public boolean isDisplayScaleUpPrevent() {
        return displayScaleUpPrevent;
    }

    public void setDisplayScaleUpPrevent(boolean displayScaleUpPrevent) {
        this.displayScaleUpPrevent = displayScaleUpPrevent;
    }

    public boolean isOrtakHesapKullan() {
        return ortakHesapKullan;
    }

    public void setOrtakHesapKullan(boolean ortakHesapKullan) {
        this.ortakHesapKullan = ortakHesapKullan;
    }

    public String getOrtakHesapUsername() {
        return ortakHesapUsername;
    }

    public void setOrtakHesapUsername(String ortakHesapUsername) {
        this.ortakHesapUsername = ortakHesapUsername;
    }

    public String getOrtakHesapPass() {
        return ortakHesapPass;
    }

    public void setOrtakHesapPass(String ortakHesapPass) {
        this.ortakHesapPass = ortakHesapPass;
    }

    public String getOrtakHesapLisans() {
        return ortakHesapLisans;
    }

    public void setOrtakHesapLisans(String ortakHesapLisans) {
        this.ortakHesapLisans = ortakHesapLisans;
    }

    public int getRemoteOrtakUser() {
        return remoteOrtakUser;
    }

    public void setRemoteOrtakUser(int remoteOrtakUser) {
        this.remoteOrtakUser = remoteOrtakUser;
    }

    public String getRemoteOrtakPass() {
        return remoteOrtakPass;
    }

    public void setRemoteOrtakPass(String remoteOrtakPass) {
        this.remoteOrtakPass = remoteOrtakPass;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValidBackupSave() {
        return validBackupSave;
    }

    public void setValidBackupSave(String validBackupSave) {
        this.validBackupSave = validBackupSave;
    }

    /**
     * Returns the same OrtakHesap object that was passed to setCokluOrtakHesap, so changes made
     * through it change this config too.
     */
    public OrtakHesap getCokluOrtakHesap() {
        return cokluOrtakHesap;
    }

    public void setCokluOrtakHesap(OrtakHesap cokluOrtakHesap) {
        this.cokluOrtakHesap = cokluOrtakHesap;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing entries through the result
     * changes this config, and the result is null if no list was set.
     */
    public List<AkilliSirketInfo> getAkilliSirketim() {
        return akilliSirketim;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list are visible
     * through getAkilliSirketim.
     */
    public void setAkilliSirketim(List<AkilliSirketInfo> akilliSirketim) {
        this.akilliSirketim = akilliSirketim;
    }

    public boolean isDogrulaFixConfig() {
        return dogrulaFixConfig;
    }

    /**
     * Stores the flag with no link to dogrula. It can be true while dogrula is false.
     */
    public void setDogrulaFixConfig(boolean dogrulaFixConfig) {
        this.dogrulaFixConfig = dogrulaFixConfig;
    }

    public int getDefaultView() {
        return defaultView;
    }

    /**
     * Stores any int. No check ties the value to a known set of views.
     */
    public void setDefaultView(int defaultView) {
        this.defaultView = defaultView;
    }
}
