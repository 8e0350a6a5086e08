/*
 * Mutable per-user record that pairs a username with int codes and text fields, each behind a
 * plain getter and setter with no validation.
 */
package com.welrodor.models;

public class SurecImzaciExtent {

    private String username;
    private int imzaciIslevi;
    private int imzaTuru;
    /**
     * imzaladiMi and iptalEttimi start at 0, and imzatarihi and label start as empty strings, so
     * readers get 0 or empty text rather than null until these are set; username stays null and
     * the two other ints stay 0 until assigned.
     */
    private int imzaladiMi = 0;
    private String imzatarihi = "";
    private int iptalEttimi = 0;
    private String label = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getImzaciIslevi() {
        return imzaciIslevi;
    }

    public void setImzaciIslevi(int imzaciIslevi) {
        this.imzaciIslevi = imzaciIslevi;
    }

    public int getImzaTuru() {
        return imzaTuru;
    }

    public void setImzaTuru(int imzaTuru) {
        this.imzaTuru = imzaTuru;
    }

    public int getImzaladiMi() {
        return imzaladiMi;
    }

    public void setImzaladiMi(int imzaladiMi) {
        this.imzaladiMi = imzaladiMi;
    }

    public String getImzatarihi() {
        return imzatarihi;
    }

    public void setImzatarihi(String imzatarihi) {
        this.imzatarihi = imzatarihi;
    }

    public int getIptalEttimi() {
        return iptalEttimi;
    }

    public void setIptalEttimi(int iptalEttimi) {
        this.iptalEttimi = iptalEttimi;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
