/*
 * A getter-and-setter bean for one timestamp's date, validity, sertifikaMakami, yayinci and PDF
 * name, description and location.
 */
package com.welrodor.lib.validation;

import java.util.Calendar;

public class TimeStampData {

    /**
     * signDate, sertifikaMakami and yayinci have no initial value and stay null until set, and
     * signValid defaults to false.
     */
    private Calendar signDate;
    private String sertifikaMakami;
    private String yayinci;
    private boolean signValid;
   
    /**
     * Unlike the fields above, the three PDF fields start as "", so their getters never return
     * null unless null is explicitly set.
     */
    private String pdfLocation = "";
    private String pdfName = "";
    private String pdfDesc = "";

    public Calendar getSignDate() {
        return signDate;
    }

    public void setSignDate(Calendar signDate) {
        this.signDate = signDate;
    }

    public String getSertifikaMakami() {
        return sertifikaMakami;
    }

    public void setSertifikaMakami(String sertifikaMakami) {
        this.sertifikaMakami = sertifikaMakami;
    }

    public String getYayinci() {
        return yayinci;
    }

    public void setYayinci(String yayinci) {
        this.yayinci = yayinci;
    }

    public boolean isSignValid() {
        return signValid;
    }

    public void setSignValid(boolean signValid) {
        this.signValid = signValid;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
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
