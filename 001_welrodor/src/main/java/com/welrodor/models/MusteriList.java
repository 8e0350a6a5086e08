/*
 * Holds one account record with guid, kayitadi, dovizcinsi, hesapno, bankaadi and a hesapiban
 * flag: the same fields and accessors as BankaListesi, without its SFTP settings.
 */
package com.welrodor.models;

public class MusteriList {
    private String guid;
    private String kayitadi;
    private String dovizcinsi;
    private String hesapno;
    private String bankaadi;
    /**
     * hesapiban defaults to false and the String fields to null; no setter checks input, so an
     * empty or null hesapno is stored as given.
     */
    private boolean hesapiban;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public String getKayitadi() {
        return kayitadi;
    }

    public void setKayitadi(String value) {
        this.kayitadi = value;
    }

    public String getDovizcinsi() {
        return dovizcinsi;
    }

    public void setDovizcinsi(String value) {
        this.dovizcinsi = value;
    }

    public String getHesapno() {
        return hesapno;
    }

    public void setHesapno(String value) {
        this.hesapno = value;
    }

    public String getBankaadi() {
        return bankaadi;
    }

    public void setBankaadi(String value) {
        this.bankaadi = value;
    }

    public boolean isHesapiban() {
        return hesapiban;
    }

    public void setHesapiban(boolean value) {
        this.hesapiban = value;
    }

}
