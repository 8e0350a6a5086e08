/*
 * Gathers the static helpers the desktop signing client relies on: AES encryption of files and
 * strings with keys cut from caller strings, Base64 and hex conversion, date formatting, age
 * checks on time-based UUIDs, HTTP and HTTPS downloads, and extraction of certificate fields. A
 * large share of the code resolves where the application lives on disk. getWorkingPathConfig,
 * getSertifikaPath and getFileExistPath probe the jar directory, a fixed install directory and the
 * per-user data directory in turn. readConfig and SaveConfig turn the JSON settings file into a
 * GenConfig and back, using configIntRead and configBooleanRead for fields that are range-checked
 * and defaulted. Many methods catch their own exceptions and return null, an empty string, false
 * or a default instead of throwing, so callers must check the results.
 */
package com.welrodor.controllers;

import com.fasterxml.uuid.Generators;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.MACVerifier;
import com.welrodor.EImzaLogin;
import com.welrodor.lib.models.AkilliSirketInfo;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecImzaci;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.models.BankaListesi;
import com.welrodor.models.ESertifika;
import com.welrodor.models.ImzaciListesi;
import com.welrodor.models.IslemSonuc;
import com.welrodor.models.MusteriList;
import com.welrodor.sign.verify.ConstantSignature;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.CommitmentType;
import tr.gov.tubitak.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.tubitak.uekae.esya.api.common.util.StringUtil;
import tr.gov.tubitak.uekae.esya.api.pades.pdfbox.PAdESContext;
import tr.gov.tubitak.uekae.esya.api.signature.config.Config;
import tr.gov.tubitak.uekae.esya.api.signature.config.ConfigurationException;

/**
 * Holds only static members, and the private constructor throws, so no instance ever exists. Log
 * records from every method go to the logger named after EImzaLogin, not after this class, so any
 * log filter must target that name.
 */
public class Utils {

    /**
     * The Constant NUM_100NS_INTERVALS_SINCE_UUID_EPOCH.
     */
    static final long NUM_100NS_INTERVALS_SINCE_UUID_EPOCH = 122192928000000000L;

    /**
     * The Constant LOG.
     */
    private static final Logger LOG = Logger.getLogger(EImzaLogin.class.getName());

    /**
     * Instantiates a new utils.
     */
    private Utils() {
        // Throwing here also blocks instantiation through reflection, not only through a direct
        // call.
        throw new IllegalStateException("Utility class");
    }

    /**
     * The Constant MYPROJECT.
     */
    public static final String MYPROJECT = "v3 eSignBox Desktop App";

