/*
 * Mutable bean for one signer in a process. It holds a username, two integer codes, signed and
 * cancelled markers, signing date text and an operation id. It also holds contact fields for an
 * instant signer, a mobile id, a position in the order, a proxy flag with its user, and placement
 * data. Setters store values unchecked, and no field is derived from another.
 */
package com.welrodor.lib.models;

public class SurecImzaci
{

    private String username = "";
    /**
     * imzaciIslevi, imzaTuru and order start at -1, while the other int fields start at 0.
     */
    private int imzaciIslevi = -1;
    private int imzaTuru = -1;
    /**
     * imzaladiMi and iptalEttimi are ints rather than booleans, so any int can be stored; both
     * default to 0.
     */
    private int imzaladiMi = 0;
    /**
     * The signing date is text, and no format is enforced here.
     */
    private String imzatarihi = "";
    private int iptalEttimi = 0;
    private String islemId = "";
    /**
     * The anlikImza flag and the three anlik text fields are separate; setting the flag neither
     * fills nor clears them.
     */
    private boolean anlikImza = false;
    private String anlikAdSoyad = "";
    private String anlikCep = "";
    private String anlikEposta = "";
    private String mobilguid = "";
    private int order = -1;
    /**
     * vekaletMi and vekaletUser are likewise set separately, and the user text stays empty unless
     * it is set.
     */
    private boolean vekaletMi = false;
    private String vekaletUser = "";
    /**
     * posi is an int, while posWH and posXY are unparsed strings, so their format is left to
     * callers.
     */
    private int posi = 0;
    private String posWH = "";
    private String posXY = "";

    public boolean isVekaletMi()
    {
        return vekaletMi;
    }

    public void setVekaletMi(boolean vekaletMi)
    {
        this.vekaletMi = vekaletMi;
    }

    public String getVekaletUser()
    {
        return vekaletUser;
    }

    public void setVekaletUser(String vekaletUser)
    {
        this.vekaletUser = vekaletUser;
    }

    public String getMobilguid()
    {
        return mobilguid;
    }

    public void setMobilguid(String mobilguid)
    {
        this.mobilguid = mobilguid;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public boolean isAnlikImza()
    {
        return anlikImza;
    }

    public void setAnlikImza(boolean anlikImza)
    {
        this.anlikImza = anlikImza;
    }

    public String getAnlikAdSoyad()
    {
        return anlikAdSoyad;
    }

    public void setAnlikAdSoyad(String anlikAdSoyad)
    {
        this.anlikAdSoyad = anlikAdSoyad;
    }

    public String getAnlikCep()
    {
        return anlikCep;
    }

    public void setAnlikCep(String anlikCep)
    {
        this.anlikCep = anlikCep;
    }

    public String getAnlikEposta()
    {
        return anlikEposta;
    }

    public void setAnlikEposta(String anlikEposta)
    {
        this.anlikEposta = anlikEposta;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public int getImzaciIslevi()
    {
        return imzaciIslevi;
    }

    public void setImzaciIslevi(int imzaciIslevi)
    {
        this.imzaciIslevi = imzaciIslevi;
    }

    public int getImzaTuru()
    {
        return imzaTuru;
    }

    public void setImzaTuru(int imzaTuru)
    {
        this.imzaTuru = imzaTuru;
    }

    public int getImzaladiMi()
    {
        return imzaladiMi;
    }

    public void setImzaladiMi(int imzaladiMi)
    {
        this.imzaladiMi = imzaladiMi;
    }

    public String getImzatarihi()
    {
        return imzatarihi;
    }

    public void setImzatarihi(String imzatarihi)
    {
        this.imzatarihi = imzatarihi;
    }

    public int getIptalEttimi()
    {
        return iptalEttimi;
    }

    public void setIptalEttimi(int iptalEttimi)
    {
        this.iptalEttimi = iptalEttimi;
    }

    public String getIslemId()
    {
        return islemId;
    }

    public void setIslemId(String islemId)
    {
        this.islemId = islemId;
    }

    public int getPosi()
    {
        return posi;
    }

    public void setPosi(int posi)
    {
        this.posi = posi;
    }

    public String getPosWH()
    {
        return posWH;
    }

    public void setPosWH(String posWH)
    {
        this.posWH = posWH;
    }

    public String getPosXY()
    {
        return posXY;
    }

    public void setPosXY(String posXY)
    {
        this.posXY = posXY;
    }

}
