/*
 * Carries certificate and holder details as eleven String fields, each with a plain getter and
 * setter and no validation. The start and end date fields are kept as text, so nothing here parses
 * them or checks their order, and comparing them as stored is a string comparison.
 */
package com.welrodor.models;

public class ESertifika{
    /**
     * No field has an initializer, so every getter returns null until its setter runs.
     */
    private String tcKimlikNo;
    /**
     * adSoyad is stored separately from parcaAd, parcaIkinciAd and parcaSoyad; setting one never
     * updates or derives the others, so callers must keep them consistent.
     */
    private String adSoyad;
    private String sertikaBaslangicTarihi;
    private String sertikaBitisTarihi;
    private String sertifikaMakami;
    private String organizasyon;
    /**
     * Kept as a String, so leading zeros and non-digit characters survive exactly as set.
     */
    private String sertifikaSeriNo;
    private String email;
    private String parcaAd;
    private String parcaIkinciAd;
    private String parcaSoyad;

    public String getTcKimlikNo() {
        return tcKimlikNo;
    }

    public void setTcKimlikNo(String value) {
        this.tcKimlikNo = value;
    }

    public String getAdSoyad() {
        return adSoyad;
    }

    public void setAdSoyad(String value) {
        this.adSoyad = value;
    }

    public String getSertikaBaslangicTarihi() {
        return sertikaBaslangicTarihi;
    }

    public void setSertikaBaslangicTarihi(String value) {
        this.sertikaBaslangicTarihi = value;
    }

    public String getSertikaBitisTarihi() {
        return sertikaBitisTarihi;
    }

    public void setSertikaBitisTarihi(String value) {
        this.sertikaBitisTarihi = value;
    }

    public String getSertifikaMakami() {
        return sertifikaMakami;
    }

    public void setSertifikaMakami(String value) {
        this.sertifikaMakami = value;
    }

    public String getOrganizasyon() {
        return organizasyon;
    }

    public void setOrganizasyon(String value) {
        this.organizasyon = value;
    }

    public String getSertifikaSeriNo() {
        return sertifikaSeriNo;
    }

    public void setSertifikaSeriNo(String value) {
        this.sertifikaSeriNo = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getParcaAd() {
        return parcaAd;
    }

    public void setParcaAd(String value) {
        this.parcaAd = value;
    }

    public String getParcaIkinciAd() {
        return parcaIkinciAd;
    }

    public void setParcaIkinciAd(String value) {
        this.parcaIkinciAd = value;
    }

    public String getParcaSoyad() {
        return parcaSoyad;
    }

    public void setParcaSoyad(String value) {
        this.parcaSoyad = value;
    }

}