    /**
     * Checks if is not null.
     *
     * @param obj the obj
     * @return true, if is not null
     */
    /*
     * Checks if is not null.
     */
    public static boolean notNullCheck(Object obj) {
        try {
            // Returns true for any non-null reference, whatever its type.
            return (null != obj);

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Akilli sirketim control.
     *
     * @param hostname the hostname
     * @param port     the port
     * @return true, if successful
     */
    /*
     * Check Akilli Sirketim Connection.
     */
    public static boolean akilliSirketimControl(String hostname, int port) {
        try {
            // Opens a plain TCP connection and closes it at once; reaching the port is the whole
            // test, and nothing is sent. No connect timeout is set, so an unreachable host blocks
            // until the operating system gives up. Any failure, including an unknown host or a
            // refused port, yields false.
            Socket clientSocket = new Socket(hostname, port);
            clientSocket.close();
            return true;

        } catch (Exception ex) {
            return false;

        }
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    /*
     * Get Title.
     */
    public static String getTitle() {
        return MYPROJECT;
    }

    /**
     * Check intenet.
     *
     * @return true, if successful
     */
    /*
     * Check internet connections
     */
    public static boolean checkIntenet() {
        try (Socket socket = new Socket()) {

            String hostName = "google.com";
            int port = 80;
            int timeOut = 5000;

            // Only a TCP handshake to port 80 is attempted, capped at 5000 ms, and no HTTP request
            // is made. The try-with-resources closes the socket on both paths. Any exception, a
            // DNS failure included, is logged and turns into false below.
            socket.connect(new InetSocketAddress(hostName, port), timeOut);
            return true;

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "No Network Connectivity");
        }
        return false;

    }

    /**
     * Encypt A file.
     *
     * @param fileContent the file content
     * @param tempKey     the temp key
     * @param perKey      the per key
     * @return the byte[]
     */
    /*
     * File Encryption
     */
    public static byte[] encyptFile(byte[] fileContent, String tempKey, String perKey) {
        try {
            // The key material is tempKey followed by perKey, and only the first 16 UTF-8 bytes of
            // that text are used, giving a 128-bit AES key. If the concatenation encodes to fewer
            // than 16 bytes, SecretKeySpec throws IllegalArgumentException and the catch turns it
            // into a null result. Bytes past the 16th are ignored, so two key pairs that share
            // their first 16 bytes encrypt identically.
            String concatKey = tempKey + perKey;
            Key key = new SecretKeySpec((concatKey).getBytes("UTF-8"), 0, 16, "AES");
            // The bare algorithm name leaves mode and padding to the provider's defaults.
            // decyptFile builds its cipher the same way, so the two stay compatible only while
            // both use the same name and the same key derivation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(fileContent);

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UTILS encyptFile E  %s", e.getMessage());
        }
        // Null is the only failure signal here. A short key, a null content array or a cipher
        // error all end here after being logged.
        return null;
    }

    /**
     * Decypt A file.
     *
     * @param encryptedContent the encrypted content
     * @param tempKey          the temp key
     * @param perKey           the per key
     * @return the byte[]
     */
    /*
     * File Decryption
     */
    public static byte[] decyptFile(byte[] encryptedContent, String tempKey, String perKey) {
        // A null input skips decryption and returns null without logging, unlike the other failure
        // paths.
        if (encryptedContent != null) {
            try {
                String concatKey = tempKey + perKey;
                Key key = new SecretKeySpec((concatKey).getBytes("UTF-8"), 0, 16, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // The key is derived exactly as in encyptFile, so tempKey and perKey must be
                // passed in the same order. With a key that differs from the encrypting one,
                // doFinal normally fails its padding check, and the method returns null.
                return cipher.doFinal(encryptedContent);

            } catch (Exception e) {
                LOG.log(Level.SEVERE, "UTILS decyptFile D  %s", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Encrypt the string with any parameters.
     *
     * @param inobfuscatedString the inobfuscated string
     * @param perKey             the per key
     * @return the string
     */
    /*
     * String Encryption and return as base64String
     */
    public static String encryptStringA(String inobfuscatedString, String perKey) {
        String enc = "";
        try {
            // Only perKey supplies the key here, again cut to its first 16 UTF-8 bytes. The
            // ciphertext comes back as Base64, and an empty string rather than null signals
            // failure. decryptStringHEX accepts this output when given the same perKey.
            Key key = new SecretKeySpec((perKey).getBytes("UTF-8"), 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(inobfuscatedString.getBytes("UTF-8"));
            enc = base64Encode(encrypted);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UTILS E  %s", e.getMessage());
        }

        return enc;
    }

    /**
     * Encrypt String to HEX bytes AES.
     *
     * @param inobfuscatedString the inobfuscated string
     * @param perKey             the per key
     * @return the string
     */
    /*
     * String Encryption and return as HEX byte String
     */
    public static String encryptStringHEX(String inobfuscatedString, String perKey) {
        String enc = "";
        try {
            Key key = new SecretKeySpec((perKey).getBytes("UTF-8"), 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(inobfuscatedString.getBytes("UTF-8"));
            // Encrypts the same way as encryptStringA but returns the ciphertext as lowercase hex,
            // two characters per byte. A 5-character ASCII input pads to one 16-byte block and
            // yields 32 hex characters.
            enc = Hex.encodeHexString(encrypted);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UTILS E  %s", e.getMessage());
        }

        return enc;
    }

    /**
     * Decrypt a Base64 string and return the result as HEX string.
     *
     * @param inobfuscatedString the inobfuscated string
     * @param perKey             the per key
     * @return the string
     */
    /*
     * Base64 String decryption and return as HEX byte String
     */
    public static String decryptStringHEX(String inobfuscatedString, String perKey) {
        String enc = "";
        try {
            // Expects Base64 ciphertext such as encryptStringA produces, with the key cut the same
            // way. The decrypted plaintext bytes are returned as hex, not as text, so decrypting
            // the encryption of "ab" gives "6162". Any decoding or cipher failure is logged and
            // gives an empty string.
            byte[] decoded = base64DecodeByte(inobfuscatedString);
            Key key = new SecretKeySpec((perKey).getBytes("UTF-8"), 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            enc = Hex.encodeHexString(cipher.doFinal(decoded));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UTILS DHex  %s", e.getMessage());
        }

        return enc;
    }

    /**
     * Decrypt String HEX Byte String as String.
     *
     * @param inobfuscatedString the inobfuscated string
     * @param perKey             the per key
     * @return the string
     */
    /*
     * HEX Byte String decryption and return as String
     */
    public static String decryptStringInputHEX(String inobfuscatedString, String perKey) {
        String enc = "";
        try {
            byte[] decoded = Hex.decodeHex(inobfuscatedString.toCharArray());
            // Unlike the other string helpers, this one uses the whole UTF-8 encoding of perKey as
            // the key. It must therefore be exactly 16, 24 or 32 bytes long, or init throws and
            // the result is empty. With a 16-byte perKey this reverses encryptStringHEX: the hex
            // is decoded, decrypted and read back as UTF-8 text. Odd-length or non-hex input fails
            // in decodeHex and also returns an empty string.
            Key key = new SecretKeySpec((perKey).getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            enc = new String(cipher.doFinal(decoded), "UTF-8");
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "UTILS DHex2  %s", e.getMessage());
        }

        return enc;
    }

    /**
     * Null 2 string.
     *
     * @param checkOb the check ob
     * @return the string
     */
    /*
     * Null check and return
     */
    public static String null2String(String checkOb) {
        try {
            // Maps null to the empty string and passes any other value through unchanged.
            return checkOb != null ? checkOb : "";

        } catch (Exception e) {

            return "aaa";
        }

    }

    /**
     * Str 2 bool.
     *
     * @param checkOb the check ob
     * @return true, if successful
     */
    /*
     * Convert String to Boolean { true : false }
     */
    public static boolean str2Bool(String checkOb) {
        try {
            // The match ignores case, so "TRUE" and "True" give true. "yes", "1" and "true " with
            // a trailing space all give false. A null argument throws inside the try and is
            // reported as false.
            return ("true".equals(checkOb.toLowerCase()));

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Url decode.
     *
     * @param inputValue the input value
     * @return the string
     */
    /*
     * URL Decode Some Params
     */
    public static String urlDecode(String inputValue) {
        try {
            // Decodes form-style escapes as UTF-8, so "a+b%20c" becomes "a b c". Malformed input
            // such as "%zz" throws IllegalArgumentException, which is logged and answered with the
            // input unchanged. A null input likewise comes back as null.
            return URLDecoder.decode(inputValue, StandardCharsets.UTF_8.displayName());

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "urlDecode  %s", e.getMessage());
            return inputValue;
        }

    }

    /**
     * Str 2 bool int.
     *
     * @param checkOb the check ob
     * @return true, if successful
     */
    /*
     * Convert String to Boolean { 1 : 0 }
     */
    public static boolean str2BoolInt(String checkOb) {
        try {
            // Accepts only the exact string "1". Lowercasing has no effect on digits, so "01", "
            // 1" and "true" all give false, and null gives false through the caught exception.
            return ("1".equals(checkOb.toLowerCase()));

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Gets the now.
     *
     * @return the now
     */
    /*
     * Getting Now
     */
    public static Calendar getNow() {
        Calendar now = Calendar.getInstance();
        // Calendar.getInstance starts with the current instant in the JVM default zone. Setting
        // the zone afterwards keeps that instant and changes only how the calendar fields read, so
        // getNow().get(Calendar.HOUR_OF_DAY) gives the Istanbul hour.
        now.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        return now;
    }

    /**
     * Calendar 2 string.
     *
     * @param now the now
     * @return the string
     */
    public static String calendar2String(Calendar now) {
        // The formatter uses the JVM default zone, not the calendar's own zone, so a calendar from
        // getNow prints its default-zone day. A new SimpleDateFormat is made per call because
        // instances must not be shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        return dateFormat.format(now.getTime());
    }

    /**
     * Validate string.
     *
     * @param checkOb the check ob
     * @return the string
     */
    /*
     * Validate String
     */
    public static String validateString(String[] checkOb) {
        try {
            // The second array element must have the form value.signature, and the split stops at
            // the first dot, so any later dots stay in the signature part. A null array gives an
            // empty string. An array with fewer than two elements falls through to the empty
            // string at the end.
            if (isNotNull(checkOb)) {
                if (greaterThan(checkOb.length, 1)) {
                    String vDecen[] = checkOb[1].split("\\.", 2);
                    String tst = DigestUtils.sha256Hex(vDecen[0]);
                    JWSVerifier verifier = new MACVerifier(GenUtils.getRandomShared());
                    // The value is not checked against the signature directly. Its SHA-256 hex
                    // digest is Base64url-encoded and placed as the payload between a fixed header
                    // segment and the supplied signature. That compact string is then verified
                    // with the MAC key from GenUtils.getRandomShared.
                    JWSObject jwsObj = JWSObject.parse("eyJhbGciOiJIUzI1NiJ9." + Utils.base64EncodeUrlSafe(tst) + "."
                            + vDecen[1]);
                    // A passing MAC check returns the value part and a failing one returns
                    // "false". A token without any dot throws on vDecen[1], and a parse error
                    // throws too; the catch maps both to "false".
                    if (isNonZero(jwsObj.verify(verifier) ? 1 : 0)) {
                        return vDecen[0];
                    } else {
                        return "false";
                    }
                }
            } else {
                return "";
            }
        } catch (Exception vd) {
            return "false";
        }
        return "";
    }

    /**
     * Gets the str 2 surec a.
     *
     * @param stSurec the st surec
     * @return the str 2 surec a
     */
    /*
     * Get String to SurecTanim
     */
    public static SurecTanim getStr2SurecA(String stSurec) {
        // Delegates unchanged to the library Utils method. The local class of the same name
        // shadows that one, hence the full package qualification.
        return com.welrodor.lib.tools.Utils.getStr2Surec(stSurec);
    }

    /**
     * Date 2 string.
     *
     * @param date the date
     * @return the string
     */
    /*
     * Get Date to String
     */
    public static String date2String(Date date) {
        // Prints day, month, four-digit year, then the 24-hour time, in the JVM default zone. The
        // third day of March at 14:05 prints as "03.03." followed by the year and "14:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Date 2 string day only.
     *
     * @param date the date
     * @return the string
     */
    /*
     * Get Date to String Day
     */
    public static String date2StringDayOnly(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        return dateFormat.format(date);
    }

    /**
     * Today string.
     *
     * @return the string
     */
    /*
     * Get Today String Only
     */
    public static String todayString() {
        // Formats the current moment in the JVM default zone. Around midnight this can differ from
        // the Istanbul day that getNow holds.
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        return dateFormat.format(today);
    }

    /**
     * Valid or not.
     *
     * @param certDate the cert date
     * @return true, if successful
     */
    /*
     * Validate Date
     */
    public static boolean validOrNot(Calendar certDate) {
        Calendar now = Calendar.getInstance();
        // Returns true only when certDate lies more than one whole day before now. toDays
        // truncates: 30 hours in the past gives 1 and true, 20 hours gives 0 and false. Any future
        // date gives a non-positive count and false.
        return Duration.between(certDate.toInstant(), now.toInstant()).toDays() > 0;
    }

    /**
     * Load image A.
     *
     * @return the image
     */
    // Login icon image..
    public static Image loadImageA() {
        BufferedImage image = null;
        try {
            // ImageIO.read returns null when no installed reader understands the bytes. A null
            // result therefore means either a read failure or an unreadable image.
            image = ImageIO.read(EImzaLogin.class.getResourceAsStream("/gui/images/keyword.png"));
        } catch (IOException ex) {
            return null;
        }

        return image;
    }

    /**
     * Load image.
     *
     * @return the image icon
     */
    // Login icon image..
    public static ImageIcon loadImage() {
        // getResource yields null when the image is not on the classpath, and the icon then stays
        // null. The ImageIcon constructor loads the image before returning.
        URL imageUrl = EImzaLogin.class.getResource("/gui/images/keyword.png");
        ImageIcon icon = null;
        if (imageUrl != null) {
            icon = new ImageIcon(imageUrl, "");
        }

        return icon;
    }

    /**
     * Image to buffered image.
     *
     * @param img the img
     * @return the buffered image
     */
    public static BufferedImage imageToBufferedImage(Image img) {

        // The source must already be fully loaded. getWidth(null) and getHeight(null) return -1
        // for a pending image, and a BufferedImage with a negative size throws. TYPE_INT_RGB has
        // no alpha channel, so transparent source pixels end up over the initial black raster.
        BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);

        Graphics graphics = bufferedImage.getGraphics();
        graphics.drawImage(img, 0, 0, null);
        graphics.dispose();

        return bufferedImage;
    }

    /**
     * Shuffle a list for virtual keyboard shuffle.
     *
     * @param concatValue the concat value
     * @return the map
     */
    /*
     * Shuffle a list for virtual keyboard shuffle
     */
    public static Map<String, String> shuffleList(boolean concatValue) {
        Map<String, String> shuffled = new HashMap<String, String>();
        String charArr[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
        int digits[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

        // With concatValue true, the letters keep the fixed order A→1 through I→9 and J→0. With
        // false, the digits are permuted first, so each call gives the letters A to J a fresh
        // one-to-one digit assignment, such as A→7, B→0.
        if (!concatValue) {
            shuffleArray(digits);
        }

        // Both arrays hold ten entries, so every letter from A to J gets exactly one distinct
        // digit.
        for (int i = 0; i < digits.length; i++) {
            shuffled.put(charArr[i], String.valueOf(digits[i]));
        }

        return shuffled;
    }

    /**
     * Base 64 decode.
     *
     * @param inParam the in param
     * @return the string
     */
    /*
     * Base64 decode
     */
    public static String base64Decode(String inParam) {
        try {
            // Decodes Base64 text and reads the bytes as UTF-8. Characters outside the Base64
            // alphabet are skipped by the codec rather than rejected, so malformed input gives
            // shortened or garbled text instead of null. A null argument throws inside the try and
            // comes back as null.
            byte[] decodedBytes = Base64.decodeBase64(inParam.getBytes(StandardCharsets.UTF_8));
            return new String(decodedBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            return null;

        }

    }

    /**
     * Base 64 decode byte.
     *
     * @param inParam the in param
     * @return the byte[]
     */
    /*
     * Base64 decode to Byte[]
     */
    public static byte[] base64DecodeByte(String inParam) {
        try {
            // Returns the raw decoded bytes. decryptStringHEX and calculateFingerPrintValue feed
            // these into the cipher and the digest, and a null result here makes that next step
            // fail.
            return Base64.decodeBase64(inParam.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Base 64 byte A decode.
     *
     * @param inParam the in param
     * @return the byte[]
     */
    /*
     * Base64 decode to Byte[]
     */
    public static byte[] base64ByteADecode(String inParam) {
        try {
            // Uses the same decoder as base64DecodeByte, with the same null result for a null
            // argument.
            return Base64.decodeBase64(inParam.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Base 64 encode.
     *
     * @param inParam the in param
     * @return the string
     */
    /*
     * Base64 encode
     */
    public static String base64Encode(byte[] inParam) {
        try {
            // Encodes to standard Base64 with '+', '/' and '=' padding, so 32 bytes become 44
            // characters. A failure is logged and mapped to an empty string.
            return Base64.encodeBase64String(inParam);

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "com.welrodor.controllers.Utils.base64Encode() %s", e);
            return "";
        }

    }

    /**
     * Base 64 encode.
     *
     * @param inParam the in param
     * @return the string
     */
    /*
     * Base64 encode to String
     */
    public static String base64Encode(String inParam) {
        try {
            // Encodes the UTF-8 bytes of the text, so "ab" becomes "YWI=". A null argument throws
            // inside the try and comes back as an empty string.
            return Base64.encodeBase64String(inParam.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            return "";

        }

    }

    /**
     * Base 64 encode url safe.
     *
     * @param inParam the in param
     * @return the string
     */
    /*
     * Base64Url safe encode to String
     */
    public static String base64EncodeUrlSafe(String inParam) {
        try {
            // Uses the URL-safe alphabet with '-' and '_' and no '=' padding, so "ab" gives "YWI".
            // validateString uses this form for the payload it rebuilds.
            return Base64.encodeBase64URLSafeString(inParam.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            return "";

        }

    }

    /**
     * Write file 2 byte.
     *
     * @param source the source
     * @param dest   the dest
     * @return true, if successful
     */
    /*
     * Write File from Byte[]
     */
    public static boolean writeFile2Byte(byte[] source, String dest) {
        OutputStream os = null;
        try {
            // FileOutputStream creates the destination file or truncates an existing one. The
            // parent directory must already exist; otherwise the IOException is logged and false
            // is returned. A null source throws NullPointerException, which is not caught here and
            // reaches the caller after the finally block closes the stream. Closing twice on
            // success is harmless for this stream type.
            os = new FileOutputStream(new File(dest));
            os.write(source);
            os.close();
            return true;

        } catch (IOException e) {
            LOG.severe(e.toString());

        } finally {
            try {
                if (os != null) {
                    os.close();
                }

            } catch (Exception x) {
                // Nothing to do
            }
        }
        return false;
    }

    /**
     * Read file 2 byte.
     *
     * @param source the source
     * @return the byte[]
     */
    /*
     * Read File to Byte[]
     */
    public static byte[] readFile2Byte(String source) {
        try {
            // Returns null when the file is missing, is a directory or cannot be read, because
            // commons-io reports all of those as IOException.
            return FileUtils.readFileToByteArray(new File(source));

        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Delete file.
     *
     * @param filePath the file path
     * @return true, if successful
     */
    public static boolean deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            // File.delete returns false for a missing file or a non-empty directory and raises no
            // exception for either.
            return file.delete();

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Clean TMP dir.
     *
     * @param source the source
     */
    /*
     * Clean Directory
     */
    public static void cleanTMPDir(String source) {
        try {
            File dir = new File(source);
            // cleanDirectory removes everything inside the directory, subdirectories included, but
            // keeps the directory itself. A missing path or a locked file makes it throw, and that
            // is silently ignored, possibly after part of the content was already deleted.
            FileUtils.cleanDirectory(dir);

        } catch (Exception ignore) {
        }

    }

    /**
     * Gets the local machine info.
     *
     * @return the local machine info
     */
    /*
     * Get Local MAC Address
     */
    public static String getLocalMachineInfo() {

        String tmp = "";
        try {
            InetAddress ipUtil = InetAddress.getLocalHost();

            // Builds a JSON object by string concatenation with the keys HostName, IP and MAC. The
            // closing brace is appended only after the MAC step completes.
            tmp = "{\"HostName\":\"" + ipUtil.getHostName() + "\",\"IP\":\"" + ipUtil.getHostAddress() + "\",";

            NetworkInterface network = NetworkInterface.getByInetAddress(ipUtil);

            // no interface or no hardware address (loopback): the MAC stays empty
            byte[] mac = network == null ? null : network.getHardwareAddress();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; mac != null && i < mac.length; i++) {
                // Prints each byte as two uppercase hex digits and joins them with dashes, so the
                // bytes 0x00, 0x1A, 0xFF give "00-1A-FF". Formatter treats a byte as unsigned for
                // %X, so -1 prints as FF.
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            tmp += "\"MAC\":\"" + sb.toString() + "\"}";

        } catch (SocketException | UnknownHostException ex) {
            LOG.log(Level.SEVERE, "getLocalMachineInfo  %s", ex.getMessage());

        }
        // If getLocalHost fails, the result is empty. If the interface lookup fails after the
        // first part was built, that partial text is returned without the MAC key and the closing
        // brace.
        return tmp;
    }

    /**
     * Shuffle array.
     *
     * @param ar the ar
     */
    private static void shuffleArray(int[] ar) {
        // Shuffles in place with Fisher–Yates, walking from the last index down. Each position i
        // swaps with a random index in 0..i, which makes every ordering equally likely.
        Random rnd = ThreadLocalRandom.current();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Gets the file extension.
     *
     * @param fileName the file name
     * @return the file extension
     */
    /*
     * Get Files extension
     */
    public static String getFileExtension(String fileName) {
        try {
            // Returns the text after the last dot of the final path segment: "a/b.tar.gz" gives
            // "gz" and "README" gives an empty string. A dot inside a directory name does not
            // count. "others" comes back only if the library throws.
            return FilenameUtils.getExtension(fileName);

        } catch (Exception e) {
            return "others";

        }

    }

    /**
     * Check Surec Imzacilari on active user.
     *
     * @param username   the username
     * @param surecImzac the surec imzac
     * @return true, if successful
     */
    public static boolean isMySurec(String username, List<SurecImzaci> surecImzac) {
        boolean rtn = false;
        // Walks the signers in list order, taken as signing order, and passes over entries that
        // are already signed. The first cancelled entry stops the walk with false, and so does the
        // first unsigned entry that belongs to someone else. The first unsigned entry of username
        // gives true. Example: signed A, unsigned B, unsigned user gives false at B, while signed
        // A, unsigned user gives true. An empty list, or one where everyone has signed, gives
        // false.
        Iterator<SurecImzaci> iImzacList = surecImzac.iterator();
        while (iImzacList.hasNext()) {
            final SurecImzaci imzaci = iImzacList.next();
            if (imzaci.getIptalEttimi() == 1) {
                return false;
            }
            if (imzaci.getImzaladiMi() == 0 && !username.equals(imzaci.getUsername())) {
                return false;
            }
            if (imzaci.getImzaladiMi() == 0 && username.equals(imzaci.getUsername())) {
                rtn = true;
                break;
            }
        }

        return rtn;
    }

    /**
     * Get the active user's signer entry from the Surec Imzacilari.
     *
     * @param username   the username
     * @param surecImzac the surec imzac
     * @return the signer entry, or null
     */
    public static SurecImzaci getMySurec(String username, List<SurecImzaci> surecImzac) {
        SurecImzaci rtn = null;
        // Runs the same walk as isMySurec but returns the user's own pending entry instead of
        // true, and null in every other outcome. A null or empty list is answered with null rather
        // than an exception.
        if (surecImzac != null && surecImzac.size() > 0) {
            Iterator<SurecImzaci> iImzacList = surecImzac.iterator();
            while (iImzacList.hasNext()) {
                final SurecImzaci imzaci = iImzacList.next();
                if (imzaci.getIptalEttimi() == 1) {
                    return rtn;
                }
                if (imzaci.getImzaladiMi() == 0 && !username.equals(imzaci.getUsername())) {
                    return rtn;
                }
                if (imzaci.getImzaladiMi() == 0 && username.equals(imzaci.getUsername())) {
                    return imzaci;
                }
            }
        }

        return rtn;
    }

    /**
     * Read bytes from file.
     *
     * @param fileName the file name
     * @return the byte[]
     */
    public static byte[] readBytesFromFile(String fileName) {
        byte[] bytesArray = null;
        FileInputStream fis = null;

        try {
            File file = new File(fileName);
            // The buffer is sized from File.length before the file is opened. For a missing file
            // that length is 0 and FileInputStream then throws, so the method returns null.
            bytesArray = new byte[(int) file.length()];

            // read file into bytes[]
            fis = new FileInputStream(file);
            fis.read(bytesArray);

        } catch (IOException e) {
            bytesArray = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Nothing to do
                }
            }
        }
        return bytesArray;
    }

    /**
     * Convert commitment type.
     *
     * @param type the new type
     * @return the commitment type
     */
    /*
     * Parse and set commitment type
     */
    public static CommitmentType convertCommitmentType(com.welrodor.lib.tools.Utils.CommitmentType type) {
        CommitmentType ctype = null;
        try {
            // Maps the library enum one-to-one onto the signature API's commitment types. NONE and
            // any constant not listed give null, meaning no commitment attribute. A null argument
            // makes the switch throw, and the catch turns that into null as well.
            switch (type) {

                case APPROVAL:
                    ctype = CommitmentType.APPROVAL;
                    break;

                case CREATION:
                    ctype = CommitmentType.CREATION;
                    break;

                case DELIVERY:
                    ctype = CommitmentType.DELIVERY;
                    break;

                case RECEIPT:
                    ctype = CommitmentType.RECEIPT;
                    break;

                case SENDER:
                    ctype = CommitmentType.SENDER;
                    break;

                case ORIGIN:
                    ctype = CommitmentType.ORIGIN;
                    break;

                case NONE:
                    ctype = null;
                    break;

                default:
                    ctype = null;
                    break;

            }

        } catch (Exception e) {

            return ctype;
        }
        return ctype;

    }

    /**
     * Cert Info from certificate.
     *
     * @param cert the certificate
     * @return the certificate info
     */
    public static ESertifika certInfo(ECertificate cert) {

        // Copies subject, issuer, validity, serial and e-mail fields into a fresh ESertifika. The
        // validity bounds are formatted with calendarToString, so they read as Istanbul time in
        // the dd-MM-yyyy HH:mm:ss form and can be parsed back with stringToCalendar.
        ESertifika esertifikamInfo = new ESertifika();

        esertifikamInfo.setAdSoyad(cert.getSubject().getCommonNameAttribute());

        esertifikamInfo.setTcKimlikNo(cert.getSubject().getSerialNumberAttribute());

        esertifikamInfo.setSertikaBitisTarihi(calendarToString(cert.getNotAfter()));

        esertifikamInfo.setSertikaBaslangicTarihi(calendarToString(cert.getNotBefore()));

        esertifikamInfo.setOrganizasyon(cert.getSubject().getOrganizationNameAttribute());

        esertifikamInfo.setSertifikaMakami(cert.getIssuer().getCommonNameAttribute());

        esertifikamInfo.setSertifikaSeriNo(cert.getSerialNumber() + "");

        // Concatenating with an empty string turns the value into text. A null e-mail therefore
        // becomes the four-letter string "null" rather than staying null.
        esertifikamInfo.setEmail(cert.getEmail() + "");

        return esertifikamInfo;
    }

    /**
     * Cert Info from certificate, with the common name split into name parts.
     *
     * @param cert the certificate
     * @return the certificate info
     */
    public static ESertifika certInfoNameParse(ECertificate cert) {

        ESertifika esertifikamInfo = new ESertifika();
        // Splits the common name on single spaces. With two or more parts, the first becomes the
        // given name and the last the surname; the second is kept as the middle name only when
        // there are three or more parts. "A B" gives A, empty, B, and "A B C D" gives A, B, D and
        // drops C. A one-word name leaves all three parts unset.
        final String[] nameParts = cert.getSubject().getCommonNameAttribute().split(" ");
        if (nameParts.length > 1) {
            esertifikamInfo.setParcaAd(nameParts[0]);
            esertifikamInfo.setParcaIkinciAd(nameParts.length > 2 ? nameParts[1] : "");
            esertifikamInfo.setParcaSoyad(nameParts[nameParts.length - 1]);

        }
        // Everything from here on repeats certInfo, so a change to the shared fields has to be
        // made in both methods.
        esertifikamInfo.setAdSoyad(cert.getSubject().getCommonNameAttribute());

        esertifikamInfo.setTcKimlikNo(cert.getSubject().getSerialNumberAttribute());

        esertifikamInfo.setSertikaBitisTarihi(calendarToString(cert.getNotAfter()));

        esertifikamInfo.setSertikaBaslangicTarihi(calendarToString(cert.getNotBefore()));

        esertifikamInfo.setOrganizasyon(cert.getSubject().getOrganizationNameAttribute());

        esertifikamInfo.setSertifikaMakami(cert.getIssuer().getCommonNameAttribute());

        esertifikamInfo.setSertifikaSeriNo(cert.getSerialNumber() + "");

        esertifikamInfo.setEmail(cert.getEmail() + "");

        return esertifikamInfo;
    }

    /**
     * Calendar to string.
     *
     * @param now the now
     * @return the string
     */
    public static String calendarToString(Calendar now) {
        // Formats in the fixed Istanbul zone, regardless of the JVM default and of the calendar's
        // own zone. stringToCalendar uses the same pattern, zone and locale, so the two round-trip
        // to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        return dateFormat.format(now.getTime());
    }

    /**
     * String to calendar.
     *
     * @param strDate the str date
     * @return the calendar
     * @throws ParseException the parse exception
     */
    public static Calendar stringToCalendar(String strDate) throws ParseException {
        // Parses text produced by calendarToString. The returned calendar carries the JVM default
        // zone but represents the same instant. Text that does not match the pattern throws
        // ParseException to the caller. Parsing is lenient by default, so out-of-range fields such
        // as day 32 roll over into the next month instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        Date date = dateFormat.parse(strDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }

    /**
     * Download file config.
     *
     * @param urlValue the url value
     * @param isDebug  the is debug
     * @return the byte[]
     */
    public static byte[] downloadFile(String urlValue, boolean isDebug) {
        // Chooses the transport by URL scheme, and the isDebug flag reaches only the HTTPS path.
        // Both paths return null when the download fails.
        if (https(urlValue)) {
            return httpsDownload(urlValue, isDebug);
        } else {
            return httpDownload(urlValue);
        }
    }

    /**
     * Http.
     *
     * @param urlValue the url value
     * @return true, if successful
     */
    public static boolean https(String urlValue) {
        return ("https".equals(urlValue.substring(0, 5).toLowerCase()));
    }

    /**
     * ESertifika is valid or not.
     *
     * @param signerCert the signer cert
     * @return true, if successful
     */
    public static boolean isCertificateValid(ECertificate signerCert) {
        if (signerCert != null) {
            // A certificate counts as valid until validOrNot reports its end date more than a
            // whole day in the past. A null certificate is invalid, and the start date is not
            // checked.
            return !validOrNot(signerCert.getNotAfter());
        } else {
            return false;
        }
    }

    /**
     * Check ssl Client Certificate.
     *
     * @param urlValue the url value
     * @return the certificate info
     */
    public static String checkCertificate(String urlValue) {
        HttpsURLConnection con = null;
        String infoSSL = "";

        String tlsVersion = "TLSv1.2";
        try {
            // Builds a TLSv1.2 context with no client key managers and with the trust managers
            // held in GenUtils. The socket factory is installed on this one connection only.
            SSLContext sc = SSLContext.getInstance(tlsVersion);
            sc.init(new KeyManager[0], GenUtils.TRUST_ALL_CERTS, new SecureRandom());
            final URL urlObj = new URL(urlValue);
            con = (HttpsURLConnection) urlObj.openConnection();
            con.setSSLSocketFactory(sc.getSocketFactory());

            // Asks the default hostname verifier about the whole URL string with a null session.
            // The GenUtils verifier is installed and the connection opened only when that answer
            // is false. In that case the first X.509 certificate in the server chain is described.
            // When the answer is true, the result is an empty string.
            if (!con.getHostnameVerifier().verify(urlValue, null)) {
                con.setHostnameVerifier(GenUtils.verifySSL());
                con.connect();
                for (final Certificate cert : con.getServerCertificates()) {
                    if (cert instanceof X509Certificate) {
                        infoSSL = getSSLCertInfo(cert); // the server's own, the first of the chain
                        break;
                    }
                }
            }
            return infoSSL;

        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            LOG.log(Level.SEVERE, "checkCertificate  %s", e.getMessage());
            if (con != null) {
                con.disconnect(); // close connection
            }
        }
        // "-" marks a logged failure. It differs from the empty string of the skipped path and
        // from the certificate text of a successful read.
        return "-";
    }

    /**
     * Gets the SSL cert info.
     *
     * @param cert the cert
     * @return the SSL cert info
     */
    public static String getSSLCertInfo(Certificate cert) {
        String infoSSL = "";
        if (cert instanceof X509Certificate) {
            final X509Certificate x509 = (X509Certificate) cert;
            infoSSL = "\n=========================================================\n";
            infoSSL += "Sertifika Bilgileri: \n";

            // Replaces the commas of the subject DN with line breaks, so "CN=x, O=y" becomes
            // "CN=x" and " O=y" on separate lines; trim affects only the ends of the whole text.
            // The validity bounds use date2String, the default-zone minute format. A certificate
            // that is not X.509 gives an empty string.
            final String info = x509.getSubjectDN().getName().replace(',', '\n').trim();
            infoSSL += info;
            infoSSL += "\n\tBaşlangıç - Bitiş Tarihi: " + date2String(x509.getNotBefore());
            infoSSL += "  -  " + date2String(x509.getNotAfter());

            infoSSL += "\n========================================================\n";
        }
        return infoSSL;
    }

    /**
     * Https download.
     *
     * @param urlValue the url value
     * @param isDebug  the is debug
     * @return the byte[]
     */
    public static byte[] httpsDownload(String urlValue, boolean isDebug) {
        byte[] content = null;
        HttpsURLConnection con = null;

        try {
            final URL urlObj = new URL(urlValue);
            con = (HttpsURLConnection) urlObj.openConnection();

            // setFollowRedirects is static, so it changes the default for every HttpURLConnection
            // created afterwards in the JVM, not just this one. The JDK follows redirects only
            // within the same protocol, so a hop from HTTPS to HTTP is not followed.
            con.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);

            con.setHostnameVerifier((s, sslSession) -> isDebug);

            // getInputStream throws for an error status such as 404; that is caught as an
            // IOException and yields null. The URL must use https, because any other scheme makes
            // the earlier cast throw ClassCastException, which is not caught.
            InputStream responseStream = con.getInputStream();
            content = IOUtils.toByteArray(responseStream);

        } catch (IOException e) {
            LOG.log(Level.SEVERE, "httpsDownload IOException  %s", e.getMessage());

        } finally {
            if (con != null) {
                con.disconnect(); // close connection
            }
        }
        return content;

    }

    /**
     * Http download.
     *
     * @param urlValue the url value
     * @return the byte[]
     */
    public static byte[] httpDownload(String urlValue) {
        byte[] content = null;
        HttpURLConnection con = null;

        try {
            final URL urlObj = new URL(urlValue);
            con = (HttpURLConnection) urlObj.openConnection();

            con.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);

            // Follows the same flow as httpsDownload but sets no hostname verifier. An https URL
            // also works here, because HttpsURLConnection is a subclass of HttpURLConnection.
            InputStream responseStream = con.getInputStream();
            content = IOUtils.toByteArray(responseStream);

        } catch (IOException e) {
            LOG.log(Level.SEVERE, "httpsDownload IOException  %s", e.getMessage());

        } finally {
            if (con != null) {
                con.disconnect(); // close connection
            }
        }
        return content;

    }

    /**
     * Calculate finger print value.
     *
     * @param base64Data the base 64 data
     * @return the string
     */
    /*
     * Parsing Base64 and Create Finger Print Value
     */
    public static String calculateFingerPrintValue(String base64Data) {
        byte[] digest = null;
        try {
            // The input is Base64 text. Its decoded bytes are hashed with SHA-256, and the 32-byte
            // digest is re-encoded as 44-character standard Base64. A null or failing input is
            // logged and gives null.
            byte[] inData = base64DecodeByte(base64Data);
            MessageDigest messageDigest = MessageDigest.getInstance(Algorithms.DIGEST_SHA256);
            messageDigest.update(inData);
            digest = messageDigest.digest();

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "calculateFingerPrintValue  %s", e.getMessage());
            return null;

        }
        return base64Encode(digest);
    }

    /**
     * Calculate finger print value.
     *
     * @param inData the in data
     * @return the string
     */
    public static String calculateFingerPrintValue(byte[] inData) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(Algorithms.DIGEST_SHA256);
            messageDigest.update(inData);
            digest = messageDigest.digest();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "calculateFingerPrintValue  %s", e.getMessage());

            return null;

        }
        // This overload hashes raw bytes instead and renders the digest with the signature
        // library's StringUtil rather than Base64. The two overloads therefore give different text
        // for the same content.
        return StringUtil.toString(digest);
    }

    /**
     * Hex to ASCII.
     *
     * @param hex the hex
     * @return the string
     */
    /*
     * Split Hex String into space separated groups of four
     */
    public static String hexToASCII(String hex) {
        int length = hex.length();
        /* Each group has 4 hexadecimal digits */
        int increment = 0x4;
        String str = "";
        // Splits the string into groups of four characters, each followed by a space, so
        // "ABCDEF12" gives "ABCD EF12 ". The length must be a multiple of four, since a shorter
        // last group makes substring throw StringIndexOutOfBoundsException. An empty input gives
        // an empty string, and no hex decoding takes place.
        for (int i = 0; i < length; i = i + increment) {
            /* Extract each group */
            String extract = hex.substring(i, i + increment);
            /* Add them to the string */
            str += extract + " ";
        }
        return str;
    }

    /**
     * Generate UUID.
     *
     * @return the UUID
     */
    public static UUID generateUUID() {
        // Produces a version-1 UUID whose timestamp field records when it was created. uuidToDate
        // and the uuidDateLessThan overloads read that time back, which works only for UUIDs of
        // this kind.
        return Generators.timeBasedGenerator().generate();
    }

    /**
     * Bool 2 str.
     *
     * @param check the checker
     * @return the string
     */
    /*
     * Boolean To String Parser 1 -> true
     */
    public static String bool2Str(boolean check) {
        return check ? "true" : "false";
    }

    /**
     * To date UUID Date Only.
     *
     * @param uuid the uuid
     * @return the date
     */
    public static Date uuidToDate(UUID uuid) {
        // timestamp() counts 100-nanosecond intervals from the UUID time origin. Subtracting the
        // constant shifts the count to the Java epoch, and dividing by 10000 turns 100-ns units
        // into milliseconds. timestamp() throws UnsupportedOperationException for UUIDs that are
        // not version 1, such as random ones.
        long timeMillis = (uuid.timestamp() - NUM_100NS_INTERVALS_SINCE_UUID_EPOCH) / 10000;
        return new Date(timeMillis);
    }

    /**
     * UUID Date Less than.
     *
     * @param uuidDate the uuid date
     * @param limit    the limit
     * @return true, if successful
     */
    public static boolean uuidDateLessThan(Date uuidDate, int limit) {
        // Returns true while less than limit minutes have passed since uuidDate. With limit 5 the
        // threshold is 300000 ms: a date 240000 ms old compares as -1 and gives true, while
        // exactly 300000 ms compares as 0 and gives false. A date in the future produces a
        // negative delta and also gives true.
        long timePassInMilliSeconds = TimeUnit.MILLISECONDS.convert(limit, TimeUnit.MINUTES);
        Calendar calendar = Calendar.getInstance();
        Long delta = calendar.getTime().getTime() - uuidDate.getTime();

        return isNegative(compareElapsed(delta, timePassInMilliSeconds));
    }

    /**
     * UUID Date Less than.
     *
     * @param uuid  the uuid
     * @param limit the limit
     * @return true, if successful
     */
    public static boolean uuidDateLessThan(UUID uuid, int limit) {
        // Runs the same check after reading the creation time out of a time-based UUID. A UUID
        // that is not time-based throws from uuidToDate, and nothing here catches it.
        Date uuidDate = uuidToDate(uuid);

        long timePassInMilliSeconds = TimeUnit.MILLISECONDS.convert(limit, TimeUnit.MINUTES);
        Calendar calendar = Calendar.getInstance();
        Long delta = calendar.getTime().getTime() - uuidDate.getTime();

        return isNegative(compareElapsedUuid(delta, timePassInMilliSeconds));
    }

    /**
     * UUID Date Less than.
     *
     * @param uuid  the uuid
     * @param limit the limit
     * @return true, if successful
     */
    public static boolean uuidDateLessThan(String uuid, int limit) {
        try {
            // Parses the text form first. Malformed text, a null string and a UUID that is not
            // time-based all throw and end as false, so an invalid token reads the same as an
            // expired one.
            UUID unix = UUID.fromString(uuid);
            Date uuidDate = uuidToDate(unix);

            long timePassInMilliSeconds = TimeUnit.MILLISECONDS.convert(limit, TimeUnit.MINUTES);
            Calendar calendar = Calendar.getInstance();
            Long delta = calendar.getTime().getTime() - uuidDate.getTime();

            return isNegative(compareElapsedString(delta, timePassInMilliSeconds));

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Date before than.
     *
     * @param costum the costum
     * @return true, if successful
     */
    public static boolean dateBeforeThan(String costum) {
        boolean rtn = false;
        try {
            // Reads a six-digit yyMMdd value such as "301231" as midnight of that day in the
            // default zone. The two-digit year is placed within 80 years before and 20 years after
            // the moment the formatter is created. Returns true only while now is still before
            // that midnight, so on the day itself the result is already false. Unparsable text
            // gives false.
            Date costumDate = new SimpleDateFormat("yyMMdd").parse(costum);
            Date currentDate = new Date();

            rtn = currentDate.before(costumDate);

        } catch (ParseException e) {
            rtn = false;
        }

        return rtn;
    }

    /**
     * Pk C S 11 hata hashmap error codes.
     *
     * @return the pk C S 11 hata
     */
    public static HashMap<String, Integer> getPkcs11Hata() {
        // Builds a new map on each call. It pairs PKCS#11 return-value names with sequential codes
        // that start at 713100 and rise by one per entry in listing order, so callers may change
        // the returned map freely.
        HashMap<String, Integer> pkciErrorMap = new HashMap<>();
        pkciErrorMap.put("CKR_FUNCTION_FAILED", 713100);
        pkciErrorMap.put("CKR_ARGUMENTS_BAD", 713101);
        pkciErrorMap.put("CKR_NO_EVENT", 713102);
        pkciErrorMap.put("CKR_NEED_TO_CREATE_THREADS", 713103);
        pkciErrorMap.put("CKR_CANT_LOCK", 713104);
        pkciErrorMap.put("CKR_ATTRIBUTE_READ_ONLY", 713105);
        pkciErrorMap.put("CKR_ATTRIBUTE_SENSITIVE", 713106);
        pkciErrorMap.put("CKR_ATTRIBUTE_TYPE_INVALID", 713107);
        pkciErrorMap.put("CKR_ATTRIBUTE_VALUE_INVALID", 713108);
        pkciErrorMap.put("CKR_DATA_INVALID", 713109);
        pkciErrorMap.put("CKR_DATA_LEN_RANGE", 713110);
        pkciErrorMap.put("CKR_DEVICE_ERROR", 713111);
        pkciErrorMap.put("CKR_DEVICE_MEMORY", 713112);
        pkciErrorMap.put("CKR_DEVICE_REMOVED", 713113);
        pkciErrorMap.put("CKR_ENCRYPTED_DATA_INVALID", 713114);
        pkciErrorMap.put("CKR_ENCRYPTED_DATA_LEN_RANGE", 713115);
        pkciErrorMap.put("CKR_FUNCTION_CANCELED", 713116);
        pkciErrorMap.put("CKR_FUNCTION_NOT_PARALLEL", 713117);
        pkciErrorMap.put("CKR_FUNCTION_NOT_SUPPORTED", 713118);
        pkciErrorMap.put("CKR_KEY_HANDLE_INVALID", 713119);
        pkciErrorMap.put("CKR_KEY_SIZE_RANGE", 713120);
        pkciErrorMap.put("CKR_KEY_TYPE_INCONSISTENT", 713121);
        pkciErrorMap.put("CKR_KEY_NOT_NEEDED", 713122);
        pkciErrorMap.put("CKR_KEY_CHANGED", 713123);
        pkciErrorMap.put("CKR_KEY_NEEDED", 713124);
        pkciErrorMap.put("CKR_KEY_INDIGESTIBLE", 713125);
        pkciErrorMap.put("CKR_KEY_FUNCTION_NOT_PERMITTED", 713126);
        pkciErrorMap.put("CKR_KEY_NOT_WRAPPABLE", 713127);
        pkciErrorMap.put("CKR_KEY_UNEXTRACTABLE", 713128);
        pkciErrorMap.put("CKR_MECHANISM_INVALID", 713129);
        pkciErrorMap.put("CKR_MECHANISM_PARAM_INVALID", 713130);
        pkciErrorMap.put("CKR_OBJECT_HANDLE_INVALID", 713131);
        pkciErrorMap.put("CKR_OPERATION_ACTIVE", 713132);
        pkciErrorMap.put("CKR_OPERATION_NOT_INITIALIZED", 713133);
        pkciErrorMap.put("CKR_PIN_INCORRECT", 713134);
        pkciErrorMap.put("CKR_PIN_INVALID", 713135);
        pkciErrorMap.put("CKR_PIN_LEN_RANGE", 713136);
        pkciErrorMap.put("CKR_PIN_EXPIRED", 713137);
        pkciErrorMap.put("CKR_PIN_LOCKED", 713138);
        pkciErrorMap.put("CKR_SESSION_CLOSED", 713139);
        pkciErrorMap.put("CKR_SESSION_COUNT", 713140);
        pkciErrorMap.put("CKR_SESSION_HANDLE_INVALID", 713141);
        pkciErrorMap.put("CKR_SESSION_PARALLEL_NOT_SUPPORTED", 713142);
        pkciErrorMap.put("CKR_SESSION_READ_ONLY", 713143);
        pkciErrorMap.put("CKR_SESSION_EXISTS", 713144);
        pkciErrorMap.put("CKR_SESSION_READ_ONLY_EXISTS", 713145);
        pkciErrorMap.put("CKR_SESSION_READ_WRITE_SO_EXISTS", 713146);
        pkciErrorMap.put("CKR_SIGNATURE_INVALID", 713147);
        pkciErrorMap.put("CKR_SIGNATURE_LEN_RANGE", 713148);
        pkciErrorMap.put("CKR_TEMPLATE_INCOMPLETE", 713149);
        pkciErrorMap.put("CKR_TEMPLATE_INCONSISTENT", 713150);
        pkciErrorMap.put("CKR_TOKEN_NOT_PRESENT", 713151);
        pkciErrorMap.put("CKR_TOKEN_NOT_RECOGNIZED", 713152);
        pkciErrorMap.put("CKR_TOKEN_WRITE_PROTECTED", 713153);
        pkciErrorMap.put("CKR_UNWRAPPING_KEY_HANDLE_INVALID", 713154);
        pkciErrorMap.put("CKR_UNWRAPPING_KEY_SIZE_RANGE", 713155);
        pkciErrorMap.put("CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT", 713156);
        pkciErrorMap.put("CKR_USER_ALREADY_LOGGED_IN", 713157);
        pkciErrorMap.put("CKR_USER_NOT_LOGGED_IN", 713158);
        pkciErrorMap.put("CKR_USER_PIN_NOT_INITIALIZED", 713159);
        pkciErrorMap.put("CKR_USER_TYPE_INVALID", 713160);
        pkciErrorMap.put("CKR_USER_ANOTHER_ALREADY_LOGGED_IN", 713161);
        pkciErrorMap.put("CKR_USER_TOO_MANY_TYPES", 713162);
        pkciErrorMap.put("CKR_WRAPPED_KEY_INVALID", 713163);
        pkciErrorMap.put("CKR_WRAPPED_KEY_LEN_RANGE", 713164);
        pkciErrorMap.put("CKR_WRAPPING_KEY_HANDLE_INVALID", 713165);
        pkciErrorMap.put("CKR_WRAPPING_KEY_SIZE_RANGE", 713166);
        pkciErrorMap.put("CKR_WRAPPING_KEY_TYPE_INCONSISTENT", 713167);
        pkciErrorMap.put("CKR_RANDOM_SEED_NOT_SUPPORTED", 713168);
        pkciErrorMap.put("CKR_RANDOM_NO_RNG", 713169);
        pkciErrorMap.put("CKR_DOMAIN_PARAMS_INVALID", 713170);
        pkciErrorMap.put("CKR_BUFFER_TOO_SMALL", 713171);
        pkciErrorMap.put("CKR_SAVED_STATE_INVALID", 713172);
        pkciErrorMap.put("CKR_INFORMATION_SENSITIVE", 713173);
        pkciErrorMap.put("CKR_STATE_UNSAVEABLE", 713174);
        pkciErrorMap.put("CKR_CRYPTOKI_NOT_INITIALIZED", 713175);
        pkciErrorMap.put("CKR_CRYPTOKI_ALREADY_INITIALIZED", 713176);
        pkciErrorMap.put("CKR_MUTEX_BAD", 713177);
        pkciErrorMap.put("CKR_MUTEX_NOT_LOCKED", 713178);
        pkciErrorMap.put("CKR_FUNCTION_REJECTED", 713179);
        pkciErrorMap.put("CKR_VENDOR_DEFINED", 713180);
        pkciErrorMap.put("CKR_MUTEX_BAD=CKR_MUTEX_BAD", 713181);
        pkciErrorMap.put("CKR_MUTEX_NOT_LOCKED=CKR_MUTEX_NOT_LOCKED", 713182);
        pkciErrorMap.put("CKR_FUNCTION_REJECTED=CKR_FUNCTION_REJECTED", 713183);
        pkciErrorMap.put("CKR_VENDOR_DEFINED=CKR_VENDOR_DEFINED", 713184);

        return pkciErrorMap;

    }

    /**
     * Gets the tmp working path.
     *
     * @return the tmp working path
     */
    public static String getTmpWorkingPath() {
        // The TMP folder sits inside the configuration directory. Passing true lets
        // getWorkingPathConfig create the per-user data directory when no config is found. mkdir
        // creates only the last path level.
        String tmpPath = getWorkingPathConfig(true) + "TMP";

        File file = new File(tmpPath);
        if (!file.exists()) {
            file.mkdir();
        }

        return tmpPath;

    }

    /**
     * Gets the os.
     *
     * @return the os
     */
    public static String getOS() {
        String OS = System.getProperty("os.name").toLowerCase();

        // Checks run in the order Windows, Unix-like, macOS, and the first match wins. An
        // unrecognised system gives an empty string.
        if (OS.contains("win")) {
            return "WIN";

        } else if (OS.contains("nix") || OS.contains("nux")
                || OS.contains("aix")) {
            return "LINUX";

        } else if (OS.contains("mac")) {
            return "MAC";

        }
        return "";
    }

    /**
     * Checks if is OS win.
     *
     * @return true, if is OS win
     */
    public static boolean isOSWin() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    /**
     * Checks if is OS mac.
     *
     * @return true, if is OS mac
     */
    public static boolean isOSMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    /**
     * Checks if is OS linux.
     *
     * @return true, if is OS linux
     */
    public static boolean isOSLinux() {
        String OS = System.getProperty("os.name").toLowerCase();
        return (OS.contains("nix") || OS.contains("nux")
                || OS.contains("aix"));
    }

    /**
     * Application data directory path cross Operating systems.
     *
     * @return the string
     */
    /*
     * getting app data directory where resources stored
     */
    private static String appDataDir() {
        // Picks the per-user data root: APPDATA on Windows, Application Support under the home
        // folder on macOS, the home folder itself on Linux, and the process working directory for
        // anything else. On Windows a missing APPDATA variable gives null.
        String os = System.getProperty("os.name").toUpperCase();
        if (os.contains("WIN")) {
            return System.getenv("APPDATA");
        }
        if (os.contains("MAC")) {
            return System.getProperty("user.home") + "/Library/Application Support";
        }
        if (os.contains("NUX")) {
            return System.getProperty("user.home");
        }
        return System.getProperty("user.dir");
    }

    /**
     * Gets the jar path.
     *
     * @return the jar path
     */
    public static String getJarPath() {
        try {
            // Returns the location of the code source as a file path: the jar file when packaged,
            // or the classes directory when run from a build tree. Any failure yields an empty
            // string.
            return new File(Utils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        } catch (Exception e) {

            return "";
        }

    }

    /**
     * Checks if is jar path writeable.
     *
     * @return true, if is jar path writeable
     */
    public static boolean isJarPathWriteable() {
        try {
            // getFullPath keeps everything up to the last separator. So "/a/b/app.jar" checks
            // "/a/b/", while a classes directory "/a/classes" checks its parent "/a/".
            File f = new File(FilenameUtils.getFullPath(getJarPath()));

            return f.canWrite();

        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Gets the working path config.
     *
     * @param isCreate create the application data directory if needed
     * @return the working path config
     */
    public static String getWorkingPathConfig(boolean isCreate) {
        String configFileName = "esignboxconfig.json";
        String sp = File.separator;
        String path = "";

        // The base candidate is the jar's directory if the process may write there. Otherwise it
        // is the fixed install directory, C:\E-inovasyon\ on Windows and /opt/E-inovasyon/
        // elsewhere.
        if (isJarPathWriteable()) {
            path = FilenameUtils.getFullPath(getJarPath());

        } else {
            if (isOSWin()) {
                path = "C:" + sp + "E-inovasyon" + sp;

            } else {
                path = sp + "opt" + sp + "E-inovasyon" + sp;

            }

        }

        // If the config file is not at the candidate, getFileExistPath searches its own list of
        // locations, and its answer replaces the candidate even if the file is not found there
        // either. Only when that search returns an empty string and isCreate is set does the
        // per-user data directory become the result, created with a single mkdir. An exception
        // from the search leaves the first candidate in place.
        File tmpFile = new File(path + configFileName);
        if (!tmpFile.exists()) {
            try {
                path = Utils.getFileExistPath(configFileName);
                if ("".equals(path) && isCreate) {
                    path = appDataDir() + sp + "E-Inovasyon" + sp;
                    tmpFile = new File(path);
                    if (!tmpFile.exists()) {
                        tmpFile.mkdir();
                    }
                }
                LOG.log(Level.INFO, "getWorkingPathConfig:  %s", path);

            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "getWorkingPathConfig  %s", ex.getMessage());

            }

        }

        // Callers such as readConfig and SaveConfig append the file name directly to this result.
        return path;

    }

    /**
     * Gets the working path policy.
     *
     * @return the working path policy
     */
    public static String getWorkingPathPolicy() {
        // Returns the directory resolved by getSertifikaPath, not the path of the policy file
        // itself.
        return getSertifikaPath();
    }

    /**
     * Write resource to file.
     *
     * @param sourcePath the source path
     * @param destPath   the dest path
     * @return true, if successful
     */
    public static boolean writeResource2File(String sourcePath, String destPath) {
        try {
            // A missing resource gives a null stream, which makes the copy throw and the method
            // return false. copyInputStreamToFile creates missing parent directories and
            // overwrites an existing target.
            final InputStream inputStream = EImzaLogin.class
                    .getResourceAsStream(sourcePath);

            final File targetFile = new File(destPath);
            FileUtils.copyInputStreamToFile(inputStream, targetFile);

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the working path.
     *
     * @return the working path
     */
    public static String getWorkingPathA() {
        String sp = File.separator;
        String path = "";
        if (isOSWin()) {
            path = "C:" + sp + "E-inovasyon" + sp;

        } else {
            path = sp + "opt" + sp + "E-inovasyon" + sp;

        }

        try {
            // The fixed install directory is only the fallback. Normally the result is the
            // code-source path with the jar name "eImzaDesktop.jar" removed, which leaves the
            // directory with its trailing separator. Under any other jar name, or for a classes
            // directory, the path comes back unchanged.
            path = new File(EImzaLogin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
                    .replace("eImzaDesktop.jar", "");

        } catch (Exception e) {

            return path;
        }

        return path;

    }

    /**
     * Gets the sertifika path.
     *
     * @return the sertifika path
     */
    public static String getSertifikaPath() {
        String conPolDeposu = "SertifikaDeposu.xml";
        String sp = File.separator;
        // The first candidate is conf/SertifikaDeposu.xml under the code-source location. The
        // working directory is used instead only if that location cannot be read.
        String path = System.getProperty("user.dir") + sp + "conf" + sp + "SertifikaDeposu.xml";

        try {
            path = new File(EImzaLogin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
                    + sp + "conf" + sp + "SertifikaDeposu.xml";

        } catch (Exception ex) {
            // Keep the user.dir based path
        }

        File file = new File(path);
        // When the first candidate is missing, the search goes to the fixed install directory,
        // then to the per-user data directory, and finally copies the bundled policy file into the
        // data directory. Each branch returns the directory that holds, or should hold,
        // conf/SertifikaDeposu.xml, with a trailing separator.
        if (!file.exists()) {
            // C:\\E-inovasyon\\conf
            path = "C:" + sp + "E-inovasyon" + sp + "conf" + sp + "SertifikaDeposu.xml";
            if (isOSWin()) {
                path = "C:" + sp + "E-inovasyon" + sp + "conf" + sp + conPolDeposu;

            } else {
                path = sp + "opt" + sp + "E-inovasyon" + sp + "conf" + sp + conPolDeposu;

            }

            file = new File(path);
            if (!file.exists()) {
                path = appDataDir() + sp + "E-Inovasyon" + sp + "conf" + sp + conPolDeposu;
                file = new File(path);
                if (!file.exists()) {
                    // If the copy into the data directory fails, the bundled file is written under
                    // the fixed install directory instead. That directory is returned whether or
                    // not the second copy succeeds.
                    if (!writeResource2File("/conf/policy/SertifikaDeposu.xml", path)) {

                        if (isOSWin()) {
                            path = "C:" + sp + "E-inovasyon" + sp;

                        } else {
                            path = sp + "opt" + sp + "E-inovasyon" + sp;

                        }

                        writeResource2File("/conf/policy/SertifikaDeposu.xml", path + "conf" + sp + conPolDeposu);

                        return path;
                    }
                    return appDataDir() + sp + "E-Inovasyon" + sp;

                }
                return appDataDir() + sp + "E-Inovasyon" + sp;

            }

            // Reached when the policy file already exists in the fixed install directory.
            if (isOSWin()) {
                path = "C:" + sp + "E-inovasyon" + sp;
                return path;
            }
            path = sp + "opt" + sp + "E-inovasyon" + sp;
            return path;

        }

        // Reached when the first candidate exists. The working directory is returned here even
        // when the candidate was built from the code-source location.
        return System.getProperty("user.dir") + sp;

    }

    /**
     * Gets the file exist path.
     *
     * @param fileName the file name
     * @return the file exist path
     * @throws URISyntaxException the URI syntax exception
     */
    public static String getFileExistPath(String fileName) throws URISyntaxException {
        String sp = File.separator;

        // Probes for the file in order: the working directory, the fixed install directory, the
        // APPDATA directory, and otherwise the directory of the code source, which is returned
        // without being checked. The result is a directory with a trailing separator, not the file
        // path.
        String path = System.getProperty("user.dir") + fileName;
        File file = new File(path);
        if (!file.exists()) {
            if (isOSWin()) {
                path = "C:" + sp + "E-inovasyon" + sp + fileName;

            } else {
                path = sp + "opt" + sp + "E-inovasyon" + sp + fileName;

            }

            file = new File(path);
            if (!file.exists()) {
                // The APPDATA variable is read directly here rather than through appDataDir, so
                // the macOS and Linux roots of that helper are not used.
                path = System.getenv("APPDATA") + sp + "E-Inovasyon" + sp + fileName;
                file = new File(path);
                if (!file.exists()) {
                    // A URISyntaxException from the code-source lookup propagates to the caller,
                    // as the signature declares.
                    return FilenameUtils
                            .getFullPath(new File(Utils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());

                }
                return System.getenv("APPDATA") + sp + "E-Inovasyon" + sp;

            }

            if (isOSWin()) {
                return "C:" + sp + "E-inovasyon" + sp;

            }

            return sp + "opt" + sp + "E-inovasyon" + sp;

        }

        return System.getProperty("user.dir") + sp;

    }

    /**
     * Checks if is directory exist.
     *
     * @param path the path
     * @return true, if is directory exist
     */
    public static boolean isDirectoryExist(String path) {
        return (new File(path)).exists();
    }

    /**
     * Gets the working category path.
     *
     * @return the working path
     */
    public static String getWorkingPath() {
        String configFileName = "esignboxconfig.json";
        String sp = File.separator;
        String path = "c:" + sp + "E-inovasyon";

        // Only two places are considered: the fixed install directory if the config file is there,
        // otherwise the APPDATA directory. Unlike getWorkingPathConfig, this method never looks at
        // the jar location and never creates anything.
        if (isOSWin()) {
            path = "C:" + sp + "E-inovasyon" + sp;

        } else {
            path = sp + "opt" + sp + "E-inovasyon" + sp;

        }

        File tmpFile = new File(path + sp + configFileName);
        LOG.log(Level.INFO, "getWorkingPathConfig Pr2e:  %s", (path + sp + configFileName));
        if (!tmpFile.exists()) {
            try {

                path = System.getenv("APPDATA") + sp + "E-Inovasyon" + sp;
                LOG.log(Level.INFO, "WorkingPath:  %s", path);

            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "getWorkingPath  %s", ex.getMessage());

            }

        }

        return path;
    }

    /**
     * Check E-Inovasyon Dir Create If not Exist
     *
     * @param path the path file
     * @return true if the directory exists or was created
     */
    public static boolean CheckCreateDir(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                // mkdir creates only the final path level, so a path whose parent is missing
                // returns false. An existing file with that name also counts as success, because
                // only exists() is tested.
                return file.mkdir();
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Read config.
     *
     * @return the gen config
     */
    public static GenConfig readConfig() {
        GenConfig configTemp = new GenConfig();
        try {
            // Reads the settings file from the configuration directory without creating any
            // directory. A missing or unreadable file throws and lands in the catch, which fills
            // in defaults.
            File configFile = new File(getWorkingPathConfig(false) + "esignboxconfig.json");
            String jsonConfigFile = FileUtils.readFileToString(configFile, "utf-8");

            JSONObject jsonConf = new JSONObject(jsonConfigFile);
            // configBooleanRead and configIntRead give a key its default when it is absent, has
            // the wrong type or, for integers, lies outside the allowed range. A bad value in
            // those keys therefore does not abort the load.
            configTemp.setAppRunBack(configBooleanRead(jsonConf, "appRunBack", false));
            configTemp.setAppServiceEnable(configBooleanRead(jsonConf, "appServiceEnable", true));
            configTemp.setAppClearPasswd(configBooleanRead(jsonConf, "appClearPasswd", true));
            // The web port must lie in 10000..84000, so a stored 8080 is out of range and replaced
            // by 19019.
            configTemp.setWebport(configIntRead(jsonConf, "webport", 19019, 10000, 84000));
            configTemp.setSignWlan(configBooleanRead(jsonConf, "signWlan", true));
            configTemp.setAppCloseBtn(configBooleanRead(jsonConf, "closeBtn", false));

            configTemp.setProxyEnable(configBooleanRead(jsonConf, "proxyEnable", false));
            configTemp.setProxyUseSystem(configBooleanRead(jsonConf, "proxyUseSystem", true));
            configTemp.setProxyHost(jsonConf.has("proxyHost") ? jsonConf.getString("proxyHost") : "");
            configTemp.setProxyPort(configIntRead(jsonConf, "proxyPort", 8080, 0, 64000));

            configTemp.setTmpSavePath(jsonConf.has("tmpSavePath") ? jsonConf.getString("tmpSavePath") : "");

            final String pidStr = jsonConf.has("lisansKey") ? jsonConf.getString("lisansKey") : "";
            // Credentials and the signature type are loaded only when GenUtils.validatePID accepts
            // the licence key. Otherwise the key and user name stay unset and pdfSignType is
            // forced to 0.
            if (isNonZero(GenUtils.validatePID(pidStr) ? 1 : 0)) {
                configTemp.setUserName(jsonConf.has("userName") ? jsonConf.getString("userName") : "");
                configTemp.setLisansKey(pidStr);
                final String tmpUname = jsonConf.has("userName") ? jsonConf.getString("userName") : "";
                String libVal = "";
                if (isNonZero(jsonConf.has("passWd") ? 1 : 0)) {
                    // The stored password goes through GenUtils.calDefaultVal with the licence key
                    // and the user name. SaveConfig writes it with GenUtils.calTestVal using the
                    // same values. A missing passWd key leaves the password empty.
                    libVal = GenUtils.calDefaultVal(configTemp.getLisansKey(), configTemp.getUserName(), jsonConf.getString("passWd"));
                }
                configTemp.setTsPassWd(libVal);
                configTemp.setTsUserName(GenUtils.tsUsernameStr2Int(tmpUname));
                // pdfSignType is read with range 0..3 and default 1, but only on this
                // accepted-licence path.
                configTemp.setPdfSignType(Utils.configIntRead(jsonConf, "pdfSignType", 1, 0, 3));

            } else {
                configTemp.setPdfSignType(0);

            }

            configTemp.setDisplayScaleUpPrevent(configBooleanRead(jsonConf, "displayScaleUpPrevent", true));
            configTemp.setPdfMerge(Utils.configBooleanRead(jsonConf, "pdfMerge", false));
            configTemp.setPdfBulkSign(Utils.configBooleanRead(jsonConf, "pdfBulkSign", false));
            configTemp.setPdfAttachment(Utils.configBooleanRead(jsonConf, "pdfAttachment", false));
            configTemp.setPdfAttachmentDefaultFilePath(jsonConf.has("pdfAttachmentPath") ? jsonConf.getString("pdfAttachmentPath") : "");
            configTemp.setMobilImza(jsonConf.has("mobilImza") ? jsonConf.getString("mobilImza") : "");

            configTemp.setDogrulaMaskingTC(configBooleanRead(jsonConf, "dogrulaMaskingTC", false));
            configTemp.setDogrulaMaskingName(configBooleanRead(jsonConf, "dogrulaMaskingName", false));
            configTemp.setDogrulaDosyaEkle(configBooleanRead(jsonConf, "dogrulaDosyaEkle", false));
            configTemp.setDogrulaArsivle(configBooleanRead(jsonConf, "dogrulaArsivle", false));
            configTemp.setDogrulaFixConfig(configBooleanRead(jsonConf, "dogrulaFixConfig", false));
            configTemp.setPdfIconEnable(configBooleanRead(jsonConf, "pdfIconEnable", false));
            configTemp.setArsivActive(configBooleanRead(jsonConf, "arsivActive", false));

            configTemp.setKepOperator(configIntRead(jsonConf, "kepOperator", 0, 0, 1));
            configTemp.setKepAdresi(jsonConf.has("kepAdresi") ? jsonConf.getString("kepAdresi") : "");
            configTemp.setKepIslemYetkili(jsonConf.has("kepIslemYetkili") ? jsonConf.getString("kepIslemYetkili") : "");

            String kepLBVal = "";
            if (isNonZero(jsonConf.has("kepPass") ? 1 : 0)) {
                // The KEP password is recovered from the licence key and the KEP address, the same
                // pair SaveConfig passes to calTestVal for it. With a rejected licence key,
                // getLisansKey returns whatever value a new GenConfig starts with.
                kepLBVal = GenUtils.calDefaultVal(configTemp.getLisansKey(), configTemp.getKepAdresi(), jsonConf.getString("kepPass"));
            }
            configTemp.setKepPass(kepLBVal);

            configTemp.setArsivSure(configIntRead(jsonConf, "arsivSure", 0, 0, 10));
            configTemp.setArsivAuth(configIntRead(jsonConf, "arsivAuth", 0, 0, 10));
            configTemp.setArsivUpgrade(configIntRead(jsonConf, "arsivUpgrade", 0, 0, 10));
            configTemp.setArsivImha(configIntRead(jsonConf, "arsivImha", 0, 0, 10));

            configTemp.setPdfPage(configIntRead(jsonConf, "pdfPage", 1, 1, 90));
            configTemp.setPdfSignP1(configIntRead(jsonConf, "pdfSignP1", 1, 1, 9));

            configTemp.setDefaultView(configIntRead(jsonConf, "defaultView", 0, 0, 3));

            configTemp.setPdfIconType(configIntRead(jsonConf, "pdfIconType", 1, 0, 9));
            configTemp.setPdfIconPath(jsonConf.has("pdfIconPath") ? jsonConf.getString("pdfIconPath") : "");

            // A missing language falls back to "tr", the same value the catch block uses.
            configTemp.setLanguage(jsonConf.has("language") ? jsonConf.getString("language") : "tr");
            configTemp.setValidBackupSave(jsonConf.has("validBackupSave") ? jsonConf.getString("validBackupSave") : "");

            // Default PID
            configTemp.setCustomUserName("2".equals(configTemp.getLisansKey()));

            AkilliSirketInfo defaultSirketim = null;

            // Each entry of the akillisirketim array becomes an account with its own defaults,
            // such as port 19619 within 100..64000 and protokol 100 within 100..200. An element
            // that is not a JSON object fails the cast and sends the whole load to the catch.
            if (jsonConf.has("akillisirketim")) {
                JSONArray jsonArray = (JSONArray) jsonConf.get("akillisirketim");

                List<AkilliSirketInfo> akilliSirketList = new LinkedList<>();

                Iterator<Object> iterator = jsonArray.iterator();
                while (iterator.hasNext()) {

                    JSONObject jSObject = (JSONObject) iterator.next();

                    AkilliSirketInfo akillisirketim = new AkilliSirketInfo();
                    akillisirketim.setDefaultHesap(configBooleanRead(jSObject, "defaultHesap", false));
                    akillisirketim.setFirmaAdi(jSObject.has("firmaAdi") ? jSObject.getString("firmaAdi") : "");
                    akillisirketim.setIp(jSObject.has("ip") ? jSObject.getString("ip") : "");
                    akillisirketim.setLisansKey(jSObject.has("lisansKey") ? jSObject.getString("lisansKey") : "");
                    akillisirketim.setUsername(jSObject.has("username") ? jSObject.getString("username") : "");
                    akillisirketim.setPort(configIntRead(jSObject, "port", 19619, 100, 64000));
                    akillisirketim.setTanimAdi(jSObject.has("tanimAdi") ? jSObject.getString("tanimAdi") : "");
                    akillisirketim.setOrtakHesap(configBooleanRead(jSObject, "ortakHesap", false));
                    akillisirketim.setProtokol(configIntRead(jSObject, "protokol", 100, 100, 200));

                    String aSPass = "";
                    if (isNonZero(jSObject.has("passwd") ? 1 : 0)) {
                        // The account password is recovered from that account's own licence key
                        // and user name, mirroring what SaveConfig writes.
                        aSPass = GenUtils.calDefaultVal(akillisirketim.getLisansKey(), akillisirketim.getUsername(), jSObject.getString("passwd"));
                    }
                    akillisirketim.setPasswd(aSPass);

                    // A later flagged account replaces an earlier one, so when the second and
                    // third accounts are both flagged, the third becomes the default.
                    if (akillisirketim.isDefaultHesap()) {
                        defaultSirketim = akillisirketim;
                    }
                    akilliSirketList.add(akillisirketim);
                }

                // Without any flagged account, the first one in the list is the default. An empty
                // array gives a blank account, whose values then fill the host, port and
                // shared-account fields below.
                if (defaultSirketim == null) {
                    if (akilliSirketList.size() > 0) {
                        defaultSirketim = akilliSirketList.get(0);

                    } else {
                        defaultSirketim = new AkilliSirketInfo();
                    }
                }
                configTemp.setAkilliSirketim(akilliSirketList);

            } else {
                configTemp.setAkilliSirketim(new LinkedList<>());
                defaultSirketim = new AkilliSirketInfo();
            }

            configTemp.setAkilliSirketCustom(configBooleanRead(jsonConf, "akillisirketcustom", false));
            // The top-level connection and shared-account fields are copied from the chosen
            // default account, so they follow the accounts list rather than separate top-level
            // keys.
            configTemp.setAkilliSirketHost(defaultSirketim.getIp());
            configTemp.setAkilliSirketPort(defaultSirketim.getPort());
            configTemp.setAkilliSirketProtokol(defaultSirketim.getProtokol());

            configTemp.setCompanyShortName(defaultSirketim.getFirmaAdi());
            configTemp.setOrtakHesapKullan(defaultSirketim.isOrtakHesap());
            configTemp.setOrtakHesapUsername(defaultSirketim.getUsername());
            configTemp.setOrtakHesapLisans(defaultSirketim.getLisansKey());
            configTemp.setOrtakHesapPass(defaultSirketim.getPasswd());

            // This flag is set only at the end of a load that raised no exception, so callers can
            // tell a real load from the defaults of the catch block.
            configTemp.setConfigLoadStatusInternal(true);

        } catch (Exception ex) {
            // Default Config Value
            configTemp.setAppRunBack(false);
            // These are the defaults for a failed load. Fields not reset here, such as the proxy
            // settings, defaultView or validBackupSave, keep any value read before the failure, so
            // a file that breaks halfway yields a mix of read and default values.
            configTemp.setAppServiceEnable(true);
            configTemp.setAppCloseBtn(true);

            configTemp.setWebport(19019);
            configTemp.setPdfSignType(0);

            configTemp.setSignWlan(true);

            configTemp.setUserName("");
            configTemp.setTsPassWd("");
            configTemp.setLisansKey("");

            configTemp.setTmpSavePath("");
            configTemp.setAppClearPasswd(true);
            configTemp.setTsUserName(-1);
            configTemp.setDisplayScaleUpPrevent(true);

            configTemp.setMobilImza("");
            configTemp.setDogrulaMaskingTC(false);
            configTemp.setDogrulaMaskingName(false);
            configTemp.setDogrulaDosyaEkle(false);
            configTemp.setDogrulaArsivle(false);
            configTemp.setPdfIconEnable(false);
            configTemp.setArsivActive(false);

            configTemp.setKepOperator(0);
            configTemp.setKepAdresi("");
            configTemp.setKepIslemYetkili("");
            configTemp.setKepPass("");

            configTemp.setArsivSure(0);
            configTemp.setArsivAuth(0);
            configTemp.setArsivUpgrade(0);
            configTemp.setArsivImha(0);

            configTemp.setPdfPage(1);
            configTemp.setPdfSignP1(0);

            configTemp.setAkilliSirketCustom(false);
            configTemp.setAkilliSirketHost("");
            configTemp.setAkilliSirketPort(19619);
            configTemp.setCompanyShortName("");
            configTemp.setOrtakHesapKullan(false);
            configTemp.setOrtakHesapUsername("");
            configTemp.setOrtakHesapPass("");
            configTemp.setOrtakHesapLisans("");

            configTemp.setPdfIconType(0);
            configTemp.setPdfIconPath("");
            configTemp.setPdfMerge(false);
            configTemp.setPdfBulkSign(false);
            configTemp.setPdfAttachment(false);
            configTemp.setPdfAttachmentDefaultFilePath("");

            configTemp.setAkilliSirketim(new LinkedList<>());

            configTemp.setLanguage("tr");

            LOG.log(Level.SEVERE, "Config may not be set. ReadConfig   %s", ex.getMessage());
        }

        return configTemp;
    }

    /**
     * Str 2 int.
     *
     * @param val the val
     * @return the int
     */
    public static int str2Int(String val) {
        try {
            // Integer.valueOf parses decimal text with an optional sign, so "42" gives 42. Null,
            // "4.2", " 42" and out-of-range values give -1, which callers cannot tell apart from a
            // stored -1.
            return Integer.valueOf(val);

        } catch (Exception ex) {
            return -1;

        }

    }

    /**
     * Checks if is null.
     *
     * @param val the val
     * @return the string
     */
    public static String str2Str(String val) {
        try {
            // Behaves like null2String: null becomes the empty string, and any other value is
            // returned as is.
            return val != null ? val : "";

        } catch (Exception ignore) {
            return "";

        }

    }

    /**
     * Config boolean read.
     *
     * @param configFile   the config file
     * @param key          the key
     * @param defaultValue the default value
     * @return true, if successful
     */
    public static boolean configBooleanRead(JSONObject configFile, String key, boolean defaultValue) {
        try {
            // org.json's getBoolean also accepts the strings "true" and "false" in any case. Any
            // other value throws, and the default is returned.
            return configFile.has(key) ? configFile.getBoolean(key) : defaultValue;

        } catch (Exception e) {
            return defaultValue;

        }

    }

    /**
     * Config int read.
     *
     * @param configFile   the config file
     * @param key          the key
     * @param defaultValue the default value
     * @param minValue     the min value
     * @param maxValue     the max value
     * @return the int
     */
    public static int configIntRead(JSONObject configFile, String key, int defaultValue, int minValue, int maxValue) {
        try {
            if (configFile.has(key)) {
                // The value is kept only if minValue <= v <= maxValue. With default 1 and range
                // 1..9, a stored 12 or 0 gives 1. A non-numeric value throws in getInt, is logged
                // and also gives the default.
                if (configFile.getInt(key) >= minValue && configFile.getInt(key) <= maxValue) {
                    return configFile.getInt(key);
                }
            }
            return defaultValue;

        } catch (Exception ex) {
            LOG.severe(ex.toString());
            return defaultValue;

        }

    }

    /**
     * Make TC Masked.
     *
     * @param tcKimlikNo the TC
     * @return the masked string
     */
    public static String makeTckMask(String tcKimlikNo) {
        if (tcKimlikNo != null && !"".equals(tcKimlikNo)) {
            // Masks indices 2 through 6, so an 11-digit number "12345678901" becomes
            // "12*****8901". Null or empty input gives an empty string.
            return maskString(tcKimlikNo, 2, 7, '*');
        }
        return "";
    }

    /**
     * Mask the characters of a string between the start and end index.
     *
     * @param strText       string to be masked
     * @param start         start index of the mask
     * @param end           end index of the mask
     * @param maskChar      masking character
     * @return masked string
     */
    private static String maskString(String strText, int start, int end, char maskChar) {

        if (strText != null && !strText.equals("")) {
            if (start < 0) {
                start = 0;
            }

            // Clamping trace for "1234" with start 2 and end 7: end drops to 4, two characters are
            // masked, and the result is "12**". For a one-character string, end becomes 1, start 2
            // exceeds it and is set to 1, the mask length is 0 and the text is returned unchanged.
            if (end > strText.length()) {
                end = strText.length();
            }

            if (start > end) {
                start = 1;
            }

            // cut length
            int maskLength = end - start;
            if (maskLength == 0) {
                return strText;
            }

            StringBuilder sbMaskString = new StringBuilder(maskLength);

            for (int i = 0; i < maskLength; i++) {
                sbMaskString.append(maskChar);
            }

            // Joins the prefix before start, then maskLength mask characters, then everything
            // after the masked span. The result therefore has the same length as the input.
            return strText.substring(0, start)
                    + sbMaskString.toString()
                    + strText.substring(start + maskLength);
        }

        return "";
    }

    /**
     * Save config.
     *
     * @param config the config
     * @return the boolean
     */
    public static boolean SaveConfig(GenConfig config) {

        try {

            // Builds a fresh JSON object from the current config, and the file is replaced by it.
            // Any key in the existing file that is not written here is lost on save.
            JSONObject jsonConf = new JSONObject();

            jsonConf.put("appRunBack", config.isAppRunBack());
            jsonConf.put("appServiceEnable", config.isAppServiceEnable());
            jsonConf.put("webport", config.getWebport());
            jsonConf.put("userName", config.getUserName());
            // Secrets are stored in transformed form. Each goes through GenUtils.calTestVal with
            // its user name and licence key, the counterpart of the calDefaultVal call that
            // readConfig makes with the same values.
            jsonConf.put("passWd", GenUtils.calTestVal(config.getTsPassWd(), config.getUserName(), config.getLisansKey()));

            jsonConf.put("lisansKey", config.getLisansKey());
            jsonConf.put("pdfSignType", config.getPdfSignType());
            jsonConf.put("signWlan", config.isSignWlan());
            jsonConf.put("closeBtn", config.isAppCloseBtn());

            jsonConf.put("tmpSavePath", config.getTmpSavePath());
            jsonConf.put("appClearPasswd", config.isAppClearPasswd());

            jsonConf.put("dogrulaMaskingTC", config.isDogrulaMaskingTC());
            jsonConf.put("dogrulaMaskingName", config.isDogrulaMaskingName());
            jsonConf.put("dogrulaDosyaEkle", config.isDogrulaDosyaEkle());
            jsonConf.put("dogrulaArsivle", config.isDogrulaArsivle());
            jsonConf.put("pdfIconEnable", config.getPdfIconEnable());
            jsonConf.put("dogrulaFixConfig", config.isDogrulaFixConfig());

            jsonConf.put("mobilImza", config.getMobilImza());

            jsonConf.put("kepOperator", config.getKepOperator());
            jsonConf.put("kepAdresi", config.getKepAdresi());
            jsonConf.put("kepIslemYetkili", config.getKepIslemYetkili());
            jsonConf.put("kepPass", GenUtils.calTestVal(config.getKepPass(), config.getKepAdresi(), config.getLisansKey()));

            jsonConf.put("arsivActive", config.isArsivActive());
            jsonConf.put("arsivSure", config.getArsivSure());
            jsonConf.put("arsivAuth", config.getArsivAuth());
            jsonConf.put("arsivUpgrade", config.getArsivUpgrade());
            jsonConf.put("arsivImha", config.getArsivImha());

            jsonConf.put("pdfPage", config.getPdfPage());
            jsonConf.put("pdfSignP1", config.getPdfSignP1());

            jsonConf.put("pdfMerge", config.isPdfMerge());
            jsonConf.put("pdfBulkSign", config.isPdfBulkSign());
            jsonConf.put("pdfAttachment", config.isPdfAttachment());
            jsonConf.put("pdfAttachmentPath", config.getPdfAttachmentDefaultFilePath());

            jsonConf.put("proxyEnable", config.isProxyEnable());
            jsonConf.put("proxyUseSystem", config.isProxyUseSystem());
            jsonConf.put("proxyHost", config.getProxyHost());
            jsonConf.put("proxyPort", config.getProxyPort());

            // Akıllı Şirketim
            jsonConf.put("akillisirketcustom", config.isAkilliSirketCustom());
            jsonConf.put("akillisirkethost", config.getAkilliSirketHost());
            jsonConf.put("akillisirketport", config.getAkilliSirketPort());
            jsonConf.put("companyShortName", config.getCompanyShortName());
            jsonConf.put("ortakHesapKullan", config.isOrtakHesapKullan());
            jsonConf.put("ortakHesapLisans", config.getOrtakHesapLisans());
            jsonConf.put("ortakHesapPass", GenUtils.calTestVal(config.getOrtakHesapPass(), config.getOrtakHesapUsername(), config.getOrtakHesapLisans()));
            jsonConf.put("ortakHesapUsername", config.getOrtakHesapUsername());

            jsonConf.put("displayScaleUpPrevent", config.isDisplayScaleUpPrevent());

            jsonConf.put("language", config.getLanguage());

            jsonConf.put("validBackupSave", config.getValidBackupSave());

            jsonConf.put("defaultView", config.getDefaultView());

            List<JSONObject> akilliSirketInfoList = new LinkedList<>();
            // Each account is serialised through org.json's bean constructor, which reads public
            // getters, so the stored keys follow the getter names of AkilliSirketInfo. passwd is
            // then replaced with its transformed form.
            for (AkilliSirketInfo akillisirketMap : config.getAkilliSirketim()) {
                final String aSPass = GenUtils.calTestVal(akillisirketMap.getPasswd(), akillisirketMap.getUsername(), akillisirketMap.getLisansKey());
                // a copy: the caller's account keeps its plain password
                final JSONObject tmpSirketInfo = new JSONObject(akillisirketMap);
                tmpSirketInfo.put("passwd", aSPass);
                akilliSirketInfoList.add(tmpSirketInfo);
            }
            jsonConf.put("akillisirketim", akilliSirketInfoList);

            jsonConf.put("pdfIconPath", config.getPdfIconPath());
            jsonConf.put("pdfIconType", config.getPdfIconType());
            // Saving passes true, so the per-user data directory may be created when no existing
            // config is found. The method returns whatever writeFile2Byte reports.
            final String confPath = Utils.getWorkingPathConfig(true) + "esignboxconfig.json";

            return Utils.writeFile2Byte(jsonConf.toString().getBytes("UTF-8"), confPath);

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "SaveConfig  %s", e.getMessage());

        }
        return false;
    }

    /**
     * Get Para birimi default.
     *
     * @return the para birimi
     */
    public static String[] getParaBirimi() {
        // Returns a new array on each call, so a caller can change it without affecting other
        // callers.
        return new String[]{"TL", "USD", "EURO", "GBP", "CHF", "JPY", "BitCoin", "Bitcoin Cash", "Bitcoin SV", "BitCoin", "Ethereum", "Riple", "XRP", "Tether", "Litecoin"};
    }

    /**
     * Validate banka.
     *
     * @param banka the banka
     * @return the islem sonuc
     */
    public static IslemSonuc ValidateBanka(BankaListesi banka) {
        IslemSonuc islem = new IslemSonuc();

        islem.setSonucKodu(200);
        islem.setSonucu("Form Bilgileri Eksik");

        return islem;
    }

    /**
     * Validate surec tanim.
     *
     * @param surec the surec
     * @return the islem sonuc
     */
    public static IslemSonuc ValidateSurecTanim(SurecTanim surec) {
        IslemSonuc islem = new IslemSonuc();

        islem.setSonucKodu(200);
        islem.setSonucu("Form Bilgileri Eksik");

        return islem;
    }

    /**
     * Validate musteri.
     *
     * @param musteri the musteri
     * @return the islem sonuc
     */
    public static IslemSonuc ValidateMusteri(MusteriList musteri) {
        IslemSonuc islem = new IslemSonuc();

        islem.setSonucKodu(200);
        islem.setSonucu("Form Bilgileri Eksik");

        return islem;
    }

    /**
     * Validate imzaci.
     *
     * @param imzaci the imzaci
     * @return the islem sonuc
     */
    public static IslemSonuc ValidateImzaci(ImzaciListesi imzaci) {
        IslemSonuc islem = new IslemSonuc();

        islem.setSonucKodu(200);
        islem.setSonucu("Form Bilgileri Eksik");

        return islem;
    }

    /**
     * Sort order ascending order.
     *
     * @param surecTanimList the surec tanim list
     * @return the hash map
     */
    public static HashMap<Integer, SurecTanim> sortOrderAscending(HashMap<Integer, SurecTanim> surecTanimList) {
        HashMap<Integer, SurecTanim> newMap = new HashMap<>();
        SortedMap<String, Integer> sortedMap = new TreeMap<>();
        Iterator<Map.Entry<Integer, SurecTanim>> it = surecTanimList.entrySet().iterator();

        while (it.hasNext()) {
            // The sort key is the process name, a zero character, then the map key, all compared
            // as strings. Two processes named "A" with keys 5 and 12 sort with 12 first, because
            // "1" comes before "5". The zero character sorts below every other character, so "A"
            // always comes before "AB", whatever their keys.
            Map.Entry<Integer, SurecTanim> pair = it.next();
            // the key keeps processes of the same name apart
            sortedMap.put(pair.getValue().getSurecAdi() + '\0' + pair.getKey(), pair.getKey());
        }

        int counter = 0;
        // Entries are renumbered 0, 1, 2 and so on in sorted order. The result is a HashMap, so
        // callers must look entries up by these counters rather than rely on its iteration order.
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {
            if (surecTanimList.containsKey(entry.getValue())) {
                newMap.put(counter, surecTanimList.get(entry.getValue()));
                counter++;
            }
        }

        return newMap;
    }

    public static String fileChangeName(String fileName, String strAdd) {
        // Drops any directory part and inserts strAdd before the extension, so "docs/report.pdf"
        // with "_signed" gives "report_signed.pdf". A name without an extension still gets a
        // trailing dot, as in "notes_signed.".
        return FilenameUtils.getBaseName(fileName) + strAdd + "." + FilenameUtils.getExtension(fileName);
    }


    /**
     * Helper function to create a POST body from a request's parameters.
     *
     * @param parameters request's params
     * @return Encoded, ready-to-use url string
     */
    public static String generatePostData(Map<String, Object> parameters) {
        try {
            StringBuilder data = new StringBuilder();

            // Pairs are joined with '&' in the map's iteration order and form-encoded as UTF-8, so
            // a space becomes '+' and {"k": "v 1"} gives "k=v+1". Values go through
            // String.valueOf, so null becomes the text "null".
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (data.length() != 0) {
                    data.append('&');
                }

                data.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                data.append('=');
                data.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            return data.toString();

        } catch (UnsupportedEncodingException e) {
            LOG.log(Level.SEVERE, "generatePostData  %s", e.getMessage());
        }

        return "";
    }

    public static PAdESContext createContext(GenConfig config)
            throws ConfigurationException, Exception {

        // Creates an empty PAdES context and attaches the signature configuration that
        // ConstantSignature builds from the app config. The one-argument createContextDef does
        // exactly the same.
        PAdESContext padesCtx = new PAdESContext();
        /**
         * signature policy files are read by using Config object below.
         */
        Config signatureConfig = ConstantSignature.generateSignatureConf(config);
        padesCtx.setConfig(signatureConfig);

        return padesCtx;
    }

    public static PAdESContext createContextDef(GenConfig config)
            throws ConfigurationException, Exception {
        PAdESContext padesCtx = new PAdESContext();
        Config signatureConfig = ConstantSignature.generateSignatureConf(config);
        padesCtx.setConfig(signatureConfig);

        return padesCtx;
    }

    public static PAdESContext createContextDef(GenConfig config, String basePath)
            throws ConfigurationException, Exception {

        final Config signatureConfig = ConstantSignature.generateSignatureConf(config);
        // Policy files are resolved against basePath/conf/policy/. basePath must end with a
        // separator, because it is joined directly with "conf".
        return new PAdESContext(new File(basePath + "conf" + File.separator + "policy" + File.separator).toURI(), signatureConfig);
    }

    public static int surecTuru2SignType(int surecTuru) {
        // Default Sertifikam SignType
        int signType = 1;

        // Maps the process type to a signing type, with 1 as the default. Types 1, 3 and 7 give 3;
        // 4, 5, 6 and 13 give 2; 10 gives 4; 11 gives 5. Types 0, 2, 8, 9 and 12, and any unlisted
        // value, keep 1.
        switch (surecTuru) {
            case 0 -> signType = 1;

            case 1, 3, 7 -> signType = 3;

            case 2, 9 -> signType = 1;

            case 4, 5, 6, 13 -> signType = 2;

            // Arsiv
            case 10 -> signType = 4;

            // EYP Paket
            case 11 -> signType = 5;

            case 8 -> signType = 1;

            case 12 -> signType = 1;

            default -> {
                // Unknown type keeps the default sign type
            }
        }

        return signType;
    }

    public static String getSurecImzaTuru(int value) {
        final String[] surecTuruStrArr = new String[]{"Banka Talimatı",
                "Genel Kurul Toplantı Tutanağı",
                "Başvuru İmzalaması",
                "Sözleşme İmzalaması",
                "Mutabakat İmzalaması",
                "Temlik İmzalaması",
                "Akreditasyon İşlemi",
                "KOSGEB / TÜBİTAK / İHRACAT Teşvik",
                "KVKK Taahütname İmzalama",
                "Diğer Amaçlı İmzalama",
                "Arşiv İmza (ES_A)",
                "EYP Paket İmzalama",
                "IK Bordro",
                "IK Özlük Dokümanları"
        };

        // Indices 0..13 select a label. Anything outside that range, negative values included,
        // falls back to the last label at index 13.
        return (value < 0 || value > 13) ? surecTuruStrArr[13] : surecTuruStrArr[value];
    }

    public static String getSurecSonuBilgiTuru(int value) {
        final String[] surecTuruStrArr = new String[]{"Bilgilendirme Yapma",
                "Sadece Bana",
                "Bütün İmzacılara"
        };

        // Values 0..2 select a label, and anything out of range falls back to index 2.
        return (value < 0 || value > 2) ? surecTuruStrArr[2] : surecTuruStrArr[value];
    }

    /**
     * Get MimeType from system extension types
     *
     * @param fileSuffix the file extension
     * @return the mime type e.g pdf--> application/pdf
     */
    public static String getMimeType(String fileSuffix) {
        // The table is rebuilt on every call. Lookup is exact and case-sensitive, so "pdf" gives
        // application/pdf while "PDF" or ".pdf" gives application/octet-stream.
        HashMap<String, String> mimeTypes = new HashMap<>();
        mimeTypes.put("aac", "audio/aac");
        mimeTypes.put("abw", "application/x-abiword");
        mimeTypes.put("arc", "application/octet-stream");
        mimeTypes.put("avi", "video/x-msvideo");
        mimeTypes.put("azw", "application/vnd.amazon.ebook");
        mimeTypes.put("bin", "application/octet-stream");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("bz", "application/x-bzip");
        mimeTypes.put("bz2", "application/x-bzip2");
        mimeTypes.put("csh", "application/x-csh");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("csv", "text/csv");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("eot", "application/vnd.ms-fontobject");
        mimeTypes.put("epub", "application/epub+zip");
        mimeTypes.put("es", "application/ecmascript");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("htm", "text/html");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("ico", "image/x-icon");
        mimeTypes.put("ics", "text/calendar");
        mimeTypes.put("jar", "application/java-archive");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("js", "application/javascript");
        mimeTypes.put("json", "application/json");
        mimeTypes.put("mid", "audio/midi\u00a0audio/x-midi");
        mimeTypes.put("midi", "audio/midi");
        mimeTypes.put("mpeg", "video/mpeg");
        mimeTypes.put("mpkg", "application/vnd.apple.installer+xml");
        mimeTypes.put("odp", "application/vnd.oasis.opendocument.presentation");
        mimeTypes.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        mimeTypes.put("odt", "application/vnd.oasis.opendocument.text");
        mimeTypes.put("oga", "audio/ogg");
        mimeTypes.put("ogv", "video/ogg");
        mimeTypes.put("ogx", "application/ogg");
        mimeTypes.put("otf", "font/otf");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("rar", "application/x-rar-compressed");
        mimeTypes.put("rtf", "application/rtf");
        mimeTypes.put("sh", "application/x-sh");
        mimeTypes.put("svg", "image/svg+xml");
        mimeTypes.put("swf", "application/x-shockwave-flash");
        mimeTypes.put("tar", "application/x-tar");
        mimeTypes.put("tif", "image/tiff");
        mimeTypes.put("tiff", "image/tiff");
        mimeTypes.put("ts", "application/typescript");
        mimeTypes.put("ttf", "font/ttf");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("vsd", "application/vnd.visio");
        mimeTypes.put("wav", "audio/wav");
        mimeTypes.put("weba", "audio/webm");
        mimeTypes.put("webm", "video/webm");
        mimeTypes.put("webp", "image/webp");
        mimeTypes.put("woff", "font/woff");
        mimeTypes.put("woff2", "font/woff2");
        mimeTypes.put("xhtml", "application/xhtml+xml");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("xml", "application/xml");
        mimeTypes.put("xul", "application/vnd.mozilla.xul+xml");
        mimeTypes.put("zip", "application/zip");
        mimeTypes.put("3gp", "video/3gpp");
        mimeTypes.put("", "audio/3gpp\u00a0if it doesn't contain video");
        mimeTypes.put("3g2", "video/3gpp2");
        mimeTypes.put("7z", "application/x-7z-compressed");

        if (mimeTypes.containsKey(fileSuffix)) {
            return mimeTypes.get(fileSuffix);
        }

        return "application/octet-stream";
    }

    // ------------------------------------------------------------------------------------------
    // Primitive Comparison Helpers
    // ------------------------------------------------------------------------------------------

    private static boolean greaterThan(int a, int b) { return a > b; }
    private static boolean isNotNull(Object o) { return null != o; }
    /**
     * Callers use isNonZero(cond ? 1 : 0) above as a plain boolean test.
     */
    private static boolean isNonZero(int i) { return i != 0; }
    private static boolean isNegative(int i) { return i < 0; }
    /**
     * The three compareElapsed variants share one body and return -1, 0 or 1 as a is below, equal
     * to or above b, the same result as Long.compare.
     */
    private static int compareElapsed(long a, long b) { return a < b ? -1 : (a == b ? 0 : 1); }
    private static int compareElapsedUuid(long a, long b) { return a < b ? -1 : (a == b ? 0 : 1); }
    private static int compareElapsedString(long a, long b) { return a < b ? -1 : (a == b ? 0 : 1); }

    /**
     * Lists four signing modes. The enum carries no behaviour of its own, so its meaning lies with
     * the code that switches on it.
     */
    public enum SigningTypes {

        /**
         * The Authentication.
         */
        Authentication,
        /**
         * The Detach sign.
         */
        DetachSign,
        /**
         * The Attach sign.
         */
        AttachSign,
        /**
         * The None.
         */
        NONE

    }

}
