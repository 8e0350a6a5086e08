/*
 * Reads conf/EsignboxSmartValidation.properties from the classpath once, in the constructor,
 * filling the health-check, salt/digest and database fields. Flags are true only for the exact
 * text "1", and integers fall back to 0 when the text is missing or not a number. The archive,
 * LDAP, timestamp-server, masking, report and encryption fields are never read from the file; they
 * keep their initial values unless a setter changes them. A load failure is logged and the object
 * is still built, with defaults of false, 0 or null. The static getDbTypes maps a database name to
 * dbTypesEnum, falling back to NONE.
 */
package com.welrodor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

public class GenProperties {
    private static final Logger LOG = LoggerFactory.getLogger(GenProperties.class);
    /**
     * Stored exactly as read with no default, so it is null when the key is absent or the file
     * failed to load.
     */
    private String appConstantSaltKey;
    private String appDigestAlgorithm;
    private String dbDriver;
    private String dbUser;
    private String dbPasswd;
    private String dbSchemaName;
    private String dbDatasource;
    /**
     * Read from the file through Str2Bool, so it is true only for "1".
     */
    private boolean healthPushEnable;
    /**
     * Parsed by StrToInt; 0 when missing or invalid.
     */
    private int healthPushPeriod;
    private boolean healthListenerEnable;
    private String healthPushServerUrl;
    private String healthAppID;
    private boolean validationPolicySet;
    /**
     * The masking flags start true and are not read from the file; only their setters change them.
     */
    private boolean maskTckimlik = true;
    private boolean maskNameSurname = true;
    /**
     * This field and every field below it, down to tsDigestAlgorithm, are filled only through
     * setters; the constructor never reads them.
     */
    private boolean updateToArchiveEnable = false;
    private String updateServerUrl;
    private boolean saveArchiveServerEnable;
    private String serviceArchiveServerUrl;
    private boolean serviceArchiveServerEnable;
    private String saveArchiveServerMethod;
    private String saveArchiveServerPath;
    private boolean ldapEnable = false;
    private String ldapServerUrl;
    private int ldapServerPort;
    private String ldapConnectionType;
    private boolean attachFileToReportEnable = false;
    private boolean signTSReportEnable = false;
    private boolean encryptResultInDB = false;
    private String tsServerUrl;
    private int tsServerUsername;
    private String tsServerPass;
    /**
     * Uses the DigestAlg type from the signature API imported above; null until
     * setTsDigestAlgorithm is called.
     */
    private DigestAlg tsDigestAlgorithm;
    public GenProperties() {
        Properties prop = new Properties();
        // The class loader resolves names from the classpath root, so the path has no leading
        // slash; the try-with-resources closes the stream on every exit.
        try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("conf/EsignboxSmartValidation.properties")) {
            // A missing resource yields a null stream, which is turned into an IOException so the
            // same catch logs it.
            if (in == null) {
                throw new IOException("conf/EsignboxSmartValidation.properties not found");
            }
            prop.load(in);
            // A missing key gives null, and Str2Bool maps null to false, so an absent flag means
            // disabled.
            this.healthListenerEnable = this.Str2Bool(prop.getProperty("health.listener.enable"));
            this.healthPushEnable = this.Str2Bool(prop.getProperty("health.push.enable"));
            // For example "30" gives 30, while "30s" or a missing key gives 0.
            this.healthPushPeriod = this.StrToInt(prop.getProperty("health.push.period"));
            this.healthPushServerUrl = prop.getProperty("health.push.server.url");
            this.healthAppID = prop.getProperty("health.app.id");
            this.appConstantSaltKey = prop.getProperty("app.constant.saltkey");
            this.appDigestAlgorithm = prop.getProperty("app.digest.algorithm");
            this.dbDriver = prop.getProperty("db.driver");
            this.dbDatasource = prop.getProperty("db.datasource");
            this.dbUser = prop.getProperty("db.user");
            this.dbPasswd = prop.getProperty("db.passwd");
            this.dbSchemaName = prop.getProperty("db.schema.name");
        } catch (IOException e) {
            // Only the message is logged and nothing is rethrown, so callers cannot tell a failed
            // load from a file with every value unset.
            LOG.error(e.getMessage());
        }
    }
    /**
     * Upper-cases the input and looks up the matching constant, e.g. "postgres" gives POSTGRES. An
     * unknown name like "mysql" makes valueOf throw IllegalArgumentException, and null makes
     * toUpperCase throw NullPointerException; the broad catch maps both to NONE.
     */
    public static GenProperties.dbTypesEnum getDbTypes(String value) {
        dbTypesEnum dbTypes;
        try {
            dbTypes = GenProperties.dbTypesEnum.valueOf(value.toUpperCase());
        } catch (Exception e) {
            dbTypes = GenProperties.dbTypesEnum.NONE;
        }
        return dbTypes;
    }
    /**
     * Integer.parseInt throws NumberFormatException for null too, so a missing key, "1.5" or an
     * out-of-range "3000000000" all return 0.
     */
    private int StrToInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Compares exactly, so "true", "yes" and " 1" are false; Properties.load has already stripped
     * leading whitespace from values.
     */
    private boolean Str2Bool(String value) {
        return "1".equals(value);
    }
    public String getDbDriver() {
        return this.dbDriver;
    }
    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }
    public String getDbUser() {
        return this.dbUser;
    }
    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }
    public String getDbPasswd() {
        return this.dbPasswd;
    }
    public void setDbPasswd(String dbPasswd) {
        this.dbPasswd = dbPasswd;
    }
    public String getDbSchemaName() {
        return this.dbSchemaName;
    }
    public void setDbSchemaName(String dbSchemaName) {
        this.dbSchemaName = dbSchemaName;
    }
    public String getDbDatasource() {
        return this.dbDatasource;
    }
    public void setDbDatasource(String dbDatasource) {
        this.dbDatasource = dbDatasource;
    }
    public String getAppConstantSaltKey() {
        return this.appConstantSaltKey;
    }
    public String getAppDigestAlgorithm() {
        return this.appDigestAlgorithm;
    }
    public boolean getHealthPushEnable() {
        return this.healthPushEnable;
    }
    public int getHealthPushPeriod() {
        return this.healthPushPeriod;
    }
    public boolean getHealthListenerEnable() {
        return this.healthListenerEnable;
    }
    public String getHealthPushServerUrl() {
        return this.healthPushServerUrl;
    }
    public String getHealthAppID() {
        return this.healthAppID;
    }
    public boolean isMaskTckimlik() {
        return this.maskTckimlik;
    }
    public void setMaskTckimlik(boolean maskTckimlik) {
        this.maskTckimlik = maskTckimlik;
    }
    public boolean isMaskNameSurname() {
        return this.maskNameSurname;
    }
    public void setMaskNameSurname(boolean maskNameSurname) {
        this.maskNameSurname = maskNameSurname;
    }
    public boolean isUpdateToArchiveEnable() {
        return this.updateToArchiveEnable;
    }
    public void setUpdateToArchiveEnable(boolean updateToArchiveEnable) {
        this.updateToArchiveEnable = updateToArchiveEnable;
    }
    public String getUpdateServerUrl() {
        return this.updateServerUrl;
    }
    public void setUpdateServerUrl(String updateServerUrl) {
        this.updateServerUrl = updateServerUrl;
    }
    public boolean isSaveArchiveServerEnable() {
        return this.saveArchiveServerEnable;
    }
    public void setSaveArchiveServerEnable(boolean saveArchiveServerEnable) {
        this.saveArchiveServerEnable = saveArchiveServerEnable;
    }
    public String getServiceArchiveServerUrl() {
        return this.serviceArchiveServerUrl;
    }
    public void setServiceArchiveServerUrl(String serviceArchiveServerUrl) {
        this.serviceArchiveServerUrl = serviceArchiveServerUrl;
    }
    public String getSaveArchiveServerMethod() {
        return this.saveArchiveServerMethod;
    }
    public void setSaveArchiveServerMethod(String saveArchiveServerMethod) {
        this.saveArchiveServerMethod = saveArchiveServerMethod;
    }
    public boolean isLdapEnable() {
        return this.ldapEnable;
    }
    public void setLdapEnable(boolean ldapEnable) {
        this.ldapEnable = ldapEnable;
    }
    public String getLdapServerUrl() {
        return this.ldapServerUrl;
    }
    public void setLdapServerUrl(String ldapServerUrl) {
        this.ldapServerUrl = ldapServerUrl;
    }
    public int getLdapServerPort() {
        return this.ldapServerPort;
    }
    public void setLdapServerPort(int ldapServerPort) {
        this.ldapServerPort = ldapServerPort;
    }
    public String getLdapConnectionType() {
        return this.ldapConnectionType;
    }
    public void setLdapConnectionType(String ldapConnectionType) {
        this.ldapConnectionType = ldapConnectionType;
    }
    public boolean isAttachFileToReportEnable() {
        return this.attachFileToReportEnable;
    }
    public void setAttachFileToReportEnable(boolean attachFileToReportEnable) {
        this.attachFileToReportEnable = attachFileToReportEnable;
    }
    public boolean isSignTSReportEnable() {
        return this.signTSReportEnable;
    }
    public void setSignTSReportEnable(boolean signTSReportEnable) {
        this.signTSReportEnable = signTSReportEnable;
    }
    /**
     * The getter and setter named with isIs read and write the validationPolicySet field, which
     * starts false and is not read from the file.
     */
    public boolean isIsValidationPolicySet() {
        return this.validationPolicySet;
    }
    public void setIsValidationPolicySet(boolean isValidationPolicySet) {
        this.validationPolicySet = isValidationPolicySet;
    }
    public boolean isEncryptResultInDB() {
        return this.encryptResultInDB;
    }
    public void setEncryptResultInDB(boolean encryptResultInDB) {
        this.encryptResultInDB = encryptResultInDB;
    }
    public String getTsServerUrl() {
        return this.tsServerUrl;
    }
    public void setTsServerUrl(String tsServerUrl) {
        this.tsServerUrl = tsServerUrl;
    }
    /**
     * Declared as an int, unlike the String URL and password, and set only through its setter.
     */
    public int getTsServerUsername() {
        return this.tsServerUsername;
    }
    public void setTsServerUsername(int tsServerUsername) {
        this.tsServerUsername = tsServerUsername;
    }
    public String getTsServerPass() {
        return this.tsServerPass;
    }
    public void setTsServerPass(String tsServerPass) {
        this.tsServerPass = tsServerPass;
    }
    public DigestAlg getTsDigestAlgorithm() {
        return this.tsDigestAlgorithm;
    }
    public void setTsDigestAlgorithm(DigestAlg tsDigestAlgorithm) {
        this.tsDigestAlgorithm = tsDigestAlgorithm;
    }
    public String getSaveArchiveServerPath() {
        return this.saveArchiveServerPath;
    }
    public void setSaveArchiveServerPath(String saveArchiveServerPath) {
        this.saveArchiveServerPath = saveArchiveServerPath;
    }
    public boolean isServiceArchiveServerEnable() {
        return this.serviceArchiveServerEnable;
    }
    public void setServiceArchiveServerEnable(boolean serviceArchiveServerEnable) {
        this.serviceArchiveServerEnable = serviceArchiveServerEnable;
    }
    /**
     * NONE is not a database name in the file; it is the value getDbTypes returns for any input it
     * cannot match.
     */
    public enum dbTypesEnum {
        ORACLE,
        MSSQL,
        POSTGRES,
        NONE;
    }
}
