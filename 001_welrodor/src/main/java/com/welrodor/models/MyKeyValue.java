/*
 * Plain mutable holder for an int key, three strings, two more ints, a byte array, an int and a
 * boolean flag, and three further strings, each reached through its own getter and setter. Nothing
 * is validated or derived: every setter stores the value as given and every getter returns it.
 */
package com.welrodor.models;

public class MyKeyValue {

    // Data
    private int Key;
    private String Val;
    private String Val2;
    private String Val3;
    private int ValInt1;
    private int ValInt2;
    /**
     * The array is stored and returned by reference, so a caller that changes it after setValByte
     * or getValByte changes what this object holds.
     */
    private byte[] valByte;
    /**
     * turu starts at 0 and status at false; every other reference field stays null until set.
     */
    private int turu = 0;
    private boolean status = false;
    private String nameSurname;
    private String cepTelefonu;
    private String eposta;

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        this.Key = key;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String val) {
        this.Val = val;
    }

    public String getVal2() {
        return Val2;
    }

    public void setVal2(String val2) {
        this.Val2 = val2;
    }

    public int getValInt1() {
        return ValInt1;
    }

    public void setValInt1(int valInt1) {
        this.ValInt1 = valInt1;
    }

    public int getValInt2() {
        return ValInt2;
    }

    public void setValInt2(int valInt2) {
        this.ValInt2 = valInt2;
    }

    public String getNameSurname() {
        return nameSurname;
    }

    public void setNameSurname(String nameSurname) {
        this.nameSurname = nameSurname;
    }

    public String getCepTelefonu() {
        return cepTelefonu;
    }

    public void setCepTelefonu(String cepTelefonu) {
        this.cepTelefonu = cepTelefonu;
    }

    public String getEposta() {
        return eposta;
    }

    public void setEposta(String eposta) {
        this.eposta = eposta;
    }

    public int getTuru() {
        return turu;
    }

    public void setTuru(int turu) {
        this.turu = turu;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getVal3() {
        return Val3;
    }

    public void setVal3(String val3) {
        Val3 = val3;
    }

    public byte[] getValByte() {
        return valByte;
    }

    public void setValByte(byte[] valByte) {
        this.valByte = valByte;
    }
}
