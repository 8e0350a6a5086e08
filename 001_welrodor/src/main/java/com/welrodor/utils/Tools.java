/*
 * Static helpers with no per-instance state that sit between incoming requests, stored data and
 * the signing library. Request input flows from inputEvaluate through isJSONValid into
 * parseQueryJson or parseQuery, and each value is URL-decoded and stripped of tags on the way.
 * Time-based UUIDs from generateUUID carry their creation time, which uuidToDate, uuidToDateYMD
 * and the uuidDateLessThan overloads read back. The generateDB* builders turn JSON descriptions
 * into SQL text with "?" placeholders that the caller binds in text order. The only shared state
 * is the per-run CSFR_KEY and the RAND used for join aliases.
 */
package com.welrodor.utils;

import com.fasterxml.uuid.Generators;
import com.welrodor.lib.tools.GenValidProp;
import com.welrodor.lib.tools.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;

public class Tools {

    private static final String MY_PROJECT_NAME = "eSignBox PDF Desktop Application ";
    private static final String MY_CONTECT_NAME = "eSignBox Desktop Application ";    

    private static final Logger LOG = LoggerFactory.getLogger(Tools.class);

    /**
     * Produces a time-based (version 1) UUID, the only kind whose timestamp() the uuidToDate
     * family can read; a random UUID from UUID.randomUUID would make timestamp() throw
     * UnsupportedOperationException.
     */
    public static UUID generateUUID() {
        return Generators.timeBasedGenerator().generate();
    }

