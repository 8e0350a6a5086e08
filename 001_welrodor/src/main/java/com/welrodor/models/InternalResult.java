/*
 * Mutable result holder that starts at sonucKodu 200, an empty sonuc and islem true; callers
 * change only the fields that differ.
 */
package com.welrodor.models;

public class InternalResult {

    private int sonucKodu = 200;
    private String sonuc = "";
    private boolean islem = true;

    public int getSonucKodu() {
        return sonucKodu;
    }

    public void setSonucKodu(int value) {
        this.sonucKodu = value;
    }

    public String getSonuc() {
        return sonuc;
    }

    public void setSonuc(String value) {
        this.sonuc = value;
    }

    public boolean isIslem() {
        return islem;
    }

    public void setIslem(boolean value) {
        this.islem = value;
    }

}
