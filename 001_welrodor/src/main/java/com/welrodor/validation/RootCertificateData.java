/*
 * Plain mutable holder with private fields and one getter and setter for each. Setters assign
 * directly with no checks, so any value, null included, is kept and returned as given.
 */
package com.welrodor.validation;

import java.util.Calendar;

/**
 *  ROOT Sertifika Bilgileri için
 */
public class RootCertificateData {

    /**
     * Both Calendar fields hold the caller's object itself, so later changes to it show up through
     * the getters.
     */
    private Calendar sertikaBaslangicTarihi;
    private Calendar sertikaBitisTarihi;
    private String sertifikaMakami;
    private String sertifikaYayinci;
    private String organizasyon;
    private String ulke;
    private String sertifikaSeriNo;
    /**
     * Java defaults this to false, so an instance reads as not valid until
     * setCertificateValid(true) is called.
     */
    private boolean certificateValid;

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

    public String getSertifikaYayinci() {
        return sertifikaYayinci;
    }

    public void setSertifikaYayinci(String sertifikaYayinci) {
        this.sertifikaYayinci = sertifikaYayinci;
    }

    public String getOrganizasyon() {
        return organizasyon;
    }

    public void setOrganizasyon(String organizasyon) {
        this.organizasyon = organizasyon;
    }

    public String getUlke() {
        return ulke;
    }

    public void setUlke(String ulke) {
        this.ulke = ulke;
    }

    public String getSertifikaSeriNo() {
        return sertifikaSeriNo;
    }

    /**
     * The parameter name differs from the field, but the value is assigned to sertifikaSeriNo and
     * is read back by getSertifikaSeriNo.
     */
    public void setSertifikaSeriNo(String sertifikzSeriNo) {
        this.sertifikaSeriNo = sertifikzSeriNo;
    }

    public boolean isCertificateValid() {
        return certificateValid;
    }

    public void setCertificateValid(boolean certificateValid) {
        this.certificateValid = certificateValid;
    }

}
