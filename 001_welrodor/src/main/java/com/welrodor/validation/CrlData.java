/*
 * Plain mutable holder with private fields and one getter and setter for each. Setters store the
 * reference they get with no checks, so nulls are kept and the getters return them as they were
 * set.
 */
package com.welrodor.validation;

import java.util.Calendar;

/**
 *  CRL sınıfı
 */
public class CrlData {

    /**
     * The Calendar is stored and returned as the same reference, so changes the caller makes to
     * that object after calling the setter show up here.
     */
    private Calendar sertikaBaslangicTarihi;
    private Calendar sertikaBitisTarihi;
    private String sertifikaMakami;
    private String ulke;
    private String silNo;
    /**
     * Stays false until setCrlValid(true) is called, so a new instance reads as not valid.
     */
    private boolean crlValid;

    public Calendar getSertikaBaslangicTarihi() {
        return sertikaBaslangicTarihi;
    }

    public void setSertikaBaslangicTarihi(Calendar sertikaBaslangicTarihi) {
        this.sertikaBaslangicTarihi = sertikaBaslangicTarihi;
    }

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

    public String getUlke() {
        return ulke;
    }

    public void setUlke(String ulke) {
        this.ulke = ulke;
    }

    public String getSilNo() {
        return silNo;
    }

    public void setSilNo(String silNo) {
        this.silNo = silNo;
    }

    public boolean isCrlValid() {
        return crlValid;
    }

    public void setCrlValid(boolean crlValid) {
        this.crlValid = crlValid;
    }
}
