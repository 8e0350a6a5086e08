/*
 * Describes one signer's signature box on a contract template: which signer it belongs to, which
 * page it is on, and its position and size. Every field has a default, so a new instance is a
 * 100×100 box at (100,100) on page 1 for signer 1.
 */
package com.welrodor.lib.models;

/**
 * Where one signer's signature box stands on a contract template (surecMulti[].imzaci[]).
 */
public class SozlemeImzaci
{

    private int imzaci = 1;
    private int page = 1;
    private int x = 100;
    private int y = 100;
    private int w = 100;
    private int h = 100;

    public int getImzaci()
    {
        return imzaci;
    }

    public void setImzaci(int imzaci)
    {
        this.imzaci = imzaci;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getW()
    {
        return w;
    }

    public void setW(int w)
    {
        this.w = w;
    }

    public int getH()
    {
        return h;
    }

    public void setH(int h)
    {
        this.h = h;
    }

}
