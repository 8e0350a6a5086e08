/*
 * Checks a request's string map against per-field rule strings and collects English error
 * messages. It also offers standalone value checks and helpers that decrypt a hex token with a key
 * built from an id. validateRequest reads each field's rules and sends every rule name to one of
 * the static predicates below or to GenUtils and Utils, keeping one error text and one status flag
 * across all fields. getTsVal, getTsValFull and the newcredential rule build the decryption key
 * the same way, so changing it in one place breaks agreement with the others. Every method is
 * static and the class keeps no mutable state.
 */
package com.welrodor.lib.models;

import com.welrodor.lib.tools.GenUtils;
import com.welrodor.lib.tools.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 *
 * İstekleri basitçe valide etmemizi sağlamak için oluşturulmuştur.
 *
 */
public class InputValidation {

    /**
     * Limit passed to Utils.uuidDateLessThan together with the raw credential value.
     */
    private final static int CredentialValidMinute = 15;
    /**
     * Limit passed to Utils.uuidDateLessThan for newcredential, where it is applied to the first
     * '|' segment of the decrypted value.
     */
    private final static int CredentialValidMinutev2 = 115;

    /**
     * validasyonlar '|' ile split edilerek, kontrol edildi
     *
     * Örn: ad -> required|alphanumeric  --> ad field should have a value. \r\n
     *
     * @return hata varsa 100 ve hata metinleri, yoksa 200 ve "OK"
     */
    public static Map.Entry<Integer, String> validateRequest(Map<String, String> req, Map<String, String> validation) {

        // Messages from all fields are appended here, each ending with CRLF; durum becomes false
        // on the first failure and never goes back to true.
        String hata = "";
        boolean durum = true;

        for (Map.Entry<String, String> entry : validation.entrySet()) {
            // Every rule of every field runs with no early exit, so 'required|integer' on a
            // missing field yields two messages. Rule names are trimmed, so 'required | url' also
            // works.
            for (String konu : entry.getValue().split("\\|")) {
                switch (konu.trim()) {
                    case "required":
                        // Rejects only null and the empty string; a value of a single space
                        // passes, because nothing is trimmed.
                        if (!validNotEmpty(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "sha256":
                        if (!isValidSHA256(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid SHA256 hash value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "mobilephone":
                        if (!isMobilePhoneNumberValid(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid mobilephone number. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "phone":
                        if (!isPhoneNumberValid(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid phone number. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "integer":
                        // A value outside int range, such as 2147483648, fails because parseInt
                        // throws.
                        if (!isInteger(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid integer. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "numeric":
                        if (!isNumeric(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid numeric number. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "alphanumeric":
                        if (!isAlphaNumeric(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid alphanumeric value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "boolean":
                        if (!isBoolean(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a boolean value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "url":
                        if (!isValidURL(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid url value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "urlempty":
                        // An empty string is accepted; null is not equal to "" and so still goes
                        // through isValidURL.
                        if (!"".equals(req.get(entry.getKey())) && !isValidURL(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid url value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "urllocal":
                        // The literal LOCAL in any letter case is accepted in place of a URL.
                        if (!"LOCAL".equalsIgnoreCase(req.get(entry.getKey())) && !isValidURL(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid url value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "base64":
                        if (!isBase64(req.get(entry.getKey()))) {
                            hata += entry.getKey() + " field should have a valid base64 value. " + "\r\n";
                            durum = false;
                        }
                        break;
                    case "lisans":
                        // Null fails outright; otherwise it is enough for either
                        // GenUtils.validateID or GenUtils.validatePID to accept the value.
                        if (!isNull(req.get(entry.getKey()))) {
                            if (!GenUtils.validateID(req.get(entry.getKey())) && !GenUtils.validatePID(req.get(entry.getKey()))) {
                                hata += entry.getKey() + " field should have a valid client ID. " + "\r\n";
                                durum = false;
                            }
                        } else {
                            hata += entry.getKey() + " field should have a valid client ID. " + "\r\n";
                            durum = false;

                        }
                        break;

                    case "fusionvalidate":
                        // surecID, clientID and validID must be non-blank, but validID takes no
                        // part in the comparison. These keys are case-sensitive and differ from
                        // the lowercase clientid used below.
                        if (!isNull(req.get(entry.getKey())) && !isNullAndEmpty(req.get("surecID")) && !isNullAndEmpty(req.get("clientID")) && !isNullAndEmpty(req.get("validID"))) {
                            // Expected value is the hash of clientID, then surecID, then -OU-
                            // concatenated in that order; equals makes the match case-sensitive.
                            if (!GenUtils.hashSHA256Calculate(req.get("clientID") + req.get("surecID") + "-OU-").equals(req.get(entry.getKey()))) {
                                hata += entry.getKey() + " field should have valid client ID. " + "\r\n";
                                durum = false;
                            }
                        } else {
                            hata += entry.getKey() + " field should have a valid client ID. " + "\r\n";
                            durum = false;
                        }
                        break;

                    case "signvalidation":
                        // A missing prerequisite gives the separate 'validation code 2' message,
                        // which tells it apart from a mismatch.
                        if (!isNull(req.get(entry.getKey())) && !isNullAndEmpty(req.get("clientid")) && !isNullAndEmpty(req.get("credential")) && !isNullAndEmpty(req.get("Signbase64dataHex"))) {
                            // Matching the string computed from either Signbase64dataHex or
                            // Signbase64dataHexAlt is enough; the Alt key is never checked for
                            // presence.
                            if (!req.get(entry.getKey()).equals(GenUtils.calValidationString(req.get("clientid"), req.get("credential"), req.get("Signbase64dataHex")))
                                    && !req.get(entry.getKey()).equals(GenUtils.calValidationString(req.get("clientid"), req.get("credential"), req.get("Signbase64dataHexAlt")))) {
                                hata += entry.getKey() + " field should have a valid validation code." + "\r\n";
                                durum = false;
                            }
                        } else {
                            hata += entry.getKey() + " field should have a valid validation code 2. " + "\r\n";
                            durum = false;
                        }
                        break;

                    case "signaturetype":
                        // A missing or blank type passes; a present one must be exactly BES, ESA,
                        // EST or ESX, so 'bes' fails.
                        if (!isNullAndEmpty(req.get(entry.getKey()))) {
                            switch (req.get(entry.getKey())) {
                                case "BES":
                                case "ESA":
                                case "EST":
                                case "ESX":
                                    break;
                                default:
                                    hata += entry.getKey() + " field should have a valid signature type." + "\r\n";
                                    durum = false;
                                    break;
                            }
                        }
                        break;
                    case "credential":

                        // A blank value reports 'expired', the same message as a value that
                        // uuidDateLessThan rejects.
                        if (!isNullAndEmpty(req.get(entry.getKey()))) {
                            if (!Utils.uuidDateLessThan(req.get(entry.getKey()), CredentialValidMinute)) {
                                hata += entry.getKey() + " field expired. " + "\r\n";
                                durum = false;

                            }
                        } else {
                            hata += entry.getKey() + " field expired. " + "\r\n";
                            durum = false;
                        }

                        break;

                    case "newcredential":

                        if (!isNullAndEmpty(req.get(entry.getKey()))) {
                            if (req.containsKey("clientid")) {
                                // The catch also covers a clientid shorter than 11 characters,
                                // where substring throws, and a clientid mapped to null. The
                                // derived key is 6 + 5 + 5 = 16 characters.
                                try {
                                    // anahtar: clientid'nin ilk 6 hanesi + sabit anahtarın ilk 5 hanesi + clientid'nin 6-11 arası
                                    String[] kye = Utils.decryptStringInputHEX(req.get(entry.getKey()), req.get("clientid").substring(0, 6) + "AES_KEY_PLACEHOLDER".substring(0, 5) + req.get("clientid").substring(6, 11)).split("\\|", 4);

                                    // Limit 4 keeps any further '|' in the last element; only
                                    // kye[0] is checked, and plaintext with no '|' makes kye[0]
                                    // the whole text.
                                    if (!Utils.uuidDateLessThan(kye[0], CredentialValidMinutev2)) {
                                        hata += entry.getKey() + " field expired. " + "\r\n";
                                        durum = false;
                                    }
                                } catch (Exception ex) {
                                    hata += entry.getKey() + " field invalid credential. " + "\r\n";
                                    durum = false;
                                }
                            } else {
                                hata += entry.getKey() + " field invalid credential. " + "\r\n";
                                durum = false;
                            }

                        } else {
                            hata += entry.getKey() + " field expired. " + "\r\n";
                            durum = false;
                        }
                        break;

                    default:
                        // Unknown rule names, including an empty one from '||', add nothing and
                        // leave durum unchanged.
                        hata += "";
                }
            }

        }

        // Hata varsa hata dondurelim.
        if (!durum) {
            // An empty validation map, or one with only unknown rules, ends in 200 OK.
            return new AbstractMap.SimpleEntry<>(100, hata);
        } else {
            return new AbstractMap.SimpleEntry<>(200, "OK");
        }
    }

    /**
     * Şifreli değeri çözüp '|' ile en fazla 3 parçaya ayırır. Hata olursa boş değerler döner.
     */
    public static String[] getTsVal(String name, String id) {
        // Same 16-character key as newcredential. A successful decrypt can return fewer than three
        // elements, e.g. 'a|b' gives two, so callers should check the length.
        try {
            return Utils.decryptStringInputHEX(name, id.substring(0, 6) + "AES_KEY_PLACEHOLDER".substring(0, 5) + id.substring(6, 11)).split("\\|", 3);
        } catch (Exception ex) {
            return new String[]{"", "", ""};
        }
    }

    /**
     * Şifreli değeri çözüp tamamını döner. Hata olursa boş metin döner.
     */
    public static String getTsValFull(String name, String id) {
        try {
            // A failed decrypt and an empty plaintext both come back as "".
            return Utils.decryptStringInputHEX(name, id.substring(0, 6) + "AES_KEY_PLACEHOLDER".substring(0, 5) + id.substring(6, 11));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Request'ten string almaya yarayacak; yoksa veya boşsa null döner.
     */
    public static String getValueStr(Map<String, String> req, String key) {
        // Whitespace-only values are returned as they are; a key mapped to null also gives null
        // through req.get.
        if (req.containsKey(key) && !"".equals(req.get(key))) {
            return req.get(key);
        } else {
            return null;
        }
    }

    /**
     * Değerin base64 olup olmadığını kontrol edelim
     */
    public static boolean isBase64(String value) {
        // commons-codec checks characters only, treating whitespace as valid, and does not check
        // the length.
        return Base64.isBase64(value);
    }

    private static boolean isNull(String title) {
        return title == null;
    }

    private static boolean isNullAndEmpty(String title) {
        // Unlike validNotEmpty, it trims first, so whitespace-only counts as empty.
        return title == null || "".equals(title.trim());
    }

    /**
     * telefon numarasını control edelim. Sadece geçen 0'dan başlamalı ve 11
     * olmalı.
     */
    public static boolean isPhoneNumberValid(String s) {
        if (s != null) {
            // find together with the equality check requires a whole-string match, and the second
            // digit must be 2 to 9, so a mobile number such as 05321234567 also passes.
            Pattern p = Pattern.compile("[0][2-9][0-9]{9}");
            Matcher m = p.matcher(s);
            return (m.find() && m.group().equals(s));
        } else {
            return false;
        }
    }

    /**
     * cep telefonu numarasını control edelim. Sadece geçen 0'dan başlamalı ve
     * 11 olmalı ve 0 dan sonraki rakam 5 olmalı.
     */
    public static boolean isMobilePhoneNumberValid(String s) {
        if (s != null) {
            // '05321234567' passes; '5321234567' (10 digits) and '+905321234567' fail.
            Pattern p = Pattern.compile("[0][5][0-9]{9}");
            Matcher m = p.matcher(s);
            return (m.find() && m.group().equals(s));
        } else {
            return false;
        }
    }

    /**
     * String dogrulamayi ve minimum dogrulamayi yapalim
     */
    public static boolean isTextValid(String str, int minLen) {
        return (str != null && str.length() >= minLen);
    }

    /**
     * Metin dogrulamasi yapalim
     */
    public static boolean isTextValid(String str, int minLen, int maxLen) {
        // Both bounds are inclusive: with 2 and 4, 'ab' and 'abcd' pass, 'a' fails.
        return (str != null && str.length() >= minLen && str.length() <= maxLen);
    }

    /**
     * gelen linkin geçerli olup olmadığını kontrol edelim
     */
    public static boolean isValidURL(String url) {

        try {
            new URL(url);
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * Boolean değeri kontrol edelim
     */
    public static boolean isBoolean(String s) {
        if (s != null) {
            // 'TRUE' and 'False' pass in any case, but '1' and '0' must match exactly, so ' 1'
            // fails.
            if ("true".equals(s.toLowerCase()) || "false".equals(s.toLowerCase()) || "1".equals(s) || "0".equals(s)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;

        }
    }

    /**
     * hash değerini validasyon edelim
     */
    public static boolean isValidSHA256(String s) {
        // Exactly 64 hex characters of either case; null fails.
        return (s != null && s.matches("^[a-fA-F0-9]{64}$"));
    }

    public static boolean isValidBase64SHA256(String s) {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the check holds only for input that
        // decodes to exactly 32 bytes, such as 44-character base64.
        for (byte b : Base64.decodeBase64(s)) {
            sb.append(String.format("%02x", b));
        }
        return (sb.toString() != null && sb.toString().matches("^[a-fA-F0-9]{64}$"));
    }

    public static boolean validNotEmpty(String str) {
        return (str != null && str.length() > 0);
    }

    public static boolean isInteger(String str) {
        try {
            // Every exception, including the one for null, becomes false; '-5' parses, '5.0' does
            // not.
            Integer.parseInt(str);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isNumeric(String str) {
        // Digits and dots in any count, so '1.2.3' and the empty string both pass.
        return (str != null && str.matches("^[0-9.]*$"));
    }

    public static boolean isAlphaNumeric(String str) {
        // Letters, digits, dots and hyphens; an empty string passes.
        return (str != null && str.matches("^[a-zA-Z0-9.-]*$"));
    }
    
}
