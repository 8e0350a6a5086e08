/*
 * Describes one document entry: seven String fields plus a paketReady flag, each exposed through a
 * getter and setter with no checks.
 */
package com.welrodor.models;

public class EYPContent {
    private String dosyaAdi;
    private String konu;
    /**
     * tarih is held as text; no date format is parsed or enforced here.
     */
    private String tarih;
    private String belgeNo;
    private String olusturan;
    private String guvenlikDerecesi;
    /**
     * dagitimListesi is a single String, not a collection, so it holds whatever text was set.
     */
    private String dagitimListesi;
	/**
	 * Defaults to false, so a new instance reports not ready until setPaketReady(true) is called;
	 * the String fields start as null.
	 */
	private boolean paketReady = false;
	
    public String getDosyaAdi() {
        return dosyaAdi;
    }

    public void setDosyaAdi(String value) {
        this.dosyaAdi = value;
    }

    public String getKonu() {
        return konu;
    }

    public void setKonu(String value) {
        this.konu = value;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String value) {
        this.tarih = value;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String value) {
        this.belgeNo = value;
    }

    public String getOlusturan() {
        return olusturan;
    }

    public void setOlusturan(String value) {
        this.olusturan = value;
    }

    public String getGuvenlikDerecesi() {
        return guvenlikDerecesi;
    }

    public void setGuvenlikDerecesi(String value) {
        this.guvenlikDerecesi = value;
    }

    public String getDagitimListesi() {
        return dagitimListesi;
    }

    public void setDagitimListesi(String value) {
        this.dagitimListesi = value;
    }

	  public boolean isPaketReady() {
		        return paketReady;
		    }

		    public void setPaketReady(boolean value) {
		        this.paketReady = value;
		    }

}
