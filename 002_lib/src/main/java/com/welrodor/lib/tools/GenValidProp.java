/*
 * Holds a set of configuration values as a plain mutable bean: each field has a getter that
 * returns it as stored and a setter that overwrites it with no checks. No state is derived or
 * shared between fields, and no call order is required; callers read whatever was last set, or the
 * field's default.
 */
package com.welrodor.lib.tools;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * No constructor is declared, so a new instance starts from the field defaults: explicit
 * initializers where given, otherwise false, 0 or null.
 */
public class GenValidProp {
    private String tsServerUrl;
    /**
     * Stored as an int rather than a String, so it reads 0 until set.
     */
    private int tsServerUsername;
    private String tsServerPass;
    /**
     * Type comes from the imported ESYA crypto API; it stays null until the setter is called.
     */
    private DigestAlg tsDigestAlgorithm;
    /**
     * Only these five flags carry explicit initializers; the two masking flags start true, so
     * masking is on unless a caller turns it off.
     */
    private boolean attachFileToReportEnable = false;
    private boolean signTSReportEnable = false;
    private boolean maskTckimlik = true;
    private boolean maskNameSurname = true;
    private boolean updateToArchiveEnable = false;
    private String updateServerUrl;
    /**
     * With no initializer, this flag and saveArchiveServerEnable default to false, and the URL,
     * method and path strings default to null.
     */
    private boolean serviceArchiveServerEnable;
    private String serviceArchiveServerUrl;
    private boolean saveArchiveServerEnable;
    private String saveArchiveServerMethod;
    private String saveArchiveServerPath;

    public String getTsServerUrl() {
        return tsServerUrl;
    }

    public void setTsServerUrl(String tsServerUrl) {
        this.tsServerUrl = tsServerUrl;
    }

    public int getTsServerUsername() {
        return tsServerUsername;
    }

    public void setTsServerUsername(int tsServerUsername) {
        this.tsServerUsername = tsServerUsername;
    }

    public String getTsServerPass() {
        return tsServerPass;
    }

    /**
     * The value is kept exactly as passed, including null.
     */
    public void setTsServerPass(String tsServerPass) {
        this.tsServerPass = tsServerPass;
    }

    public DigestAlg getTsDigestAlgorithm() {
        return tsDigestAlgorithm;
    }

    public void setTsDigestAlgorithm(DigestAlg tsDigestAlgorithm) {
        this.tsDigestAlgorithm = tsDigestAlgorithm;
    }

    public boolean isSaveArchiveServerEnable() {
        return saveArchiveServerEnable;
    }

    /**
     * Setting this true does not check that saveArchiveServerMethod or saveArchiveServerPath have
     * been set.
     */
    public void setSaveArchiveServerEnable(boolean saveArchiveServerEnable) {
        this.saveArchiveServerEnable = saveArchiveServerEnable;
    }

    public String getServiceArchiveServerUrl() {
        return serviceArchiveServerUrl;
    }

    public void setServiceArchiveServerUrl(String serviceArchiveServerUrl) {
        this.serviceArchiveServerUrl = serviceArchiveServerUrl;
    }

    public boolean isAttachFileToReportEnable() {
        return attachFileToReportEnable;
    }

    public void setAttachFileToReportEnable(boolean attachFileToReportEnable) {
        this.attachFileToReportEnable = attachFileToReportEnable;
    }

    public boolean isSignTSReportEnable() {
        return signTSReportEnable;
    }

    public void setSignTSReportEnable(boolean signTSReportEnable) {
        this.signTSReportEnable = signTSReportEnable;
    }

    public boolean isMaskTckimlik() {
        return maskTckimlik;
    }

    public void setMaskTckimlik(boolean maskTckimlik) {
        this.maskTckimlik = maskTckimlik;
    }

    public boolean isMaskNameSurname() {
        return maskNameSurname;
    }

    public void setMaskNameSurname(boolean maskNameSurname) {
        this.maskNameSurname = maskNameSurname;
    }

    public boolean isUpdateToArchiveEnable() {
        return updateToArchiveEnable;
    }

    public void setUpdateToArchiveEnable(boolean updateToArchiveEnable) {
        this.updateToArchiveEnable = updateToArchiveEnable;
    }

    public String getUpdateServerUrl() {
        return updateServerUrl;
    }

    public void setUpdateServerUrl(String updateServerUrl) {
        this.updateServerUrl = updateServerUrl;
    }

    public boolean isServiceArchiveServerEnable() {
        return serviceArchiveServerEnable;
    }

    /**
     * Enabling does not check that serviceArchiveServerUrl has been set.
     */
    public void setServiceArchiveServerEnable(boolean serviceArchiveServerEnable) {
        this.serviceArchiveServerEnable = serviceArchiveServerEnable;
    }

    public String getSaveArchiveServerMethod() {
        return saveArchiveServerMethod;
    }

    public void setSaveArchiveServerMethod(String saveArchiveServerMethod) {
        this.saveArchiveServerMethod = saveArchiveServerMethod;
    }

    public String getSaveArchiveServerPath() {
        return saveArchiveServerPath;
    }

    /**
     * Accepts any string, including null or empty; no path validation happens here.
     */
    public void setSaveArchiveServerPath(String saveArchiveServerPath) {
        this.saveArchiveServerPath = saveArchiveServerPath;
    }
}
