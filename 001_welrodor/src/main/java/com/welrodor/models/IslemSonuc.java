/*
 * Pairs a sonucu string with an int sonucKodu; with no initializers they read null and 0 until
 * set.
 */
package com.welrodor.models;

public class IslemSonuc {
    private String sonucu;
    private int sonucKodu;

    public String getSonucu() {
        return sonucu;
    }

    public void setSonucu(String value) {
        this.sonucu = value;
    }

    public int getSonucKodu() {
        return sonucKodu;
    }

    public void setSonucKodu(int value) {
        this.sonucKodu = value;
    }

}
