/*
 * Holds the result of an HTTP exchange as a status code, two text fields and an optional byte
 * array, all with plain accessors.
 */
package com.welrodor.models;

public class HttpTransferModel {

    private int sonucKodu = 200;
    private String sonuc = "";
    private String icerik = "";
    /**
     * Defaults are sonucKodu 200, empty sonuc and icerik, and a null icerikBinary; the setter
     * keeps the caller's array reference, so later changes to that array show through the getter.
     */
    private byte[] icerikBinary = null;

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

    public String getIcerik() {
        return icerik;
    }

    public void setIcerik(String value) {
        this.icerik = value;
    }

    public byte[] getIcerikBinary() {
        return icerikBinary;
    }

    public void setIcerikBinary(byte[] value) {
        this.icerikBinary = value;
    }

}