    /**
     * Merges query-string parameters with body parameters, and the body wins on a duplicate key
     * because its map is applied last. A body that parses as JSON goes through parseQueryJson,
     * otherwise it is read as form text. If any step throws, the map built so far comes back,
     * which is still empty whenever the failure happened during parsing.
     */
    public static Map<String, String> inputEvaluate(String body, String query) {
        Map<String, String> output = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        try {
            if (body != null) {
                // A body that is a valid JSON array also passes isJSONValid, but parseQueryJson
                // then fails to build an object and yields an empty map, so array bodies add
                // nothing.
                params = isJSONValid(body) ? parseQueryJson(body) : parseQuery(body);
            }
            if (query != null) {
                output = parseQuery(query);
            }
            if (!params.isEmpty()) {
                output.putAll(params);
            }

        } catch (Exception e) {
            return output;
        }
        return output;
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array; the array attempt runs
     * only after the object attempt fails.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * UTF-8 is always supported, so the catch branch is not reached in practice; malformed percent
     * escapes raise IllegalArgumentException, which is not caught here.
     */
    public static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    /**
     * Splits on "&" and keeps only parts that contain "="; the key is the text before the first
     * "=" and is neither trimmed nor decoded, while the value is everything after it, decoded and
     * tag-stripped. For "a=1&b&c=x=y&=z&a=2" the result is {a=2, c=x=y}: "b" has no "=", "=z" has
     * an empty key, and the later "a" overwrites the earlier one.
     */
    public static Map<String, String> parseQuery(String queryString) {
        Map<String, String> queryParameters = new HashMap<>();
        for (String queryPart : queryString.split("&")) {
            String[] keyValueRelation = queryPart.contains("=") ? queryPart.split("=") : null;
            if (keyValueRelation != null && !"".equals(keyValueRelation[0].trim())) {
                // The value is cut from queryPart rather than taken from the split, so any further
                // "=" signs stay in it, and "a=" yields an empty value instead of an index error.
                queryParameters.put(keyValueRelation[0], removeTag(urlDecode(queryPart.substring(keyValueRelation[0].length() + 1, queryPart.length()))));
            }
        }
        return queryParameters;
    }

    /**
     * The reluctant match removes each "<...>" run separately, so "a<b>c</b>d" becomes "acd"; "."
     * does not cross line breaks, so a tag spanning lines is left in place.
     */
    public static String removeTag(String content) {
        return content.replaceAll("\\<.*?\\>", "");

    }

    /**
     * Only top-level keys are read. A nested object or array is stored as its JSON text after tag
     * stripping, and a JSON null is stored as the text "null". Malformed input yields an empty
     * map.
     */
    public static Map<String, String> parseQueryJson(String queryString) {
        Map<String, String> queryParameters = new HashMap<>();
        try {
            JSONObject json = new JSONObject(queryString);
            json.keySet().forEach(query -> {
                queryParameters.put(query, removeTag(String.valueOf(json.get(query))));
            });
        } catch (JSONException e) {
            return queryParameters;
        }
        return queryParameters;
    }

    /**
     * Returns null for a null argument, because getBytes then throws and the catch swallows it.
     */
    public static byte[] base64DecodeByte(String str) {
        try {
            return Base64.decodeBase64(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
    // 100-ns intervals between the UUID epoch (1582-10-15) and the Unix epoch
    final static long NUM_100NS_INTERVALS_SINCE_UUID_EPOCH = 0x01b21dd213814000L;

    /**
     * timestamp() counts 100-ns ticks since the UUID epoch; subtracting the offset and dividing by
     * 10000 turns that into Unix milliseconds. A non-time-based UUID throws here.
     */
    public static Date uuidToDate(UUID uuid) {

        return new Date((uuid.timestamp() - NUM_100NS_INTERVALS_SINCE_UUID_EPOCH) / 10000);
    }

    /**
     * Formats in one fixed zone instead of the JVM default, so the text matches stringToCalendar,
     * which parses in the same zone and pattern and round-trips it.
     */
    public static String calendarToString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        return format.format(calendar.getTime());
    }

    /**
     * The parsed instant is placed in a Calendar of the default zone, so fields read from the
     * result are local even though the text was read as Istanbul time.
     */
    public static Calendar stringToCalendar(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        Date parsed = format.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(parsed);
        return cal;
    }

    /**
     * Builds a two-key JSON reply whose keys "sonuc" and "sonuckodu" are what callers and clients
     * rely on.
     */
    public static String jsonOutput(String error, int code) {
        JSONObject errorOutput = new JSONObject();
        errorOutput.put("sonuc", error);
        errorOutput.put("sonuckodu", code);
        return errorOutput.toString();
    }

    /**
     * Same reply with one extra caller-named key; if dataHolder equals one of the fixed keys, it
     * overwrites that entry.
     */
    public static String jsonOutput(String error, int code, String dataHolder, Object dataHolderValue) {
        JSONObject errorOutput = new JSONObject();
        errorOutput.put("sonuc", error);
        errorOutput.put("sonuckodu", code);
        errorOutput.put(dataHolder, dataHolderValue);
        return errorOutput.toString();
    }

    /**
     * Writes the bytes to <archive root>\yyyyMMdd\fileName.output, using today's date in the
     * default zone. Each mkdir creates only one level, and any exception, such as a null path from
     * genPro, is logged and turned into false.
     */
    public static boolean saveToArchiveFile(String fileName, byte[] fileContents, String output, GenValidProp genPro) {
        try {
            File dir = new File(genPro.getSaveArchiveServerPath());
            if (!dir.exists()) {
                dir.mkdir();
            }
            String datePath = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The separator is a literal backslash rather than File.separator, so the folder
            // layout is Windows-style.
            dir = new File(genPro.getSaveArchiveServerPath() + "\\" + datePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            FileUtils.writeByteArrayToFile(new File(genPro.getSaveArchiveServerPath() + "\\" + datePath + "\\" + fileName + "." + output), fileContents);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Maps the CMS signature enum to the generic signature enum by profile name. Both ESA variants
     * map to ES_A, and any other value falls back to ES_BES; a null argument throws in the switch.
     */
    public static tr.gov.tubitak.uekae.esya.api.signature.SignatureType convertSignatureType(ESignatureType inputEnum) {
        tr.gov.tubitak.uekae.esya.api.signature.SignatureType result;
        switch (inputEnum) {
            case TYPE_BES:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_BES;
                break;
            case TYPE_ESA:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_A;
                break;
            case TYPE_ESAv2:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_A;
                break;
            case TYPE_EST:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_T;
                break;
            case TYPE_ESX_Type1:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_X_Type1;
                break;
            case TYPE_ESX_Type2:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_X_Type2;
                break;
            case TYPE_ESXLong:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_XL;
                break;
            case TYPE_ESC:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_C;
                break;
            case TYPE_ESXLong_Type1:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_XL_Type1;
                break;
            case TYPE_ESXLong_Type2:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_XL_Type2;
                break;
            case TYPE_EPES:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_EPES;
                break;
            default:
                result = tr.gov.tubitak.uekae.esya.api.signature.SignatureType.ES_BES;
                break;
        }
        return result;
    }

    /**
     * Returns the location of the code source with conf/policy/cert/ appended, ending in a
     * separator so a file name can be added directly. If resolving the location fails, the empty
     * string is returned.
     */
    public static String getWorkingPathCertPolicy() {
        String path = "";
        try {
            path = new File(Tools.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            // the code source is the classes folder or the jar, not the class file
            path = path + File.separator + "conf" + File.separator + "policy" + File.separator + "cert" + File.separator;
        } catch (Exception ex) {
            LOG.error("getWorkingPathCertPolicy  %s", ex.getMessage());
        }
        return path;
    }

    /**
     * Shared by generateDBJoinList for table aliases; java.util.Random is thread-safe, so
     * concurrent calls can share it.
     */
    private static final Random RAND = new Random();

    /**
     * Gives the creation day of a time-based UUID string as yyyyMMdd in the default zone, for
     * example for a dated folder name; a malformed or non-time-based UUID yields "".
     */
    public static String uuidToDateYMD(String uuid) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            UUID eSignID = UUID.fromString(uuid);
            return formatter.format(new Date((eSignID.timestamp() - NUM_100NS_INTERVALS_SINCE_UUID_EPOCH) / 10000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, so a certificate that is both
     * qualified and self-issued reports QualifiedCertificate; if no flag holds, None is returned.
     */
    public static Utils.CertificateType getCertificateType(ECertificate cert) {
        Utils.CertificateType certTip = Utils.CertificateType.None;
        if (cert.isQualifiedCertificate()) {
            certTip = Utils.CertificateType.QualifiedCertificate;
        } else if (cert.isCACertificate()) {
            certTip = Utils.CertificateType.CACertificate;
        } else if (cert.isMaliMuhurCertificate()) {
            certTip = Utils.CertificateType.MaliMuhurCertificate;
        } else if (cert.isOCSPSigningCertificate()) {
            certTip = Utils.CertificateType.OCSPSigningCertificate;
        } else if (cert.isSelfIssued()) {
            certTip = Utils.CertificateType.SelfIssued;
        } else if (cert.isTimeStampingCertificate()) {
            certTip = Utils.CertificateType.TimeStampingCertificate;

        }
        return certTip;
    }

    /**
     * Unlike calendarToString, this uses the JVM default zone and a date-only dotted pattern, so
     * the two outputs are not interchangeable.
     */
    public static String calendar2String(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        return format.format(calendar.getTime());
    }

    /**
     * Returns true only when cal lies at least one whole day in the past, because toDays
     * truncates. Twenty-three hours ago gives 0, which is false, and any future time gives a
     * negative count, which is also false.
     */
    public static boolean isCalendarValid(Calendar cal) {
        Calendar currentDate = Calendar.getInstance();
        return Duration.between(cal.toInstant(), currentDate.toInstant()).toDays() > 0;
    }

    public static String calcIslemID() {
        String islemID = UUID.randomUUID().toString();
        String lastMachine = null;
        try {
            lastMachine = InetAddress.getLocalHost().getHostAddress();
            // lastIndexOf returns -1 when there is no dot, so the substring then starts at 0.
            lastMachine = lastMachine.substring(lastMachine.lastIndexOf('.') + 1,
                    lastMachine.length());
            islemID = lastMachine + islemID;
        } catch (Exception ex) {
        }
        return islemID;
    }

    /**
     * The constant "1" is prepended before hashing, so the result never equals a plain SHA-256 of
     * the checksum. Output is 64 lowercase hex characters.
     */
    public static String hashSHA256Calculate(String eSignChecksum) {
        return DigestUtils.sha256Hex("1" + eSignChecksum);
    }

    /**
     * Maps null to "" and returns other strings unchanged.
     */
    public static String nullCheck(String target) {
        String result = "";
        if (target != null) {
            result = target;
        }
        return result;
    }

    public static String nullCheck(String target, String replace) {
        String result = replace;
        if (target != null) {
            result = target;
        }
        return result;
    }

    /** A secret of this run, so that a form id cannot be worked out from the form name alone. */
    private static final String CSFR_KEY = UUID.randomUUID().toString();

    /**
     * Ids depend on CSFR_KEY, which is new on every JVM start, so ids issued before a restart no
     * longer match.
     */
    public static String genCSFRFormId(String name) {
        return DigestUtils.sha256Hex("mycsfr" + name + "id" + CSFR_KEY);
    }

    /**
     * Recomputes the hash from name and compares exactly, including case; a null hash throws
     * NullPointerException rather than returning false.
     */
    public static boolean checkCSFRFormId(String name, String hash) {
        return hash.equals(DigestUtils.sha256Hex("mycsfr" + name + "id" + CSFR_KEY));
    }

    /**
     * Same check as checkCSFRFormId; both accept exactly the ids produced by genCSFRFormId for the
     * same name in this run.
     */
    public static boolean validateCSFRFormId(String name, String hash) {
        return hash.equals(DigestUtils.sha256Hex("mycsfr" + name + "id" + CSFR_KEY));
    }

    /**
     * Any unparsable or null input yields 0, so a 0 result cannot tell "0" apart from bad input.
     */
    public static long strTolong(String input) {
        try {
            return Long.parseLong(input);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Same decoding as base64DecodeByte, but failures are also logged before null is returned.
     */
    public static byte[] base64Decode(String str) {
        try {
            return Base64.decodeBase64(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            LOG.error(ex.getMessage());

            return null;
        }

    }

    /**
     * Decoded bytes are read as UTF-8; invalid sequences become replacement characters rather than
     * an error.
     */
    public static String base64Decode2Txt(String str) {
        try {
            return new String(Base64.decodeBase64(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());

            return "";
        }

    }

    /**
     * Guarantees JSON-looking text: anything that does not decode to a JSON object or array
     * becomes "{}".
     */
    public static String base64Decode2Json(String str) {
        try {
            String json = new String(Base64.decodeBase64(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            return isJSONValid(json) ? json : "{}";
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return "{}";
        }

    }

    /**
     * Produces single-line Base64 without chunking; a null string is logged and returns "".
     */
    public static String base64Encode(String str) {
        try {
            return Base64.encodeBase64String(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return "";
        }

    }

    public static String base64Encode(byte[] str) {
        try {
            return Base64.encodeBase64String(str);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return "";
        }

    }

    /**
     * Uses the UTF-8 bytes of myKey directly as the AES key, so the key must be 16, 24 or 32 bytes
     * long. Any other length, like every other failure, is logged and yields "". The ciphertext is
     * returned as Base64.
     */
    public static String encryptString(String strToEncrypt, String myKey) {
        String strData = "";
        try {
            Key aesKey = new SecretKeySpec(myKey.getBytes("UTF-8"), "AES");
            // The bare "AES" transformation leaves mode and padding to the provider defaults, and
            // decryptString must use the same string to read the result back.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encByte = cipher.doFinal(strToEncrypt.getBytes("UTF-8"));
            strData = Tools.base64Encode(encByte);
            return strData;
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return strData;
        }

    }

    /**
     * Reverses encryptString: Base64 decode, then AES with the same key bytes. A wrong key or
     * damaged text usually fails padding and yields "" rather than garbage.
     */
    public static String decryptString(String strToDecrypt, String myKey) {
        String strData = "";
        try {
            byte[] encryptedData = Tools.base64Decode(strToDecrypt);
            Key aesKey = new SecretKeySpec(myKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            strData = new String(cipher.doFinal(encryptedData), "UTF-8");
            return strData;
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return strData;
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null, blanks and
     * out-of-range values all give 0.
     */
    public static int StrToInt(String inT) {
        int result = 0;
        try {
            result = Integer.parseInt(inT);
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * Like nullCheck but for any object: null becomes "", and anything else is returned as the
     * same reference.
     */
    public static Object null2ObjectString(Object str) {
        Object result = "";
        if (str != null) {
            result = str;
        }
        return result;
    }

    /**
     * Only the exact string "1" is true; "true", " 1" and null are false.
     */
    public static boolean Str2Bool(String input) {
        return "1".equals(input);
    }

    /**
     * Builds a SELECT from a description with "fields" (array of column names), "table", an
     * optional "clause" (objects with "field") and an optional "order". For fields ["id","name"],
     * table "doc", schema "s" and clause [{field:"owner"}] the text is "select id, name from s.doc
     * where owner= ? ". It returns "" when "fields" is missing or null.
     */
    public static String generateDBList(JSONObject jsonInput, String schema) {
        JSONArray fields, clauseList;
        Iterator it, it1;
        String result = "";
        if (!jsonInput.isNull("fields")) {
            result = "select ";
            fields = (JSONArray) jsonInput.get("fields");
            it = fields.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                result += str + ", ";
            }
            // Drops the trailing ", " left by the loop, which assumes at least one field was
            // appended.
            result = result.substring(0, result.length() - 2) + " from ";
            result += schema + "." + jsonInput.getString("table") + " ";

            JSONObject order;
            // isNull below is true for a missing key or a JSON null, so the WHERE part is added
            // only when "clause" is really present; its placeholders appear in array order, and
            // the caller binds values in that order.
            clauseList = jsonInput.optJSONArray("clause");
            if (!jsonInput.isNull("clause")) {
                result += " where ";
                it1 = clauseList.iterator();
                while (it1.hasNext()) {
                    JSONObject cl = (JSONObject) it1.next();
                    result += cl.getString("field");
                    result += "= ? and ";
                }
                // Cutting 4 characters removes "and " and leaves "= ? " at the end.
                result = result.substring(0, result.length() - 4);
            }
            if (!jsonInput.isNull("order")) {
                order = (JSONObject) jsonInput.get("order");
                // The sort column and direction are inserted as text, so they pass through
                // matchDBColString: a non-matching column becomes "", and a non-matching direction
                // becomes "desc".
                result += " order by  " + Tools.matchDBColString(order.getString("orderby"), "") + " ";
                result += Tools.matchDBColString(order.getString("sort"), "desc");
                // The LIMIT value is read from "pagecount" and the OFFSET value from "limit";
                // getInt keeps both numeric.
                result += " limit " + String.valueOf(order.getInt("pagecount"));
                result += " offset " + String.valueOf(order.getInt("limit"));
            }

        }

        return result;
    }

    /**
     * Reads {"tabs":[{"tabname":..,"tabtemplate":[..]}]} into a map from tab name to rows. A
     * string entry becomes a one-item row, and an array entry becomes a row of its items' toString
     * values. Any exception is printed, and the tabs collected so far are returned; a repeated tab
     * name keeps its last occurrence.
     */
    public static HashMap<String, List<List<String>>> genTemplateList(String jsonInput) {
        HashMap<String, List<List<String>>> result = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonInput);
            JSONArray tempContainer = json.getJSONArray("tabs");
            Iterator it = tempContainer.iterator();
            while (it.hasNext()) {
                List<List<String>> dataCont = new ArrayList<>();
                JSONObject tempData = (JSONObject) it.next();
                String tabname = (String) tempData.get("tabname");
                JSONArray temp = tempData.getJSONArray("tabtemplate");
                Iterator it2 = temp.iterator();
                while (it2.hasNext()) {
                    List<String> dataContInner = new ArrayList<>();
                    Object iterElem = it2.next();
                    // Any entry that is neither a string nor an array makes the cast below throw,
                    // which ends parsing at that point.
                    if (iterElem instanceof String) {
                        dataContInner.add(iterElem.toString());
                    } else {
                        JSONArray arr = (JSONArray) iterElem;
                        Iterator it3 = arr.iterator();
                        while (it3.hasNext()) {
                            Object innerElem = it3.next();
                            dataContInner.add(innerElem.toString());
                        }
                    }
                    dataCont.add(dataContInner);
                }
                result.put(tabname, dataCont);
            }

        } catch (Exception ex) {
            System.out.println("com.welrodor.web.jsp.ControllerConfig.genTemplate()" + ex);

        }
        return result;
    }

    /**
     * Same as generateDBList except that each field is an object with "field" and "dbtype". The
     * "function" type gets the schema prefix, so {field:"calc(id)", dbtype:"function"} in schema
     * "s" selects "s.calc(id)", and other types select the bare name.
     */
    public static String generateDBValidationList(JSONObject jsonInput, String schema) {
        JSONArray fields, clauseList;
        Iterator it, it1;
        String result = "";
        if (!jsonInput.isNull("fields")) {
            result = "select ";
            fields = (JSONArray) jsonInput.get("fields");
            it = fields.iterator();
            while (it.hasNext()) {
                JSONObject field = (JSONObject) it.next();
                switch (field.getString("dbtype")) {
                    case "function":
                        result += schema + "." + field.getString("field") + ", ";
                        break;
                    default:
                        result += field.getString("field") + ", ";
                        break;
                }

            }
            result = result.substring(0, result.length() - 2) + " from ";
            result += schema + "." + jsonInput.getString("table") + " ";

            clauseList = jsonInput.optJSONArray("clause");
            if (!jsonInput.isNull("clause")) {
                result += " where ";
                it1 = clauseList.iterator();
                while (it1.hasNext()) {
                    JSONObject cl = (JSONObject) it1.next();
                    result += cl.getString("field");
                    result += "= ? and ";
                }
                result = result.substring(0, result.length() - 4);
            }
            if (!jsonInput.isNull("order")) {
                JSONObject order = (JSONObject) jsonInput.get("order");
                result += " order by  " + Tools.matchDBColString(order.getString("orderby"), "") + " ";
                result += Tools.matchDBColString(order.getString("sort"), "desc");
                result += " limit " + String.valueOf(order.getInt("pagecount"));
                result += " offset " + String.valueOf(order.getInt("limit"));
            }

        }

        return result;
    }

    /**
     * Builds an ON condition pairing each entry's "sub" column on the sub alias with its "main"
     * column on the main alias. For [{sub:"doc_id", main:"id"}], "m12" and "d7" the result is "
     * d7.doc_id=m12.id ". The array needs at least one entry for the final trim to remove only
     * "and ".
     */
    public static String joinList(JSONArray array, String main, String sub) {
        String joinStat = " ";
        Iterator itJoinList = array.iterator();
        while (itJoinList.hasNext()) {
            JSONObject cl = (JSONObject) itJoinList.next();
            joinStat += sub + "." + cl.get("sub") + "=" + main + "." + cl.get("main") + " and ";
        }
        return joinStat.substring(0, joinStat.length() - 4);
    }

    /**
     * Builds a SELECT over a main table with one joined subquery for each "details" entry. Each
     * detail is itself a generateDBList description plus "fieldslist", "join" and "main_clause".
     * The subqueries come before the main WHERE in the text, so their "?" placeholders must be
     * bound before the main clause values.
     */
    public static String generateDBJoinList(JSONObject jsonInput, String schema) {
        JSONArray fields, details, subFieldsList;
        String result = "";
        Iterator it;
        // The main alias is "m" followed by a random number from 0 to 999, used to qualify the
        // main table's columns and its WHERE fields.
        String tmpTable = "m" + String.valueOf(RAND.nextInt(1000));
        if (!jsonInput.isNull("fields")) {
            result = "select ";
            fields = (JSONArray) jsonInput.get("fields");
            it = fields.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                result += tmpTable + "." + str + ", ";
            }
            Iterator itDetail;
            JSONObject det;
            Iterator it1;
            String tmpTable2;
            String detTable = "";
            String detFields = "";
            // getJSONArray throws when "details" is missing, so this builder always requires at
            // least the key.
            details = jsonInput.getJSONArray("details");
            itDetail = details.iterator();
            while (itDetail.hasNext()) {
                det = (JSONObject) itDetail.next();
                tmpTable2 = "d" + String.valueOf(RAND.nextInt(1000));
                subFieldsList = det.getJSONArray("fieldslist");
                it1 = subFieldsList.iterator();
                while (it1.hasNext()) {
                    String str1 = (String) it1.next();
                    detFields += " " + tmpTable2 + "." + str1 + ", ";
                }
                // "join" supplies the join keyword text, such as "left join", and the detail's own
                // fields, clause and order form the inner SELECT.
                detTable += det.getString("join") + " ("+generateDBList(det, schema)+") " + tmpTable2 + " on "
                        + Tools.joinList(det.getJSONArray("main_clause"), tmpTable, tmpTable2);
            }
            // Detail columns are appended after the main ones, and the single trim that follows
            // removes the last ", " from the combined list.
            result += detFields;
            result = result.substring(0, result.length() - 2) + " from ";
            result += schema + "." + jsonInput.getString("table") + " " + tmpTable + " ";
            result += detTable;
            JSONArray clauseList = jsonInput.optJSONArray("clause");
            if (!jsonInput.isNull("clause")) {
                result += " where ";
                Iterator itClause = clauseList.iterator();
                while (itClause.hasNext()) {
                    JSONObject cl = (JSONObject) itClause.next();
                    result += tmpTable + "." + cl.getString("field");
                    result += "= ? and ";
                }
                result = result.substring(0, result.length() - 4);
            }
            if (!jsonInput.isNull("order")) {
                JSONObject order = (JSONObject) jsonInput.get("order");
                result += " order by  " + Tools.matchDBColString(order.getString("orderby"), "") + " ";
                result += Tools.matchDBColString(order.getString("sort"), "desc");
                result += " limit " + String.valueOf(order.getInt("pagecount"));
                result += " offset " + String.valueOf(order.getInt("limit"));
            }
        }
        return result;
    }

    /**
     * Builds a row count, aliased toplam, for the same table and clause as a list query, so it
     * takes the same placeholder values. Without a "clause" it returns "" rather than an
     * unfiltered count.
     */
    public static String generateDBListCount(JSONObject jsonInput, String schema) {
        JSONArray clauseList;
        String result;
        if (!jsonInput.isNull("clause")) {
            result = "select count(*) toplam from ";
            result += schema + "." + jsonInput.getString("table") + "  ";
            clauseList = (JSONArray) jsonInput.get("clause");
            result += " where ";
            Iterator it1 = clauseList.iterator();
            while (it1.hasNext()) {
                JSONObject cl = (JSONObject) it1.next();
                result += cl.getString("field");
                result += "= ? and ";
            }
            result = result.substring(0, result.length() - 4);
            return result;
        }
        return "";
    }

    /**
     * Keeps only request parameters whose name starts with "fr_", stores them without that prefix
     * and takes only the first value, so fr_name=[a,b] becomes name=a.
     */
    public static HashMap<String, String> getRequestParams(Map<String, String[]> params) {
        HashMap<String, String> requestParams = new HashMap<>();
        Iterator<Map.Entry<String, String[]>> itReqPrpms = params.entrySet().iterator();
        while (itReqPrpms.hasNext()) {
            Map.Entry<String, String[]> paramEntry = itReqPrpms.next();
            if (paramEntry.getKey().startsWith("fr_")) {
                requestParams.put(paramEntry.getKey().substring(3, paramEntry.getKey().length()), paramEntry.getValue()[0]);
            }
        }
        return requestParams;
    }

    /**
     * Builds "update schema.table set f1=? , f2=?  where k= ? ", with SET placeholders before
     * WHERE placeholders in binding order. Unlike the list builders, "clause" is mandatory here;
     * get throws when it is missing.
     */
    public static String generateDBUpdate(JSONObject jsonInput, String schema) {
        JSONArray fields, clauseList;
        String result = "";
        Iterator it, it2;
        if (!jsonInput.isNull("fields")) {
            result = "update ";
            result += schema + "." + jsonInput.getString("table") + " set ";
            fields = (JSONArray) jsonInput.get("fields");
            it = fields.iterator();
            while (it.hasNext()) {
                JSONObject field = (JSONObject) it.next();
                result += field.getString("field") + "=? , ";
            }
            // Only the trailing ", " is cut, so the last assignment keeps its "=? " form.
            result = result.substring(0, result.length() - 2) + " ";

            clauseList = (JSONArray) jsonInput.get("clause");
            result += " where ";
            it2 = clauseList.iterator();
            while (it2.hasNext()) {
                JSONObject cl = (JSONObject) it2.next();
                result += cl.getString("field");
                result += "= ? and ";
            }
            result = result.substring(0, result.length() - 4);

        }

        return result;
    }

    /**
     * Builds an INSERT with one "?" per field object in array order. When isNeedID is true, a
     * RETURNING clause naming idName is appended so the statement hands back that column. It
     * returns "" when "fields" is missing.
     */
    public static String generateDBInsert(JSONObject jsonInput, String schema, boolean isNeedID, String idName) {
        JSONArray fields;
        String result = "";
        Iterator it;
        String values = "";
        if (!jsonInput.isNull("fields")) {
            result = "insert into ";
            result += schema + "." + jsonInput.getString("table") + " (";
            fields = (JSONArray) jsonInput.get("fields");
            it = fields.iterator();
            while (it.hasNext()) {
                JSONObject field = (JSONObject) it.next();
                result += field.getString("field") + ", ";
                values += "?, ";
            }
            result = result.substring(0, result.length() - 2);
            values = values.substring(0, values.length() - 2);
            result = result + ") values(" + values + ")";
            if (isNeedID) {
                result = result + " RETURNING " + idName;
            }
        }

        return result;
    }

    /**
     * Same column and value lists as the other overload, but taking the fields and table directly,
     * with no check for a missing array and no RETURNING option.
     */
    public static String generateDBInsert(JSONArray fields, String table, String schema) {
        String result = "";
        Iterator it;
        String values = "";
        result = "insert into ";
        result += schema + "." + table + " (";
        it = fields.iterator();
        while (it.hasNext()) {
            JSONObject field = (JSONObject) it.next();
            result += field.getString("field") + ", ";
            values += "?, ";
        }
        result = result.substring(0, result.length() - 2);
        values = values.substring(0, values.length() - 2);
        result += ") values(" + values + ")";

        return result;
    }

    /**
     * Returns "" when the key is absent; a key mapped to null returns null.
     */
    public static String getSafeQuery(Map<String, String> queryParameters, String key) {
        String result = "";
        if (queryParameters.containsKey(key)) {
            result = queryParameters.get(key);
        }
        return result;
    }

    /**
     * Returns -1 for an absent key and 0 for a present but non-numeric value, since StrToInt falls
     * back to 0.
     */
    public static int getSafeQueryInt(Map<String, String> queryParameters, String key) {
        int result = -1;
        if (queryParameters.containsKey(key)) {
            result = StrToInt(queryParameters.get(key));
        }
        return result;
    }

    /**
     * String.matches anchors the whole input, so only names made entirely of ASCII letters, digits
     * and underscores pass; the empty string fails because of "+".
     */
    public static boolean matchDBColString(String input) {
        return input.matches("[A-Za-z0-9_]+");
    }

    /**
     * Returns input when it is a plain identifier and replace otherwise; the SQL builders rely on
     * this to keep order-by text free of spaces and punctuation.
     */
    public static String matchDBColString(String input, String replace) {
        String result = replace;
        if (input.matches("[A-Za-z0-9_]+")) {
            result = input;
        }
        return result;
    }

    /**
     * Digits only, so a sign, a decimal point or an empty string fails.
     */
    public static boolean matchDBColInt(String input) {
        return input.matches("[0-9]+");
    }

    public static String matchDBColInt(String input, String replace) {
        String result = replace;
        if (input.matches("[0-9]+")) {
            result = input;
        }
        return result;
    }

    /**
     * True when the yyMMdd date, at local midnight, is still in the future, so today's date
     * already gives false. Unparsable text also gives false.
     */
    public static boolean dateBeforeThan(String input) {
        try {
            // SimpleDateFormat puts a two-digit year in the window from 80 years before to 20
            // years after now, and by default leniently rolls values such as month 13 into the
            // next year.
            Date inputDate = new SimpleDateFormat("yyMMdd").parse(input);
            Date today = new Date();
            return today.before(inputDate);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Returns exactly the four lowest decimal digits, least significant first, so 1234 gives
     * [4,3,2,1] and 56 gives [6,5,0,0]; higher digits are dropped. For a negative num the digits
     * are negative, because Java's % keeps the sign.
     */
    public static ArrayList<Integer> getDigits(int num) {
        ArrayList<Integer> digits = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            digits.add(num / (int) Math.pow(10, i) % 10);
        }
        return digits;
    }

    /**
     * Inverse of getDigits for four-entry lists: [4,3,2,1] gives 1234; a shorter list throws
     * IndexOutOfBoundsException.
     */
    public static int getNum(ArrayList<Integer> digits) {
        int num = 0;
        for (int i = 0; i < 4; i++) {
            num += digits.get(i) * (int) Math.pow(10, i);
        }
        return num;
    }

    /**
     * True when fewer than time minutes have passed since uuidDate. With time 5 the limit is
     * 300000 ms, so 299999 ms elapsed is true and exactly 300000 is false. A date in the future
     * gives a negative difference and is also true.
     */
    public static boolean uuidDateLessThan(Date uuidDate, int time) {
        long timeout = TimeUnit.MILLISECONDS.convert(time, TimeUnit.MINUTES);
        Calendar cal = Calendar.getInstance();
        Long diffTime = cal.getTime().getTime() - uuidDate.getTime();
        boolean result = false;
        if (isNegative(compareMillisDate(diffTime, timeout))) {
            result = true;
        }
        return result;
    }

    /**
     * Same rule applied to the creation time inside a time-based UUID; a UUID of another version
     * makes uuidToDate throw, and that exception is not caught here.
     */
    public static boolean uuidDateLessThan(UUID uuid, int time) {
        Date uuidDate = uuidToDate(uuid);
        long timeout = TimeUnit.MILLISECONDS.convert(time, TimeUnit.MINUTES);
        Calendar cal = Calendar.getInstance();
        Long diffTime = cal.getTime().getTime() - uuidDate.getTime();
        boolean result = false;
        if (isNegative(compareMillisUuid(diffTime, timeout))) {
            result = true;
        }
        return result;
    }

    /**
     * String form of the same check; malformed or non-time-based input gives false instead of
     * throwing.
     */
    public static boolean uuidDateLessThan(String uuid, int time) {
        try {
            UUID uuidVal = UUID.fromString(uuid);
            Date uuidDate = uuidToDate(uuidVal);
            long timeout = TimeUnit.MILLISECONDS.convert(time, TimeUnit.MINUTES);
            Calendar cal = Calendar.getInstance();
            Long diffTime = cal.getTime().getTime() - uuidDate.getTime();
            boolean result = false;
            if (isNegative(compareMillisString(diffTime, timeout))) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Used by the three uuidDateLessThan overloads to read a -1/0/1 comparison result as "strictly
     * less".
     */
    private static boolean isNegative(int i) {
        return i < 0;
    }

    /**
     * Three-way comparison of millisecond counts returning -1, 0 or 1; compareMillisUuid and
     * compareMillisString below compute the same thing.
     */
    private static int compareMillisDate(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    private static int compareMillisUuid(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    private static int compareMillisString(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }
}
