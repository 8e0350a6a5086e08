/*
 * Groups four lookup tables keyed by Integer, one per value type, behind getters and setters.
 */
package com.welrodor.models;

import com.welrodor.lib.models.SurecTanim;

import java.util.HashMap;

public class Tanimlar {

    private HashMap<Integer, BankaListesi> bankam;
    private HashMap<Integer, ImzaciListesi> imzacilar;
    private HashMap<Integer, MusteriList> musteriler;
    private HashMap<Integer, SurecTanim> hizliSurec;

    /**
     * All four maps are created empty here, so the getters return a usable map unless a setter has
     * been given null.
     */
    public Tanimlar() {
        this.bankam = new HashMap<Integer, BankaListesi>();
        this.imzacilar = new HashMap<Integer, ImzaciListesi>();
        this.musteriler = new HashMap<Integer, MusteriList>();
        this.hizliSurec = new HashMap<Integer, SurecTanim>();
    }

    /**
     * Getters hand out the live map, so puts and removes by a caller change this object's state;
     * setters store the caller's map itself rather than a copy.
     */
    public HashMap<Integer, BankaListesi> getBankam() {
        return bankam;
    }

    public void setBankam(HashMap<Integer, BankaListesi> bankam) {
        this.bankam = bankam;
    }

    public HashMap<Integer, ImzaciListesi> getImzacilar() {
        return imzacilar;
    }

    public void setImzacilar(HashMap<Integer, ImzaciListesi> imzacilar) {
        this.imzacilar = imzacilar;
    }

    public HashMap<Integer, MusteriList> getMusteriler() {
        return musteriler;
    }

    public void setMusteriler(HashMap<Integer, MusteriList> musteriler) {
        this.musteriler = musteriler;
    }

    public HashMap<Integer, SurecTanim> getHizliSurec() {
        return hizliSurec;
    }

    public void setHizliSurec(HashMap<Integer, SurecTanim> hizliSurec) {
        this.hizliSurec = hizliSurec;
    }

}
