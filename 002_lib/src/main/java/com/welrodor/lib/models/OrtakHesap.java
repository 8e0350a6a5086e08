/*
 * Plain mutable bean for one account's connection details: username, password, license text, IP
 * address and port. Each has a getter and setter that store the value without checks.
 */
package com.welrodor.lib.models;

public class OrtakHesap
{

    private String ortakHesapUsername = "";
    /**
     * The password is held as a plain String and returned unchanged by its getter.
     */
    private String ortakHesapPass = "";
    private String ortakHesapLisans = "";
    private String ortakHesapIP = "";
    /**
     * Defaults to 19619 when never set; the string fields start empty rather than null, so a fresh
     * instance returns no nulls.
     */
    private int ortakHesapPort = 19619;

    public String getOrtakHesapUsername()
    {
        return ortakHesapUsername;
    }

    public void setOrtakHesapUsername(String ortakHesapUsername)
    {
        this.ortakHesapUsername = ortakHesapUsername;
    }

    public String getOrtakHesapPass()
    {
        return ortakHesapPass;
    }

    public void setOrtakHesapPass(String ortakHesapPass)
    {
        this.ortakHesapPass = ortakHesapPass;
    }

    public String getOrtakHesapLisans()
    {
        return ortakHesapLisans;
    }

    public void setOrtakHesapLisans(String ortakHesapLisans)
    {
        this.ortakHesapLisans = ortakHesapLisans;
    }

    public String getOrtakHesapIP()
    {
        return ortakHesapIP;
    }

    public void setOrtakHesapIP(String ortakHesapIP)
    {
        this.ortakHesapIP = ortakHesapIP;
    }

    public int getOrtakHesapPort()
    {
        return ortakHesapPort;
    }

    public void setOrtakHesapPort(int ortakHesapPort)
    {
        this.ortakHesapPort = ortakHesapPort;
    }

}
