/*
 * Static helpers for a signing desktop app: converting text and numbers to its enums, formatting
 * dates, reading UUID timestamps, Base64, hex and AES decoding, file I/O, and reading JSON with
 * defaults. getStr2Surec is the largest path: it turns a process JSON string into a SurecTanim,
 * using the jsonGet* and config*Read helpers for fields that may be missing or out of range. None
 * of the methods keep state between calls; each date formatter is built fresh on every call. Most
 * helpers return a fallback ("", null, 0, -1, false or "{}") on failure instead of throwing, so
 * callers must check for that value.
 */
package com.welrodor.lib.tools;

import com.fasterxml.uuid.Generators;
import com.welrodor.lib.models.SftpTanim;
import com.welrodor.lib.models.SozlemeImzaci;
import com.welrodor.lib.models.SozlesmeTemp;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureType;

public class Utils {

    public static final String MYPROJECT = "v3 eSignBox Desktop App";

    /**
     * str2SignPurpose recognizes only ten of these names; SUREC_*, MANUEL_PDF, EYP and the others
     * can only be set directly in code, never parsed from text.
     */
    public static enum SignPurpose {
        LOGIN, CADESATTACHED, CADESDETACHED, KEP, PDFSIGN, ORIGINALFAX, ERECETE, MANUEL_PDF, MANUEL_CADES, MANUEL_EYP, SUREC_PDF, SUREC_CADES, PDFIYS, SUREC_EYP, EYP, NONE
    }

    public static enum CommitmentType {
        APPROVAL, CREATION, DELIVERY, RECEIPT, SENDER, ORIGIN, NONE
    }

    public static enum CertificateType { 
        TimeStampingCertificate,CACertificate,OCSPSigningCertificate,QualifiedCertificate,
        SelfIssued,MaliMuhurCertificate, None
    }

    /**
     * Maps a selection index to a commitment type: 0 APPROVAL, 1 RECEIPT, 2 SENDER, 3 CREATION, 4
     * ORIGIN. Any other index, including negatives, gives NONE, and DELIVERY can never come out of
     * this method.
     */
    public static CommitmentType manuelConvertCommitmentType(int seleted) {
        CommitmentType sonuc = CommitmentType.NONE;
        switch (seleted) {
            case 0:
                sonuc = CommitmentType.APPROVAL;
                break;
            case 1:
                sonuc = CommitmentType.RECEIPT;
                break;
            case 2:
                sonuc = CommitmentType.SENDER;
                break;
            case 3:
                sonuc = CommitmentType.CREATION;
                break;
            case 4:
                sonuc = CommitmentType.ORIGIN;
                break;
        }
        return sonuc;
    }

    /**
     * Uses the JVM default time zone, unlike calendarToString, which pins Istanbul time. A null
     * date throws, because nothing here catches it.
     */
    public static String date2String(Date dt) {
        SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return format1.format(dt);
    }

    /* UUID RELATED FUNC */
    public static UUID generateUUID() {
        // Produces a time-based (version 1) UUID, the only kind whose timestamp uuidToDate and the
        // uuidDateLessThan overloads can read.
        return Generators.timeBasedGenerator().generate();
    }

    public static SignPurpose str2SignPurpose(String val) {
        // toUpperCase uses the default locale, so under a Turkish locale "login" becomes "LOGİN"
        // with a dotted capital I; the replace maps that back to "I" so the case labels still
        // match. A null val throws NullPointerException.
        val = val.toUpperCase();
        val = val.replace("İ", "I");
        SignPurpose sonuc;
        switch (val) {
            case "LOGIN":
                sonuc = SignPurpose.LOGIN;
                break;
            case "CADESATTACHED":
                sonuc = SignPurpose.CADESATTACHED;
                break;
            case "CADESDETACHED":
                sonuc = SignPurpose.CADESDETACHED;
                break;
            case "KEP":
                sonuc = SignPurpose.KEP;
                break;
            case "PDFSIGN":
                sonuc = SignPurpose.PDFSIGN;
                break;
            case "MANUEL_CADES":
                sonuc = SignPurpose.MANUEL_CADES;
                break;
            case "MANUEL_EYP":
                sonuc = SignPurpose.MANUEL_EYP;
                break;
            case "ORIGINALFAX":
                sonuc = SignPurpose.ORIGINALFAX;
                break;
            case "ERECETE":
                sonuc = SignPurpose.ERECETE;
                break;
            case "PDFIYS":
                sonuc = SignPurpose.PDFIYS;
                break;
            default:
                sonuc = SignPurpose.NONE;
                break;
        }
        return sonuc;
    }

