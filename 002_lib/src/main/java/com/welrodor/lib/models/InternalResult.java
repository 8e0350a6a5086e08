/*
 * Mutable outcome holder whose code starts at 200, text starts empty and success flag starts true,
 * so an untouched instance reads as a success until a caller changes it.
 */
package com.welrodor.lib.models;

public class InternalResult
{

    private int sonucKodu = 200;
    private String sonuc = "";
    private boolean islem = true;

    public int getSonucKodu()
    {
        return sonucKodu;
    }

    public void setSonucKodu(int sonucKodu)
    {
        this.sonucKodu = sonucKodu;
    }

    public String getSonuc()
    {
        return sonuc;
    }

    public void setSonuc(String sonuc)
    {
        this.sonuc = sonuc;
    }

    public boolean isIslem()
    {
        return islem;
    }

    public void setIslem(boolean islem)
    {
        this.islem = islem;
    }

}
