/*
 * Holds one user of the company directory: name, e-mail, phone, department and two permission
 * flags.
 */
package com.welrodor.lib.models;

/**
 * One user of the company directory (the server's user list).
 */
public class SurecUser
{

    /**
     * All text fields start as "", so a getter returns null only if a setter was given null.
     */
    private String username = "";
    private String adSoyad = "";
    private String eposta = "";
    private String phone = "";
    private String departman = "";
    private boolean arsivenable;
    /**
     * Both flags default to false until they are set.
     */
    private boolean mobilimzaenable;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getAdSoyad()
    {
        return adSoyad;
    }

    public void setAdSoyad(String adSoyad)
    {
        this.adSoyad = adSoyad;
    }

    public String getEposta()
    {
        return eposta;
    }

    public void setEposta(String eposta)
    {
        this.eposta = eposta;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getDepartman()
    {
        return departman;
    }

    public void setDepartman(String departman)
    {
        this.departman = departman;
    }

    public boolean isArsivenable()
    {
        return arsivenable;
    }

    public void setArsivenable(boolean arsivenable)
    {
        this.arsivenable = arsivenable;
    }

    public boolean isMobilimzaenable()
    {
        return mobilimzaenable;
    }

    public void setMobilimzaenable(boolean mobilimzaenable)
    {
        this.mobilimzaenable = mobilimzaenable;
    }

}