    /**
     * Decodes Base64 text to a UTF-8 string and returns "" on any failure, such as null input;
     * base64Decode is the same but returns null instead.
     */
    public static String base64Decode2Txt(String base64file) {
        try {
            return new String(Base64.decodeBase64(base64file.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns 0 for null or non-numeric text, so callers can't tell a failed parse from an actual
     * "0".
     */
    public static long strTolong(String val) {
        try {
            return Long.parseLong(val);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Same locale handling as str2SignPurpose: "receipt" upper-cases to "RECEİPT" under a Turkish
     * locale and is mapped back to "RECEIPT". Unknown text gives NONE.
     */
    public static CommitmentType str2CommitmentType(String commitment) {
        commitment = commitment.toUpperCase();
        commitment = commitment.replace("İ", "I");
        CommitmentType sonuc;
        switch (commitment) {
            case "APPROVAL":
                sonuc = CommitmentType.APPROVAL;
                break;
            case "CREATION":
                sonuc = CommitmentType.CREATION;
                break;
            case "DELIVERY":
                sonuc = CommitmentType.DELIVERY;
                break;
            case "RECEIPT":
                sonuc = CommitmentType.RECEIPT;
                break;
            case "SENDER":
                sonuc = CommitmentType.SENDER;
                break;
            case "ORIGIN":
                sonuc = CommitmentType.ORIGIN;
                break;
            default:
                sonuc = CommitmentType.NONE;
                break;
        }
        return sonuc;
    }

    /**
     * Treats metin as hex-encoded ciphertext and saltKey's UTF-8 bytes as the raw AES key, so the
     * key must be 16, 24 or 32 bytes or init fails. Bad hex, a wrong key or bad padding all end in
     * the catch, and the method returns "".
     */
    public static String decryptStringInputHEX(String metin, String saltKey) {
        String sonuc = "";
        try {
            byte[] bb = Hex.decodeHex(metin.toCharArray());
            Key aesKey = new SecretKeySpec(saltKey.getBytes("UTF-8"), "AES");
            // The plain "AES" transformation leaves mode and padding to the provider defaults, so
            // whatever encrypts this data must use the same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            // decrypt the text
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            sonuc = new String(cipher.doFinal(bb), "UTF-8");
        } catch (Exception e) {
        }
        return sonuc;
    }

    public static String base64Decode(String base64file) {
        try {
            return new String(Base64.decodeBase64(base64file.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds a new array on every call, so a caller can clear its copy after use without affecting
     * later calls.
     */
    public static char[] getKeyPassword() {
        return new char[]{'c', 'h', 'a', 'n', 'g', 'e', 'm', 'e'};
    }

    /**
     * The checks run in a fixed order and the first match wins: a certificate that is both
     * qualified and a CA reports QualifiedCertificate. None is returned only when no check
     * matches.
     */
    public static CertificateType getCertificateType(ECertificate crt) {
        CertificateType sonuc = CertificateType.None;
        if (crt.isQualifiedCertificate()) {
            sonuc = CertificateType.QualifiedCertificate;
        } else if (crt.isCACertificate()) {
            sonuc = CertificateType.CACertificate;
        } else if (crt.isMaliMuhurCertificate()) {
            sonuc = CertificateType.MaliMuhurCertificate;
        } else if (crt.isOCSPSigningCertificate()) {
            sonuc = CertificateType.OCSPSigningCertificate;
        } else if (crt.isSelfIssued()) {
            sonuc = CertificateType.SelfIssued;
        } else if (crt.isTimeStampingCertificate()) {
            sonuc = CertificateType.TimeStampingCertificate;
        }
        return sonuc;
    }

    /**
     * True when less than the given number of minutes has passed since previous, for example
     * minute = 5 gives a limit of 300000 ms. A date in the future gives a negative duration, so it
     * also returns true.
     */
    public static boolean uuidDateLessThan(Date previous, int minute) {
        long MAX_DURATION = TimeUnit.MILLISECONDS.convert(minute, TimeUnit.MINUTES);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Long duration = cal.getTime().getTime() - previous.getTime();
        return duration < MAX_DURATION;
    }

    //uuid date less than
    public static boolean uuidDateLessThan(UUID uuid, int minute) {
        Date previous = uuidToDate(uuid);
        long MAX_DURATION = TimeUnit.MILLISECONDS.convert(minute, TimeUnit.MINUTES);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Long duration = cal.getTime().getTime() - previous.getTime();
        return duration < MAX_DURATION;
    }

    //uuid date lessThan String
    public static boolean uuidDateLessThan(String uuidA, int minute) {
        try {
            UUID uuid = UUID.fromString(uuidA);
            Date previous = uuidToDate(uuid);
            long MAX_DURATION = TimeUnit.MILLISECONDS.convert(minute, TimeUnit.MINUTES);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            Long duration = cal.getTime().getTime() - previous.getTime();
            return duration < MAX_DURATION;
        } catch (Exception ex) {
            return false;
        }
    }

    //uuid to Date
    public static Date uuidToDate(UUID uuid) {
        // The UUID timestamp counts 100-nanosecond intervals from the UUID epoch. Subtracting the
        // constant moves it to the Unix epoch, and dividing by 10000 turns 100 ns units into
        // milliseconds for Date.
        return new Date((uuid.timestamp() - NUM_100NS_INTERVALS_SINCE_UUID_EPOCH) / 10000);
    }

    static final long NUM_100NS_INTERVALS_SINCE_UUID_EPOCH = 0x01b21dd213814000L;

    //calendar 2 string
    public static String calendarToString(Calendar cal) {
        if (cal != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
            return formatter.format(cal.getTime());
        }
        return "";
    }

    /**
     * Date only, in the default time zone; a null calendar causes a NullPointerException that the
     * catch turns into "".
     */
    public static String calendar2String(Calendar dt) {
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
            return format1.format(dt.getTime());
        } catch (Exception ex) {
            return "";
        }
    }

    //Istanbul saat dilimine gore Calendar
    public static Calendar getNow() {
        // Same instant as Calendar.getInstance; setting the zone only changes which local fields
        // get, such as HOUR_OF_DAY, report.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        return cal;
    }

    public static String null2String(String value) {
        return (value != null) ? value : "";
    }

    /**
     * Returns -1 on any parse failure, so an input of "-1" and invalid input give the same result.
     */
    public static int str2Int(String val) {
        try {
            return Integer.valueOf(val);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Case-insensitive: "TRUE" and "True" give true, and any other text or null gives false.
     */
    public static boolean str2Bool(String value) {
        try {
            return "true".equals(value.toLowerCase());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only the exact text "1" gives true; lowercasing has no effect on digits.
     */
    public static boolean str2BoolInt(String value) {
        try {
            return "1".equals(value.toLowerCase());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Decodes %XX escapes and turns '+' into a space. Malformed input such as "%zz" makes the
     * decoder throw, and the original text comes back unchanged.
     */
    public static String urlDecode(String val) {
        try {
            return URLDecoder.decode(val, StandardCharsets.UTF_8.displayName());
        } catch (Exception ex) {
            return val;
        }
    }

    public static byte[] base64DecodeByte(String base64file) {
        try {
            return Base64.decodeBase64(base64file.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Maps a process type code to a sign type number: 0, 2, 8, 9 and 12 give 1; 1, 3 and 7 give 3;
     * 4, 5, 6 and 13 give 2; 10 gives 4; 11 gives 5. Any other code, including negatives, keeps
     * the starting value 1.
     */
    public static int surecTuru2SignType(int turu) {
        int sonuc = 1;
        switch (turu) {
            case 0:
            case 2:
            case 8:
            case 9:
                sonuc = 1;
                break;
            case 1:
            case 3:
            case 7:
                sonuc = 3;
                break;
            case 4:
            case 5:
            case 6:
            case 13:
                sonuc = 2;
                break;
            case 10:
                sonuc = 4;
                break;
            case 11:
                sonuc = 5;
                break;
            case 12:
                sonuc = 1;
                break;

        }
        return sonuc;
    }

    //convert Date to Calendar
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Returns def when js is null or lacks the key. A key that is present but holds a value
     * org.json can't convert still throws JSONException; the same holds for the three helpers
     * below.
     */
    public static String jsonGetString(JSONObject js, String title, String def) {
        return (js != null && js.has(title)) ? js.getString(title) : def;
    }

    public static boolean jsonGetBoolean(JSONObject js, String title, boolean def) {
        return (js != null && js.has(title)) ? js.getBoolean(title) : def;
    }

    public static int jsonGetInt(JSONObject js, String title, int def) {
        return (js != null && js.has(title)) ? js.getInt(title) : def;
    }

    public static JSONObject jsonGetJSONObject(JSONObject js, String title, JSONObject def) {
        // The cast throws ClassCastException when the key holds something other than an object,
        // for example an array.
        return (js != null && js.has(title)) ? (JSONObject) js.get(title) : def;
    }

    //surec String to surec
    public static SurecTanim getStr2Surec(String str) {
        // Null or empty input returns a SurecTanim with only its constructor defaults. If parsing
        // throws JSONException partway, the fields set before the failure keep their values and
        // the partly filled object is still returned. Casts that fail, such as a non-array
        // surecMulti, are not caught and propagate to the caller.
        SurecTanim sc = new SurecTanim();
        if (str == null || "".equals(str)) {
            return sc;
        }
        try {

            JSONObject js = new JSONObject(str);
            sc.setEncryptFile(js.has("encryptFile") ? js.getBoolean("encryptFile") : false);
            sc.setEncryptN(js.has("encryptN") ? str2Str(js.getString("encryptN")) : "");
            sc.setFilePath(js.has("filePath") ? str2Str(js.getString("filePath")) : "");
            sc.setFileType(js.has("fileType") ? str2Str(js.getString("fileType")) : "");
            sc.setImzaAmaciTuru(js.has("imzaAmaciTuru") ? js.getInt("imzaAmaciTuru") : -1);
            sc.setImzaIptalMi(js.has("imzaIptalMi") ? js.getInt("imzaIptalMi") : -1);
            sc.setImzaTamamlandimi(js.has("imzaTamamlandimi") ? js.getInt("imzaTamamlandimi") : -1);
            sc.setListOrder(js.has("listOrder") ? js.getInt("listOrder") : -1);
            sc.setMailGonder(js.has("mailGonder") ? js.getBoolean("mailGonder") : false);
            sc.setMailSMSGonder(js.has("mailSMSGonder") ? js.getBoolean("mailSMSGonder") : false);
            sc.setOrgfileName(js.has("orgfileName") ? str2Str(js.getString("orgfileName")) : "");
            sc.setSurecAdi(js.has("surecAdi") ? str2Str(js.getString("surecAdi")) : "");
            sc.setSurecInfo(js.has("surecInfo") ? str2Str(js.getString("surecInfo")) : "");
            sc.setSurecSonu(js.has("surecSonu") ? js.getInt("surecSonu") : -1);
            sc.setSurecSonuBanka(js.has("surecSonuBanka") ? js.getInt("surecSonuBanka") : -1);
            sc.setSurecIptalDesc(js.has("surecIptalDesc") ? js.getString("surecIptalDesc") : "");
            sc.setReferansKod(js.has("referansKod") ? js.getString("referansKod") : "");
            sc.setCadesPdf(js.has("cadesPdf") ? js.getBoolean("cadesPdf") : false);
            sc.setDisErisim(js.has("disErisim") ? js.getInt("disErisim") : 0);
            sc.setEkAlan(js.has("ekAlan") ? js.getInt("ekAlan") : 0);
            // ekAlan is kept only when the original file name ends in a pdf extension (any case)
            // and cadesPdf is false. For example, orgfileName "sozlesme.docx" forces it to 0. This
            // check relies on orgfileName having been set above.
            if (!"PDF".equals(FilenameUtils.getExtension(sc.getOrgfileName()).toUpperCase())) {
                sc.setEkAlan(0);
            }

            if (sc.isCadesPdf()) {
                sc.setEkAlan(0);
            }

            sc.setEkAlanStr(js.has("ekAlanStr") ? js.getString("ekAlanStr") : "");
            sc.setLang(js.has("lang") ? js.getString("lang") : "tr");
            sc.setAutoInc(js.has("autoInc") ? js.getInt("autoInc") : 0);
            sc.setDisSurec(jsonGetBoolean(js, "disSurec", false));
            sc.setSurecSonuKep(jsonGetString(js, "surecSonuKep", ""));
            sc.setGuid(js.has("guid") ? str2Str(js.getString("guid")) : "");
            sc.setRastgeleImzaci(js.has("rastgeleImzaci") ? js.getBoolean("rastgeleImzaci") : false);
            sc.setSurecTanimFileName(js.has("surecTanimFileName") ? js.getString("surecTanimFileName") : "");
            // configIntRead replaces out-of-range values with the default, so siraliImza 150
            // becomes 0.
            sc.setSiraliImza(configIntRead(js, "siraliImza", 0, 0, 100));
            sc.setDepartman(js.has("departman") ? js.getString("departman") : "");

            sc.setMultiFile(js.has("multiFile") ? js.getBoolean("multiFile") : false);
            sc.setMultiFilelist(js.has("multiFilelist") ? js.getString("multiFilelist") : "");
            sc.setMultiFileStatus(js.has("multiFileStatus") ? js.getBoolean("multiFileStatus") : false);
            sc.setMultiFileUser(js.has("multiFileUser") ? js.getString("multiFileUser") : "");
            sc.setUserFillEnable(js.has("userFillEnable") ? js.getBoolean("userFillEnable") : false);
            sc.setUserFill(js.has("userFill") ? js.getString("userFill") : "");
            sc.setUserFillMulti(js.has("userFillMulti") ? js.getString("userFillMulti") : "");
            sc.setUserFillCount(configIntRead(js, "userFillCount", 0, 0, 10000));
            sc.setCustomLabel(js.has("customLabel") ? js.getString("customLabel") : "");
            sc.setUseCustomLabel(js.has("useCustomLabel") ? js.getBoolean("useCustomLabel") : false);
            sc.setSurecMultiEnable(js.has("surecMultiEnable") ? js.getBoolean("surecMultiEnable") : false);
            sc.setFinallyCompanySign(js.has("finallyCompanySign") ? js.getBoolean("finallyCompanySign") : false);
            LinkedList<SozlesmeTemp> surecMulti = new LinkedList<SozlesmeTemp>();
            // An empty string in surecMulti is treated like a missing key. Any other non-array
            // value fails the cast below.
            if (js.has("surecMulti") && !"".equals(js.get("surecMulti"))) {
                JSONArray surecMultiJson = (JSONArray) js.get("surecMulti");
                for (Object elem : surecMultiJson) {
                    JSONObject templateJson = (JSONObject) elem;
                    SozlesmeTemp template = new SozlesmeTemp();
                    template.setFileDesc(configStrRead(templateJson, "fileDesc", ""));
                    template.setFileName(configStrRead(templateJson, "fileName", ""));
                    template.setGuid(configStrRead(templateJson, "guid", ""));
                    LinkedList<SozlemeImzaci> imzaci = new LinkedList<SozlemeImzaci>();
                    // Each template must have an "imzaci" array: get throws JSONException when it
                    // is missing, which aborts the rest of the parse at this point.
                    JSONArray userImza = (JSONArray) templateJson.get("imzaci");
                    for (Object element : userImza) {
                        JSONObject imzaciJson = (JSONObject) element;
                        SozlemeImzaci sozlemeImzaci = new SozlemeImzaci();
                        // Position and size values outside 0..10000, or a signer index outside
                        // 0..200, fall back to the defaults, for example x = -5 becomes 100.
                        sozlemeImzaci.setImzaci(configIntRead(imzaciJson, "imzaci", 1, 0, 200));
                        sozlemeImzaci.setPage(configIntRead(imzaciJson, "page", 1, 0, 10000));
                        sozlemeImzaci.setX(configIntRead(imzaciJson, "x", 100, 0, 10000));
                        sozlemeImzaci.setY(configIntRead(imzaciJson, "y", 100, 0, 10000));
                        sozlemeImzaci.setW(configIntRead(imzaciJson, "w", 100, 0, 10000));
                        sozlemeImzaci.setH(configIntRead(imzaciJson, "h", 100, 0, 10000));
                        imzaci.add(sozlemeImzaci);
                    }
                    template.setImzaci(imzaci);
                    template.setImzatipi(configIntRead(templateJson, "imzatipi", 0, 0, 1000));
                    template.setOrgFileName(configStrRead(templateJson, "orgFileName", ""));
                    template.setSaveUser(configStrRead(templateJson, "saveUser", ""));
                    template.setUpdateUser(configStrRead(templateJson, "updateUser", ""));
                    template.setVersion(configStrRead(templateJson, "version", ""));
                    template.setEnabled(configBooleanRead(templateJson, "enabled", false));
                    template.setUploaded(configBooleanRead(templateJson, "uploaded", false));
                    template.setUploadFileName(configStrRead(templateJson, "uploadFileName", ""));
                    template.setDescFirst(configStrRead(templateJson, "descFirst", ""));
                    template.setDescSecond(configStrRead(templateJson, "descSecond", ""));

                    surecMulti.add(template);
                }
            }
            sc.setSurecMulti(surecMulti);
            sc.setSurecGrup(js.has("surecGrup") ? js.getString("surecGrup") : "");
            sc.setMailTemplate(js.has("mailTemplate") ? js.getString("mailTemplate") : "");
            // A missing userListe gives an empty list, which leaves the remaining-signer field
            // empty.
            JSONArray ja = js.has("userListe") ? (JSONArray) js.get("userListe") : new JSONArray();
            LinkedList<SurecImzaci> userListe = new LinkedList<SurecImzaci>();

            String sonKalanImzaci = "";
            for (Object element : ja) {
                JSONObject userJson = (JSONObject) element;
                SurecImzaci surecImzaci = new SurecImzaci();
                surecImzaci.setImzaTuru(userJson.has("imzaTuru") ? userJson.getInt("imzaTuru") : -1);
                surecImzaci.setImzaciIslevi(userJson.has("imzaciIslevi") ? userJson.getInt("imzaciIslevi") : -1);
                surecImzaci.setImzaladiMi(userJson.has("imzaladiMi") ? userJson.getInt("imzaladiMi") : 0);
                surecImzaci.setImzatarihi(userJson.has("imzatarihi") ? userJson.getString("imzatarihi") : "");
                surecImzaci.setIptalEttimi(userJson.has("iptalEttimi") ? userJson.getInt("iptalEttimi") : 0);
                surecImzaci.setUsername(userJson.has("username") ? userJson.getString("username") : "");
                surecImzaci.setVekaletUser(userJson.has("vekaletUser") ? userJson.getString("vekaletUser") : "");
                surecImzaci.setVekaletMi(userJson.has("vekaletMi") ? userJson.getBoolean("vekaletMi") : false);
                // The first signer whose imzaladiMi is 0, including when the field is missing,
                // becomes the remaining signer. For users A(1), B(0), C(0) the result is B, and
                // later unsigned users are ignored.
                if (surecImzaci.getImzaladiMi() == 0 && "".equals(sonKalanImzaci)) {
                    sonKalanImzaci = userJson.has("username") ? str2Str(userJson.getString("username")) : "";
                }
                surecImzaci.setAnlikImza(userJson.has("anlikImza") ? userJson.getBoolean("anlikImza") : false);
                surecImzaci.setAnlikAdSoyad(userJson.has("anlikAdSoyad") ? str2Str(userJson.getString("anlikAdSoyad")) : "");
                surecImzaci.setAnlikCep(userJson.has("anlikCep") ? str2Str(userJson.getString("anlikCep")) : "");
                surecImzaci.setAnlikEposta(userJson.has("anlikEposta") ? str2Str(userJson.getString("anlikEposta")) : "");
                surecImzaci.setIslemId(userJson.has("islemId") ? str2Str(userJson.getString("islemId")) : "");
                surecImzaci.setMobilguid(userJson.has("mobilguid") ? str2Str(userJson.getString("mobilguid")) : "");
                surecImzaci.setOrder(userJson.has("order") ? userJson.getInt("order") : -1);
                surecImzaci.setPosi(userJson.has("posi") ? userJson.getInt("posi") : 0);
                surecImzaci.setPosWH(userJson.has("posWH") ? str2Str(userJson.getString("posWH")) : "");
                surecImzaci.setPosXY(userJson.has("posXY") ? str2Str(userJson.getString("posXY")) : "");
                userListe.add(surecImzaci);
            }
            sc.setUserListe(userListe);
            sc.setSurecKalanKullanici(sonKalanImzaci);
            sc.setSurecCreateDate(js.has("surecCreateDate") ? js.getString("surecCreateDate") : "");
            sc.setSurecCreateUsername(js.has("surecCreateUsername") ? js.getString("surecCreateUsername") : "");
            sc.setSurecFirmaAdi(js.has("surecFirmaAdi") ? js.getString("surecFirmaAdi") : "");
            sc.setSurecFirmaID(js.has("surecFirmaID") ? js.getString("surecFirmaID") : "");
            sc.setSurecSonuBilidirim(js.has("surecSonuBilidirim") ? js.getInt("surecSonuBilidirim") : 0);
            // When surecSonuSftp is absent, sftpJson is null and jsonGetBoolean returns false, so
            // the other SFTP fields keep SftpTanim's defaults. Those fields are also read only
            // when sftpEnable is true.
            JSONObject sftpJson = jsonGetJSONObject(js, "surecSonuSftp", null);
            SftpTanim sftp = new SftpTanim();
            sftp.setSftpEnable(jsonGetBoolean(sftpJson, "sftpEnable", false));
            if (sftp.isSftpEnable()) {
                sftp.setSftpSonuc(jsonGetBoolean(sftpJson, "sftpSonuc", false)); // sonuc basarili mi basarisiz mi
                sftp.setSftpSonucDate(jsonGetString(sftpJson, "sftpSonucDate", ""));  // basarili ise tarihi
                sftp.setSftphost(jsonGetString(sftpJson, "sftphost", ""));
                sftp.setSftpPath(jsonGetString(sftpJson, "sftpPath", ""));
                sftp.setSftppass(jsonGetString(sftpJson, "sftppass", "**-**"));
                sftp.setSftpport(jsonGetInt(sftpJson, "sftpport", 0));
                sftp.setSftpusername(jsonGetString(sftpJson, "sftpusername", ""));
                sftp.setBankaGuid(jsonGetString(sftpJson, "bankaGuid", ""));
            }
            sc.setSurecSonuSftp(sftp);
            LinkedList<String> readUsers = new LinkedList<String>();
            if (js.has("readUsers")) {
                JSONArray readUsersJson = (JSONArray) js.get("readUsers");
                for (Object element : readUsersJson) {
                    // Each element is stored through toString, so numbers or nested JSON become
                    // text rather than being rejected.
                    readUsers.add(element.toString());
                }
            }
            sc.setReadUsers(readUsers);
        } catch (org.json.JSONException ex) {
            ex.printStackTrace();
        }
        return sc;
    }

    //config
    public static String configStrRead(JSONObject gc, String field, String defval) {
        try {
            if (!gc.has(field)) {
                return defval;
            }
            return gc.getString(field);
        } catch (org.json.JSONException ex) {
            return defval;
        }
    }

    //config
    public static boolean configBooleanRead(JSONObject gc, String field, boolean defval) {
        // As with configStrRead, a null gc is not handled here; a present but non-boolean value
        // returns defval.
        try {
            return gc.has(field) ? gc.getBoolean(field) : defval;
        } catch (org.json.JSONException ex) {
            return defval;
        }
    }

    //config
    public static int configIntRead(JSONObject gc, String field, int defval, int minm, int maxm) {
        // Returns defval when the field is missing, not an integer, or outside minm..maxm
        // inclusive; for example minm 0, maxm 100 and a value of 101 give defval. Catching
        // Exception also makes a null gc return defval.
        try {
            if (!gc.has(field)) {
                return defval;
            }
            if (gc.getInt(field) < minm || gc.getInt(field) > maxm) {
                return defval;
            }
            return gc.getInt(field);
        } catch (Exception ex) {
            return defval;
        }
    }

    //null ise bos string doner
    public static String str2Str(String val) {
        // Same behavior as null2String; the try can't catch anything, because the expression never
        // throws.
        try {
            return (val == null) ? "" : val;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String base64Encode(byte[] dosyaTxt) {
        try {
            return Base64.encodeBase64String(dosyaTxt);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Encodes the UTF-8 bytes of the text; a null argument causes an exception that is caught, and
     * "" is returned.
     */
    public static String base64Encode(String dosyaTxt) {
        try {
            return Base64.encodeBase64String(dosyaTxt.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            return "";
        }
    }

    //Dosya Okuma
    public static byte[] readFile2Byte(String path) {
        // Returns null when the file is missing or unreadable, so callers must check before using
        // the array.
        try {
            return FileUtils.readFileToByteArray(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    //write byte to file
    public static boolean writeFile2Byte(byte[] bytes, String path) {
        // The finally block closes the stream again when write fails midway. Only IOException
        // gives false; a null byte array throws NullPointerException out of the method.
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(path));
            os.write(bytes);
            os.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }

        }
    }

    //Jar Path icin
    public static String getJarPath() {
        try {
            // Resolves the parent folder of the location this class was loaded from: the folder
            // holding the jar, or the parent of a classes directory.
            return new File(Utils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        } catch (URISyntaxException e) {
            return "";
        }
    }

    //Dizin Var mi?
    public static boolean isDirectoryExist(String path) {
        // File.exists is true for any existing path, so an ordinary file also gives true.
        return new File(path).exists();
    }

    //Base64 Decode to Json
    public static String base64Decode2Json(String base64file) {
        // Returns the decoded text only if it parses as a JSON object or array; otherwise,
        // including for null input, it returns "{}", which callers can parse safely.
        try {
            String txt = new String(Base64.decodeBase64(base64file.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            return isJSONValid(txt) ? txt : "{}";
        } catch (Exception ex) {
            return "{}";
        }
    }

    /**
     * Tries the text first as an object and then as an array; it is false only when both parses
     * fail.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static boolean https(String url) {
        return ("https".equals(url.substring(0, 5).toLowerCase()));
    }

    //eSignature type => Signature Type
    public static SignatureType convertSignatureType(ESignatureType sg) {
        SignatureType sonuc;
        // Translates the library's CMS signature types to the generic ones. TYPE_ESA and
        // TYPE_ESAv2 both map to ES_A, and any unlisted type falls back to ES_BES. A null argument
        // throws NullPointerException at the switch.
        switch (sg) {
            case TYPE_BES:
                sonuc = SignatureType.ES_BES;
                break;
            case TYPE_ESA:
                sonuc = SignatureType.ES_A;
                break;
            case TYPE_EPES:
                sonuc = SignatureType.ES_EPES;
                break;
            case TYPE_ESAv2:
                sonuc = SignatureType.ES_A;
                break;
            case TYPE_ESC:
                sonuc = SignatureType.ES_C;
                break;
            case TYPE_EST:
                sonuc = SignatureType.ES_T;
                break;
            case TYPE_ESXLong:
                sonuc = SignatureType.ES_XL;
                break;
            case TYPE_ESXLong_Type1:
                sonuc = SignatureType.ES_XL_Type1;
                break;
            case TYPE_ESXLong_Type2:
                sonuc = SignatureType.ES_XL_Type2;
                break;
            case TYPE_ESX_Type1:
                sonuc = SignatureType.ES_X_Type1;
                break;
            case TYPE_ESX_Type2:
                sonuc = SignatureType.ES_X_Type2;
                break;
            default:
                sonuc = SignatureType.ES_BES;
                break;
        }
        return sonuc;
    }

}
