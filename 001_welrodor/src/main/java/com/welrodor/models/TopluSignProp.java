/*
 * Mutable record carrying a surecid, a signed-content string, an operation status code with its
 * text, a second status code and a contentSigned flag, each behind a plain getter and setter.
 */
package com.welrodor.models;

public class TopluSignProp {

    private String surecid;
    private String signedContent;
    /**
     * Both int codes start at 0 and contentSigned at false, so an untouched instance reads as zero
     * status and unsigned; the three strings stay null until set.
     */
    private int signOperationStatus = 0;
    private String signOperationStatusInfo;
    private int statusCode = 0;
    private boolean contentSigned = false;

    public String getSurecid() {
        return surecid;
    }

    public void setSurecid(String surecid) {
        this.surecid = surecid;
    }

    public String getSignedContent() {
        return signedContent;
    }

    public void setSignedContent(String signedContent) {
        this.signedContent = signedContent;
    }

    public int getSignOperationStatus() {
        return signOperationStatus;
    }

    public void setSignOperationStatus(int signOperationStatus) {
        this.signOperationStatus = signOperationStatus;
    }

    public String getSignOperationStatusInfo() {
        return signOperationStatusInfo;
    }

    public void setSignOperationStatusInfo(String signOperationStatusInfo) {
        this.signOperationStatusInfo = signOperationStatusInfo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isContentSigned() {
        return contentSigned;
    }

    public void setContentSigned(boolean contentSigned) {
        this.contentSigned = contentSigned;
    }

}
