/*
 * Reads a Paket package from a file path, then either renders its metadata as an HTML page or adds
 * a signature to it. The path comes from the constructor or setEypPath. openEYP loads the package
 * into the shared eyp field, and htmlOut, getUstYaziDokuman and the signing methods all work on
 * that field. htmlOut, imzaEkle and imzaEkleSurec each end by calling kapat, so after any of them
 * the package has to be opened again before further use. getImzaAl reopens the package itself in
 * update mode and returns either the stored signature bytes or a package digest, and reports which
 * one through imzaVarMi.
 */
package com.welrodor.models;

import com.welrodor.controllers.Utils;

import dpt.eYazisma.tipler.Araclar;
import dpt.eYazisma.tipler.OzetModu;
import dpt.eYazisma.tipler.Paket;
import dpt.eYazisma.tipler.PaketModu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import urn.dpt.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.dpt.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.dpt.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;
import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.dpt.eyazisma.schema.xsd.tipler.CTIletisimBilgisi;
import urn.dpt.eyazisma.schema.xsd.tipler.CTImza;
import urn.dpt.eyazisma.schema.xsd.tipler.CTKisi;
import urn.dpt.eyazisma.schema.xsd.tipler.CTOlusturan;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.IdentifierType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class EYPReader
{

    /**
     * File location of the package. openEYP, getImzaAl, nihaiOzetOlustur and imzaEkleSurec all
     * read from it, so it must be set before any of them runs.
     */
    private String eypPath = "";
    /**
     * MIME type read from the package metadata by getImzaAl. It stays "" until that call gets far
     * enough to read it.
     */
    private String eypContentHint = "";
    /**
     * Starts as an empty anonymous Paket, so the field is never null. openEYP and getImzaAl
     * replace it with a package opened from eypPath, and every other method works on whichever
     * instance is current.
     */
    private Paket eyp = new Paket(){};
    /**
     * Set to true once a path has been given through the path constructor or setEypPath. openEYP
     * does not touch it, so true does not mean the package opened. getUstYaziDokuman returns null
     * while it is false.
     */
    private boolean eypAvaiable = false;
    /**
     * Written by getImzaAl: true when the package already held a signature and the returned bytes
     * are that signature; false when the bytes are a package digest or the call failed.
     */
    private boolean imzaVarMi = false;

    /**
     * Closes the current package and turns any exception into a false result instead of throwing.
     */
    public boolean closeEypPaket()
    {
        try
        {
            eyp.kapat();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Maps a security code to the Turkish label shown in the HTML. A code without a case gives "",
     * which makes trTdOut drop the row. The code must not be null, because a switch on a null enum
     * throws NullPointerException.
     */
    private String guvenlikDerecesi(STKodGuvenlikKodu guvenlikKodu)
    {
        String str = "";
        switch (guvenlikKodu)
        {
            case OZL:
            {
                str = "Özel";
                break;
            }
            case GZL:
            {
                str = "Gizli";
                break;
            }
            case CGZ:
            {
                str = "Çok Gizli";
                break;
            }
            case HZO:
            {
                str = "Hizmete Özel";
                break;
            }
            case KSO:
            {
                str = "Kişiye Özel";
                break;
            }
            case TSD:
            {
                str = "Tasnif Dışı";
                break;
            }
            default:
            {
                str = "";
                break;
            }
        }
        return str;
    }

    /**
     * Maps an urgency code to its label; unknown codes give "", so the row is dropped. The callers
     * in htmlOut test for null before calling, because a switch on a null enum throws.
     */
    private String ivedilik(STKodIvedilik ivedilik)
    {
        String str = "";
        switch (ivedilik)
        {
            case CIV:
            {
                str = "Çok İvedi";
                break;
            }
            case GNL:
            {
                str = "Günlü";
                break;
            }
            case IVD:
            {
                str = "İvedi";
                break;
            }
            case NRM:
            {
                str = "Normal";
                break;
            }
            default:
            {
                str = "";
                break;
            }
        }
        return str;
    }

    /**
     * Only BLG and GRG have labels. Any other distribution type gives "", and trTdOut then leaves
     * the "Dağıtım Türü" row out.
     */
    private String dagitim(STKodDagitimTuru dagitimTuru)
    {
        String str = "";
        switch (dagitimTuru)
        {
            case BLG:
            {
                str = "Bilgi";
                break;
            }
            case GRG:
            {
                str = "Gereği";
                break;
            }
            default:
            {
                str = "";
                break;
            }
        }
        return str;
    }

    /**
     * Returns null when no path was given or when ustYaziAl throws. It relies on openEYP having
     * loaded the package first; otherwise the call reaches the empty initial Paket.
     */
    public InputStream getUstYaziDokuman()
    {
        InputStream ustYazi = null;
        if (eypAvaiable == true)
        {
            try
            {
                ustYazi = eyp.ustYaziAl();
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        return ustYazi;
    }

    /**
     * Turns null into "" so that the empty-value check in the trOut methods treats a missing value
     * as absent.
     */
    private String notNull(String deger)
    {
        String val = "";
        try
        {
            val = deger != null ? deger : "";
        }
        catch (Exception ex)
        {

        }
        return val;
    }

    /**
     * Unwraps a NameType to its value and gives "" when the element is missing, so the callers can
     * chain name parts without null checks.
     */
    private String notNullName(NameType ad)
    {
        String val = "";
        try
        {
            val = ad != null ? ad.getValue() : "";
        }
        catch (Exception ex)
        {

        }
        return val;
    }

    /**
     * Same unwrapping for TextType elements such as the prefix, the task and the address.
     */
    private String notNullText(TextType metin)
    {
        String val = "";
        try
        {
            val = metin != null ? metin.getValue() : "";
        }
        catch (Exception ex)
        {

        }
        return val;
    }

    /**
     * Escapes the five HTML-significant characters. For example, "a<b & 'c'" becomes "a&lt;b &amp;
     * &#39;c&#39;". Null gives "".
     */
    public static String escapeHtml(String metin)
    {
        if (metin == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(metin.length());
        for (char c : metin.toCharArray())
        {
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Same unwrapping for the IdentifierType used as the institution ID.
     */
    private String notNullID(IdentifierType kimlik)
    {
        String val = "";
        try
        {
            val = kimlik != null ? kimlik.getValue() : "";
        }
        catch (Exception ex)
        {

        }
        return val;
    }

    /**
     * Builds two rows: a blue title cell next to a spacer cell, then the value spanning both
     * columns. Only the value is escaped; the title goes in as given. For example, ("Konu", "a<b")
     * ends with "<td  colspan=2>a&lt;b</td>", and ("Konu", "") returns "". A null value is not
     * equal to "", so it still produces a row, with an empty cell through notNull.
     */
    public String trOut(String baslik, String deger)
    {
        String esas = "";
        if ("".equals(deger) == false)
        {
            esas = "<tr>"
                    + "<td bgcolor='#3366ff'><font color='white'>" + baslik + "</font></td>"
                    + "<td width='%30'> </td>"
                    + "</tr>"
                    + "<tr>"
                    + "<td  colspan=2>" + escapeHtml(notNull(deger)) + "</td>"
                    + "</tr>";
        }
        return esas;
    }

    /**
     * Same two-row layout, but the title cell spans both columns in the given colour. htmlOut uses
     * it for long values such as names, subjects and addresses.
     */
    public String trOut(String baslik, String deger, String renk)
    {
        String esas = "";
        if ("".equals(deger) == false)
        {
            esas = "<tr>"
                    + "<td bgcolor='" + renk + "'  colspan=2><font color='white'>" + baslik + "</font></td>"
                    + "</tr>"
                    + "<tr>"
                    + "<td colspan=2>" + escapeHtml(notNull(deger)) + "</td>"
                    + "</tr>";
        }
        return esas;
    }

    /**
     * Builds one row from the three location parts joined by the separator, which is not escaped.
     * ("X", "Y", "Z", "/") gives "X /Y /Z ", and ("", "Y", "") still gives " /Y / ", because empty
     * parts keep their separators.
     */
    public String trOut(String ilce, String il, String ulke, String ayrac)
    {
        String esas = "";

        // the row is left out only when all three parts are empty
        if (!("".equals(ilce) && "".equals(il) && "".equals(ulke)))
        {

            esas = "<tr>"
                    + "<td  colspan=2>" + escapeHtml(ilce) + " " + ayrac + escapeHtml(il) + " " + ayrac + escapeHtml(ulke) + " </td>"
                    + "</tr>";

        }
        return esas;
    }

    /**
     * Puts the coloured label cell and the value cell side by side on one row, for short values.
     * The row is dropped when the value is "".
     */
    public String trTdOut(String baslik, String deger, String renk)
    {
        String esas = "";
        if ("".equals(deger) == false)
        {
            esas = "<tr>"
                    + "<td bgcolor='" + renk + "'><font color='white'>" + baslik + "</font></td>"
                    + "<td>" + escapeHtml(notNull(deger)) + "</td>"
                    + "</tr>";
        }
        return esas;
    }

    /**
     * Renders the open package's metadata as one HTML page and then closes the package. Sections
     * follow a fixed order: file name, document fields, signers, creator, distribution list. Each
     * row helper returns "" for an empty value, so missing fields disappear without breaking the
     * table. All titles are constant labels written here, which is why only values pass through
     * escapeHtml.
     */
    public String htmlOut()
    {
        String html = "<table width=100%>";
        String htmlBas = "<html><header></header><body style='color:#300027'>";
        String htmlSon = "</body></html>";
        String renk = "#7993ad";
        // Signer counter shown in each numbered badge cell; it starts at 1 inside the loop and
        // stays 0 when there are no signers.
        int sira = 0;
        // The file name serves as both the link target and the link text, and it is escaped in
        // both places.
        html += "<tr>"
                + "<td bgcolor='#4e1bdf' colspan=2 align=center><font color='white'>DOSYA ADI</font></td>"
                + "</tr>"
                + "<tr>"
                + "<td align='center'  colspan=2><a href='" + escapeHtml(notNull(eyp.getUstveri().dosyaAdiAl())) + "'>" + escapeHtml(notNull(eyp.getUstveri().dosyaAdiAl())) + "</a></td>"
                + "</tr>";
        html += trOut("Belge No", notNull(eyp.getUstveri().belgeNoAl()), renk);
        html += trOut("Konu", notNull(eyp.getUstveri().konuAl().getValue()), renk);
        html += trTdOut("Tarih", Utils.calendar2String(eyp.getUstveri().tarihAl()), renk);
        html += trTdOut("Güvenlik Derecesi", guvenlikDerecesi(eyp.getUstveri().guvenlikKoduAl()), renk);
        // A null or empty signature list takes the else branch, which writes a single "İmzacı
        // Bulunamadı" row.
        List<CTImza> imzalar = eyp.getBelgeImza().imzalariAl();
        html += "<tr>"
                + "<td bgcolor='#4e1bdf'  colspan=2 align=center><font color='white'>İMZA ATANLAR</font></td>"
                + "</tr>";
        if (imzalar != null && imzalar.size() > 0)
        {
            sira = 1;
            for (CTImza imza : imzalar)
            {
                html += "<tr>";
                html += "<td colspan=2>";
                // Each signer gets a nested table, with the badge cell on the left and the
                // signer's fields on the right. The closing tags written after the fields must
                // match these openings.
                html += "<table width=100%>"
                        + "<tr>"
                        + "<td bgcolor='#1b69df' align=center valign=middle width=45><font color='white'>" + String.valueOf(sira) + "</font></td>"
                        + "<td>";
                html += "<table width=100%>";
                // The three name parts are always joined with spaces, so the string is never ""
                // and the name row appears even when every part is missing.
                html += trOut("Ad Soyad", notNullName(imza.getImzalayan().getKisi().getIlkAdi()) + " " + notNullName(imza.getImzalayan().getKisi().getIkinciAdi()) + " " + notNullName(imza.getImzalayan().getKisi().getSoyadi()), renk);
                html += trTdOut("TCKimlik No", Utils.makeTckMask(notNull(imza.getImzalayan().getTCKN())), renk);
                html += trTdOut("Görevi", notNullText(imza.getImzalayan().getGorev()), renk);
                html += trTdOut("Unvanı", notNullName(imza.getImzalayan().getKisi().getUnvan()), renk);
                html += "</table>";
                html += "</td>"
                        + "</tr>"
                        + "</table>";
                html += "</td>"
                        + "</tr>";
                sira++;
            }
        }
        else
        {
            html += "<tr>"
                    + "<td colspan=2 align=center>İmzacı Bulunamadı</td>"
                    + "</tr>";
        }
        html += "<tr>"
                + "<td bgcolor='#4e1bdf'  colspan=2 align=center><font color='white'>PAKETİ OLUŞTURAN</font></td>"
                + "</tr>";
        CTOlusturan olusturan = eyp.getUstveri().olusturanAl();
        // The creator can carry real-person, legal-entity and public-institution details. Each
        // block is shown only when its element exists and its name is non-empty, and more than one
        // block can appear. For a real person, only the first name decides.
        if (olusturan.getGercekSahis() != null && "".equals(notNullName(olusturan.getGercekSahis().getKisi().getIlkAdi())) == false)
        {
            html += trOut("Gerçek Kişi Adı Soyadı", notNullText(olusturan.getGercekSahis().getKisi().getOnEk()) + " "
                    + notNullName(olusturan.getGercekSahis().getKisi().getIlkAdi()) + " "
                    + notNullName(olusturan.getGercekSahis().getKisi().getIkinciAdi()) + " "
                    + notNullName(olusturan.getGercekSahis().getKisi().getSoyadi()) + " ", renk);
            html += trTdOut("Unvanı", notNullName(olusturan.getGercekSahis().getKisi().getUnvan()), renk);
            html += trTdOut("TC Kimlik", Utils.makeTckMask(olusturan.getGercekSahis().getTCKN()), renk);
            if (olusturan.getGercekSahis().getIletisimBilgisi() != null)
            {
                html += trOut("Adres", notNullText(olusturan.getGercekSahis().getIletisimBilgisi().getAdres()), renk);
                // Location row from the four-argument overload, which is skipped only when
                // district, province and country are all empty.
                html += trOut(notNullName(olusturan.getGercekSahis().getIletisimBilgisi().getIlce()),
                        notNullName(olusturan.getGercekSahis().getIletisimBilgisi().getIl()),
                        notNullName(olusturan.getGercekSahis().getIletisimBilgisi().getUlke()), "/");
                html += trTdOut("Eposta", notNull(olusturan.getGercekSahis().getIletisimBilgisi().getEPosta()), renk);
                html += trTdOut("Telefon", notNull(olusturan.getGercekSahis().getIletisimBilgisi().getTelefon()), renk);
                html += trTdOut("Faks", notNull(olusturan.getGercekSahis().getIletisimBilgisi().getFaks()), renk);
                html += trTdOut("Web Adresi", notNull(olusturan.getGercekSahis().getIletisimBilgisi().getWebAdresi()), renk);
            }
        }
        if (olusturan.getTuzelSahis() != null && "".equals(notNullName(olusturan.getTuzelSahis().getAdi())) == false)
        {
            html += trOut("Tüzel Kuruluş Adı", notNullName(olusturan.getTuzelSahis().getAdi()), renk);
            html += trOut("Kurum ID", notNullID(olusturan.getTuzelSahis().getId()), renk);
            if (olusturan.getTuzelSahis().getIletisimBilgisi() != null)
            {
                html += trOut("Adres", notNullText(olusturan.getTuzelSahis().getIletisimBilgisi().getAdres()), renk);
                html += trOut(notNullName(olusturan.getTuzelSahis().getIletisimBilgisi().getIlce()),
                        notNullName(olusturan.getTuzelSahis().getIletisimBilgisi().getIl()),
                        notNullName(olusturan.getTuzelSahis().getIletisimBilgisi().getUlke()), "/");
                html += trTdOut("Eposta", notNull(olusturan.getTuzelSahis().getIletisimBilgisi().getEPosta()), renk);
                html += trTdOut("Telefon", notNull(olusturan.getTuzelSahis().getIletisimBilgisi().getTelefon()), renk);
                html += trTdOut("Faks", notNull(olusturan.getTuzelSahis().getIletisimBilgisi().getFaks()), renk);
                html += trTdOut("Web Adresi", notNull(olusturan.getTuzelSahis().getIletisimBilgisi().getWebAdresi()), renk);
            }
        }
        if (olusturan.getKurumKurulus() != null && "".equals(notNullName(olusturan.getKurumKurulus().getAdi())) == false)
        {
            html += trOut("Kamu Kurum Adı", notNullName(olusturan.getKurumKurulus().getAdi()), renk);
            html += trTdOut("Kurum KKK", notNull(olusturan.getKurumKurulus().getKKK()), renk);
            if (olusturan.getKurumKurulus().getIletisimBilgisi() != null)
            {
                html += trOut("Adres", notNullText(olusturan.getKurumKurulus().getIletisimBilgisi().getAdres()), renk);
                html += trOut(notNullName(olusturan.getKurumKurulus().getIletisimBilgisi().getIlce()),
                        notNullName(olusturan.getKurumKurulus().getIletisimBilgisi().getIl()),
                        notNullName(olusturan.getKurumKurulus().getIletisimBilgisi().getUlke()), "/");
                html += trTdOut("Eposta", notNull(olusturan.getKurumKurulus().getIletisimBilgisi().getEPosta()), renk);
                html += trTdOut("Telefon", notNull(olusturan.getKurumKurulus().getIletisimBilgisi().getTelefon()), renk);
                html += trTdOut("Faks", notNull(olusturan.getKurumKurulus().getIletisimBilgisi().getFaks()), renk);
                html += trTdOut("Web Adresi", notNull(olusturan.getKurumKurulus().getIletisimBilgisi().getWebAdresi()), renk);
            }
        }
        html += "<tr>"
                + "<td bgcolor='#4e1bdf'  colspan=2 align=center><font color='white'>DAĞITIM LİSTESİ</font></td>"
                + "</tr>";
        // Recipients are numbered from 1. The counter advances for every entry, even one with none
        // of the three party elements, and such an entry shows only its "n. Alıcı" header.
        List<CTDagitim> dagitimlar = eyp.getUstveri().dagitimlariAl();
        int aliciSira = 1;
        for (CTDagitim dagitim : dagitimlar)
        {
            html += "<tr>"
                    + "<td bgcolor='#1b69df' colspan=2 align=center><font color='white'>" + String.valueOf(aliciSira) + ". Alıcı</font></td>"
                    + "</tr>";
            // The three party types are tested one by one, so an entry holding several of them
            // gets one block each, and every block repeats the type, urgency and distribution
            // rows.
            if (dagitim.getGercekSahis() != null)
            {
                html += trTdOut("Alıcı Türü", "Gerçek Kişi", renk);
                // A missing urgency becomes "" here instead of reaching the switch, and the row is
                // dropped.
                html += trTdOut("İvedilik", dagitim.getIvedilik() != null ? ivedilik(dagitim.getIvedilik()) : "", renk);
                html += trTdOut("Dağıtım Türü", dagitim(dagitim.getDagitimTuru()), renk);
                html += trOut("Adı Soyadı",
                        notNullText(dagitim.getGercekSahis().getKisi().getOnEk()) + " "
                        + notNullName(dagitim.getGercekSahis().getKisi().getIlkAdi()) + " "
                        + notNullName(dagitim.getGercekSahis().getKisi().getIkinciAdi()) + " "
                        + notNullName(dagitim.getGercekSahis().getKisi().getSoyadi()) + " ", renk);
                html += trTdOut("Unvanı", notNullName(dagitim.getGercekSahis().getKisi().getUnvan()), renk);
                html += trTdOut("TC Kimlik", Utils.makeTckMask(dagitim.getGercekSahis().getTCKN()), renk);
                if (dagitim.getGercekSahis().getIletisimBilgisi() != null)
                {
                    html += trOut("Adres", notNullText(dagitim.getGercekSahis().getIletisimBilgisi().getAdres()), renk);
                    html += trOut(notNullName(dagitim.getGercekSahis().getIletisimBilgisi().getIlce()),
                            notNullName(dagitim.getGercekSahis().getIletisimBilgisi().getIl()),
                            notNullName(dagitim.getGercekSahis().getIletisimBilgisi().getUlke()), "/");
                    html += trTdOut("Eposta", notNull(dagitim.getGercekSahis().getIletisimBilgisi().getEPosta()), renk);
                    html += trTdOut("Telefon", notNull(dagitim.getGercekSahis().getIletisimBilgisi().getTelefon()), renk);
                    html += trTdOut("Faks", notNull(dagitim.getGercekSahis().getIletisimBilgisi().getFaks()), renk);
                    html += trTdOut("Web Adresi", notNull(dagitim.getGercekSahis().getIletisimBilgisi().getWebAdresi()), renk);
                }
            }
            if (dagitim.getTuzelSahis() != null)
            {
                html += trTdOut("Alıcı Türü", "Tüzel Kuruluş", renk);
                html += trTdOut("İvedilik", dagitim.getIvedilik() != null ? ivedilik(dagitim.getIvedilik()) : "", renk);
                html += trTdOut("Dağıtım Türü", dagitim(dagitim.getDagitimTuru()), renk);
                html += trOut("Tüzel Kuruluş Adı", notNullName(dagitim.getTuzelSahis().getAdi()), renk);
                html += trTdOut("Kurum ID", notNullID(dagitim.getTuzelSahis().getId()), renk);
                if (dagitim.getTuzelSahis().getIletisimBilgisi() != null)
                {
                    html += trOut("Adres", notNullText(dagitim.getTuzelSahis().getIletisimBilgisi().getAdres()), renk);
                    html += trOut(notNullName(dagitim.getTuzelSahis().getIletisimBilgisi().getIlce()),
                            notNullName(dagitim.getTuzelSahis().getIletisimBilgisi().getIl()),
                            notNullName(dagitim.getTuzelSahis().getIletisimBilgisi().getUlke()), "/");
                    html += trTdOut("Eposta", notNull(dagitim.getTuzelSahis().getIletisimBilgisi().getEPosta()), renk);
                    html += trTdOut("Telefon", notNull(dagitim.getTuzelSahis().getIletisimBilgisi().getTelefon()), renk);
                    html += trTdOut("Faks", notNull(dagitim.getTuzelSahis().getIletisimBilgisi().getFaks()), renk);
                    html += trTdOut("Web Adresi", notNull(dagitim.getTuzelSahis().getIletisimBilgisi().getWebAdresi()), renk);
                }
            }
            if (dagitim.getKurumKurulus() != null)
            {
                html += trTdOut("Alıcı Türü", "Kamu Kurumu", renk);
                html += trTdOut("İvedilik", dagitim.getIvedilik() != null ? ivedilik(dagitim.getIvedilik()) : "", renk);
                html += trTdOut("Dağıtım Türü", dagitim(dagitim.getDagitimTuru()), renk);
                html += trOut("Kamu Kurum Adı", notNullName(dagitim.getKurumKurulus().getAdi()), renk);
                html += trTdOut("Kurum KKK", notNull(dagitim.getKurumKurulus().getKKK()), renk);
                if (dagitim.getKurumKurulus().getIletisimBilgisi() != null)
                {
                    html += trOut("Adres", notNullText(dagitim.getKurumKurulus().getIletisimBilgisi().getAdres()), renk);
                    html += trOut(notNullName(dagitim.getKurumKurulus().getIletisimBilgisi().getIlce()),
                            notNullName(dagitim.getKurumKurulus().getIletisimBilgisi().getIl()),
                            notNullName(dagitim.getKurumKurulus().getIletisimBilgisi().getUlke()), "/");
                    html += trTdOut("Eposta", notNull(dagitim.getKurumKurulus().getIletisimBilgisi().getEPosta()), renk);
                    html += trTdOut("Telefon", notNull(dagitim.getKurumKurulus().getIletisimBilgisi().getTelefon()), renk);
                    html += trTdOut("Faks", notNull(dagitim.getKurumKurulus().getIletisimBilgisi().getFaks()), renk);
                    html += trTdOut("Web Adresi", notNull(dagitim.getKurumKurulus().getIletisimBilgisi().getWebAdresi()), renk);
                }
            }
            aliciSira++;
        }
        html += "</table>";
        // Closes the package once rendering is done. Close errors are ignored so the HTML is still
        // returned, but the package has to be reopened before it is used again.
        try
        {
            eyp.kapat();
        }
        catch (Exception ex)
        {

        }
        // The page header and footer are added only here, around the finished table.
        return htmlBas + html + htmlSon;
    }

    /**
     * Leaves the path as "" and eypAvaiable false, so setEypPath has to be called before the
     * package can be used.
     */
    public EYPReader()
    {

    }

    /**
     * Stores the path and marks it available without opening anything; openEYP still has to be
     * called.
     */
    public EYPReader(String path)
    {
        this.eypPath = path;
        eypAvaiable = true;
    }

    /**
     * Opens the package at eypPath in PaketModu.Ac mode into eyp. On failure it prints the
     * exception message to standard output and returns false, and the previous eyp stays in place.
     */
    public boolean openEYP()
    {
        try
        {
            eyp = Paket.ac(getEypPath(), PaketModu.Ac);
            return true;
        }
        catch (Exception e)
        {
            System.out.println("com.welrodor.controller.eYazismaPaketi.CoreuNihaiOzeteEkle()" + e.getMessage());
            return false;
        }
    }

    /**
     * Builds a signer from the certificate's name parts, email and TCKN and adds it to the
     * document's signature list. It then runs belgeImzaOlustur, adds the raw signature bytes, runs
     * nihaiOzetOlustur and calls kapat, in that order. The signer entry is added before
     * belgeImzaOlustur runs. Any exception returns false and skips the remaining steps, kapat
     * included. The package must already be open through openEYP.
     */
    public boolean imzaEkle(byte[] imzaVerisi, ESertifika sertifika)
    {
        try
        {
            CTImza imza = new CTImza();
            CTGercekSahis sahis = new CTGercekSahis();
            CTKisi imzaci = new CTKisi();
            NameType ad = new NameType();
            ad.setValue(sertifika.getParcaAd());
            imzaci.setIlkAdi(ad);
            ad = new NameType();
            ad.setValue(sertifika.getParcaIkinciAd());
            imzaci.setIkinciAdi(ad);
            ad = new NameType();
            ad.setValue(sertifika.getParcaSoyad());
            imzaci.setSoyadi(ad);
            sahis.setKisi(imzaci);
            CTIletisimBilgisi iletisim = new CTIletisimBilgisi();
            iletisim.setEPosta(sertifika.getEmail());
            sahis.setIletisimBilgisi(iletisim);
            sahis.setTCKN(sertifika.getTcKimlikNo());

            // The signer element now holds the person built from the certificate; only this
            // element is added to the package, by the next call.
            imza.setImzalayan(sahis);
            eyp.getBelgeImza().imzaEkle(imza);
            eyp.belgeImzaOlustur();
            eyp.imzaEkle(imzaVerisi);
            eyp.nihaiOzetOlustur();
            eyp.kapat();
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * Runs the same steps as imzaEkle. After kapat it reads the whole file at eypPath and returns
     * its bytes; if any step throws, it returns null. The file is read only once kapat has run.
     */
    public byte[] imzaEkleSurec(byte[] imzaVerisi, ESertifika sertifika)
    {
        try
        {
            CTImza imza = new CTImza();
            CTGercekSahis sahis = new CTGercekSahis();
            CTKisi imzaci = new CTKisi();
            NameType ad = new NameType();
            ad.setValue(sertifika.getParcaAd());
            imzaci.setIlkAdi(ad);
            ad = new NameType();
            ad.setValue(sertifika.getParcaIkinciAd());
            imzaci.setIkinciAdi(ad);
            ad = new NameType();
            ad.setValue(sertifika.getParcaSoyad());
            imzaci.setSoyadi(ad);
            sahis.setKisi(imzaci);
            CTIletisimBilgisi iletisim = new CTIletisimBilgisi();
            iletisim.setEPosta(sertifika.getEmail());
            sahis.setIletisimBilgisi(iletisim);
            sahis.setTCKN(sertifika.getTcKimlikNo());
            imza.setImzalayan(sahis);
            eyp.getBelgeImza().imzaEkle(imza);
            eyp.belgeImzaOlustur();
            eyp.imzaEkle(imzaVerisi);
            eyp.nihaiOzetOlustur();
            eyp.kapat();
            File sourceFile = new File(this.eypPath);
            return FileUtils.readFileToByteArray(sourceFile);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Reopens the package from eypPath and returns one of two kinds of bytes: the existing
     * signature when the document has one, or otherwise the package digest, computed after this
     * class's nihaiOzetOlustur has added the core-part hash. Callers tell the two apart through
     * isImzaVarMi. Both paths also record the package's MIME type in eypContentHint.
     */
    public byte[] getImzaAl()
    {
        byte[] toReturn;
        try {

            // Replaces whatever eyp held with a package opened in Guncelle mode; the earlier
            // instance is not closed here.
            eyp = Paket.ac(getEypPath(), PaketModu.Guncelle);
            if (eyp.belgeImzaAl() != null) {

                eypContentHint = eyp.getUstveri().mimeTuruAl();

                setImzaVarMi(true);
                toReturn = IOUtils.toByteArray(
                        eyp.imzaAl()
                );
            } else {
                // Calls this class's nihaiOzetOlustur, not the package's, so the core part is
                // hashed from the file before the digest is checked below.
                nihaiOzetOlustur();
                eypContentHint = eyp.getUstveri().mimeTuruAl();

                setImzaVarMi(false);
                // Both digest objects must be present. If either is missing, null is returned with
                // imzaVarMi false, the same as the exception path, so a null result alone does not
                // say which happened.
                if (eyp.getNihaiOzet() != null && eyp.nihaiOzetAl() != null) {

                    toReturn = IOUtils.toByteArray(
                            eyp.paketOzetiAl()
                    );
                } else {
                    toReturn = null;
                }
            }

            return toReturn;
        } catch (Exception e) {
            System.out.println("com.welrodor.models.EYPReader.getPaketOzet()" + e.getMessage());

            setImzaVarMi(false);

            return null;
        }
    }

    /**
     * Computes a SHA-256 hash of the core part by reading the package file as a plain zip stream,
     * separate from eyp. It adds that hash to the final digest under the core part URI and then
     * has the package build the final digest. eyp must already be open on the same file, because
     * the URI and the digest object come from it. Every failure, including a missing core part, is
     * swallowed, so the caller gets no signal.
     */
    public void nihaiOzetOlustur() {

        ZipInputStream zZipGiris = null;
        try {
            zZipGiris =
                    new ZipInputStream(
                            new FileInputStream(getEypPath())
                    );

            String corePartUri = eyp.GetCorePartUri();

            ZipEntry zEntry = null;
            String entryName = null;

            // scan the package entries until the core part is found
            do {
                // getNextEntry returns null at the end of the archive, which ends the scan without
                // a match.
                zEntry = zZipGiris.getNextEntry();
                if (zEntry == null)
                    break;

                entryName = zEntry.getName();
                // Adds a leading "/" so the entry name can be compared, ignoring case, with the
                // URI from GetCorePartUri. For example, "a/b.xml" becomes "/a/b.xml", and a name
                // already starting with "/" is kept as it is.
                entryName = entryName.substring(0, 1).equalsIgnoreCase("/") == false ? "/" + entryName : entryName;

            } while (zEntry == null || entryName.equalsIgnoreCase(corePartUri) == false);
            // Reached only when the archive ran out of entries before the core part was found.
            if (zEntry == null) {
                throw (new Exception("Core.xml bulunamadı."));
            }
            // After getNextEntry the stream is positioned at the start of the matching entry's
            // data, so the hash covers only that entry's uncompressed bytes.
            byte[] ozetDegeri = Araclar.ozetHesapla(zZipGiris, OzetModu.SHA256);
            eyp.getNihaiOzet().ekle(
                    OzetModu.SHA256,
                    ozetDegeri,
                    new URI(corePartUri)
            );

            eyp.nihaiOzetOlustur();
        } catch (Exception e) {

        } finally {
            // Runs whether the scan succeeded or not, so the file handle is released; close errors
            // are ignored.
            if (zZipGiris != null)
                try {
                    zZipGiris.close();
                    zZipGiris = null;
                } catch (Exception ey) {
                }
        }
    }

    public String getEypPath() {
        return eypPath;
    }

    /**
     * Marks the path available even when it is "" or does not exist; nothing is opened here.
     */
    public void setEypPath(String eypPath) {
        this.eypPath = eypPath;
        this.eypAvaiable = true;
    }

    public Paket getEyp() {
        return eyp;
    }

    /**
     * Replaces the package without closing the previous one and without changing eypAvaiable.
     */
    public void setEyp(Paket eyp) {
        this.eyp = eyp;
    }

    public boolean isEypAvaiable() {
        return eypAvaiable;
    }

    public boolean isImzaVarMi() {
        return imzaVarMi;
    }

    public void setImzaVarMi(boolean imzaVarMi) {
        this.imzaVarMi = imzaVarMi;
    }

    /**
     * Returns "" until getImzaAl has read the MIME type from the package metadata.
     */
    public String getEypContentHint() {
        return eypContentHint;
    }

    public void setEypContentHint(String eypContentHint) {
        this.eypContentHint = eypContentHint;
    }
}
