/*
 * Static helpers for a desktop signing application: daily-changing host credentials, HTTPS
 * downloads and certificate summaries, AES string encryption keyed by short strings, license and
 * ID code checks, and placement of signature boxes on a page. The code checks split a
 * dash-separated text into hex groups. Each of the first two groups is checked against a check
 * digit from temperCalc, the date group must lie in the future via dateBeforeThan, and the last
 * group must equal a five-character hash from sumIO, sumPIO or sumPIOOld. Those hashes depend on
 * sumOfDigits, temperCalc and the two name constants, so changing any of them changes every
 * expected code. All encryption helpers go through encryptString and decryptString, which share
 * one key derivation.
 */
package com.welrodor.lib.tools;

import java.awt.Rectangle;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public class GenUtils {

    /**
     * Appended to the hash input in sumIO, so validateID codes depend on this exact text, trailing
     * space included; editing it rejects every code issued before.
     */
    private static final String MY_CONTECT_NAME = "eSignBox Desktop Application ";
    /**
     * Appended in sumPIO and sumPIOOld, so validatePID and validatePIDOld codes depend on this
     * exact text in the same way.
     */
    private static final String MY_PROJECT_NAME = "eSignBox PDF Desktop Application ";
	
    /**
     * Prefixes "bk" to the id, e.g. "42" gives "bk42".
     */
    public static String getHostUserName(String id){
        return "bk" + id;
    }

    /**
     * SHA-256 hex of "PLS", pass, lisans and today's date as yyyy-MM-dd in the default time zone,
     * so the result changes at local midnight and both ends must compute it on the same calendar
     * day.
     */
    public static String getHostOrtakPassword(String pass, String lisans){
        java.util.Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return DigestUtils.sha256Hex("PLS" + pass + lisans + dateFormat.format(date));
    }

    /**
     * Same formula as getHostOrtakPassword with userName in place of pass, so equal arguments give
     * equal passwords.
     */
    public static String getHostGenelPassword(String userName, String lisans){
        java.util.Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return DigestUtils.sha256Hex("PLS" + userName + lisans + dateFormat.format(date));
    }
    
    /**
     * Built once in the static block and reused by checkCertificate on every call.
     */
    public static final TrustManager[] TRUST_ALL_CERTS;

    static {
        TRUST_ALL_CERTS = trustAllCerts();
    }    
    
    /**
     * Returns a one-element array whose X509TrustManager checks return without throwing, so any
     * client or server chain passes, and whose accepted issuer list is empty; the result stays
     * null only if construction throws.
     */
    public static TrustManager[] trustAllCerts(){
        TrustManager[] trust = null;
        try{
            trust = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
        }catch (Exception e){
            
        }
        return trust;
    }    
    
    /**
     * The lambda ignores both arguments and accepts every host name.
     */
    public static HostnameVerifier verifySSL(){
        return (hostname, session) -> true;
    }
    
    /**
     * Returns a formatted summary of the first X509 certificate the server sends, or "-" on I/O,
     * algorithm or key setup failure; the context uses TRUST_ALL_CERTS so the handshake completes
     * for any chain.
     */
    public static String checkCertificate(String address) {
        HttpsURLConnection conn = null;
        String sonuc = ""; 
        try{
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[0], TRUST_ALL_CERTS, new SecureRandom());
            URL url = new URL(address);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(ctx.getSocketFactory());

            // The connection's current verifier is asked about the whole address string with a
            // null session; only when it says no does the method swap the verifier, connect and
            // read certificates, otherwise it returns "" without connecting.
            if (!conn.getHostnameVerifier().verify(address, null)){
                conn.setHostnameVerifier( (String hostName, SSLSession peerSession) -> {
                    return true;
                });
                conn.connect();
                Certificate[] certs = conn.getServerCertificates();
                // The server's own certificate comes first in the array, so the loop stops at the
                // first X509 entry.
                for (Certificate cert : certs) {
                    if (cert instanceof X509Certificate){
                        sonuc = getSSLCertInfo(cert);
                        break;
                    }
                }
            }
            return sonuc;
        }catch(IOException|KeyManagementException | NoSuchAlgorithmException ex){
            if (conn!=null)
                conn.disconnect();
            return "-";
        } 
    }    

    /**
     * Builds a block framed by lines of '=': a heading, the subject DN with each comma turned into
     * a line break, and the validity start and end via Utils.date2String. Any other certificate
     * type yields "".
     */
    public static String getSSLCertInfo(Certificate cert){
        String sonuc = "";
        if (cert instanceof X509Certificate){
            X509Certificate x = (X509Certificate) cert;
            sonuc = "\n=========================================================\n";
            sonuc += "Sertifika Bilgileri: \n";
            sonuc += x.getSubjectDN().getName().replace(',','\n').trim();
            sonuc+="\n\tBaşlangıç - Bitiş Tarihi: "+ Utils.date2String(x.getNotBefore());
            sonuc+="  -  "+ Utils.date2String(x.getNotAfter());
            sonuc += "\n========================================================\n";
        }   
        return sonuc;
    }    
    
    /**
     * Reads the whole response body over TLSv1.2 with the JDK default trust managers, since null
     * is passed to init. The address must be https, because the cast to HttpsURLConnection sits
     * outside the catch blocks. Returns null on any setup or read failure.
     */
    public static byte[] httpsDownload(String address, boolean trustme) {
        HttpsURLConnection conn = null;
        try{
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(new KeyManager[0], null, new SecureRandom());
            URL url = new URL(address);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(ctx.getSocketFactory());
            conn.setInstanceFollowRedirects(true);
            // This static setter changes the redirect default for every HttpURLConnection later
            // made in the JVM, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            // The JDK consults this verifier only when the certificate's names do not match the
            // host, so trustme decides that case alone.
            conn.setHostnameVerifier((String hostName, SSLSession peerSession) -> {
                return trustme;
            });
        }catch (NoSuchAlgorithmException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }catch (IOException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }catch (KeyManagementException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }
        try{ 
            // getInputStream opens the connection; finally disconnects whether the read succeeds
            // or fails.
            return IOUtils.toByteArray(conn.getInputStream());
        }catch (IOException ex){
            return null;
        }finally{
            conn.disconnect();
        }
    }
    
    
    /**
     * Same flow as httpsDownload but accepts http and https; the TLS socket factory is applied
     * only to HTTPS connections, and host name checking keeps the connection's default.
     */
    public static byte[] httpDownload(String address) {
        HttpURLConnection conn = null;
        try{
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[0], null, new SecureRandom());
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection)
                ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
            conn.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);
        }catch (NoSuchAlgorithmException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }catch (IOException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }catch (KeyManagementException ex){
            if (conn!=null)
                conn.disconnect();
            return null;
        }
        try{ 
            return IOUtils.toByteArray(conn.getInputStream());
        }catch (IOException ex){
            return null;
        }finally{
            if (conn!=null)
                conn.disconnect();
        }
    }    
    
    /**
     * Drops the first character whenever the text is only ASCII letters and digits, so "u42" gives
     * 42 but "12345" gives 2345; text with other characters, such as "-5", is parsed whole to -5.
     * Any parse failure, including a null argument, returns -1.
     */
    public static int tsUsernameStr2Int(String val) {
        try{
            if (val.matches("[A-Za-z0-9]+"))
                return Integer.valueOf(val.substring(1));
            else
                return Integer.valueOf(val);
        }catch (Exception ex){
            return -1;
        }
    }    
    
    /**
     * Decrypts with key text prefix + " " + id; it pairs with calTestVal, so calDefaultVal(s, p,
     * calTestVal(x, p, s)) returns x.
     */
    public static String calDefaultVal(String id, String prefix, String cipherText){
       return decryptString(cipherText,prefix + " " + id);
    }      

    /**
     * Key text is "BK" + id, so id must supply at least 14 UTF-8 bytes to fill the 16-byte key.
     */
    public static String calFtpVal(String id, String cipherText){
       return decryptString(cipherText,"BK" + id);
    } 

    public static String calTestVal(String id, String prefix, String suffix){
       return encryptString(id,prefix + " " + suffix);
    } 
    
    /**
     * The AES key is the first 16 UTF-8 bytes of saltKey; shorter key text throws inside the try
     * and the method returns "". The bare "AES" transformation takes the provider's default mode
     * and padding, which decryptString must match; the output is Base64 via Utils.base64Encode.
     */
    public static String encryptString(String metin, String saltKey){
       String sonuc="";
       try{
           final Key aesKey = new SecretKeySpec(saltKey.getBytes("UTF-8"), 0, 16, "AES");
           final Cipher cipher = Cipher.getInstance("AES");
           cipher.init(Cipher.ENCRYPT_MODE, aesKey);
           byte[] encrypted = cipher.doFinal(metin.getBytes("UTF-8"));
           sonuc = Utils.base64Encode(encrypted);
       } catch(Exception e) {}
       return sonuc;
   }    
   
    /**
     * Key text is "ZAK" + id, so id must supply at least 13 bytes.
     */
    public static String calOrtakVal(String id, String cipherText){
       return decryptString(cipherText,"ZAK" + id);
    }  
   
   /**
    * Reverses encryptString with the same 16-byte key rule. Empty input returns "" without
    * decrypting; bad Base64, a short key or a wrong key prints the stack trace and also returns
    * "".
    */
   public static String decryptString(String metin, String saltKey){
       String sonuc = "";
       if (!"".equals(metin)){
           try {
               byte[] bb = Utils.base64DecodeByte(metin);
               final Key aesKey = new SecretKeySpec(saltKey.getBytes("UTF-8"), 0, 16, "AES");
               final Cipher cipher = Cipher.getInstance("AES");
               cipher.init(Cipher.DECRYPT_MODE, aesKey);
               sonuc = new String(cipher.doFinal(bb), "UTF-8");
           } catch(Exception ex) {
            ex.printStackTrace();
        }
       }
       return sonuc;
   }       
   
   /**
    * Hashes "1", then userid groups 0 and 2, credential groups 2 and 1, hash characters 1 to 13
    * and 5 to 45, and the whole hash. Both id texts need at least three dash groups and hash at
    * least 46 characters, as a 64-character SHA-256 hex has; otherwise "HATA" is returned.
    */
   public static String calValidationString(String userid, String credential, String hash){
       try{
           String[] ls = userid.split("-");
           String[] lls = credential.split("-");
           String hashHead = hash.substring(1,14);
           String hashTail = hash.substring(5,46);
           return DigestUtils.sha256Hex("1" + ls[0]+ lls[2] + ls[2] + lls[1] + hashHead + hashTail + hash);
       }catch(Exception ex){
           return "HATA";
       }
           
   }   
   
    
    /**
     * Decodes through Commons Codec; a null argument fails inside the try and returns null.
     */
    public static byte[] base64ByteADecode(String base64file){
        try{
            return  Base64.decodeBase64(base64file.getBytes(StandardCharsets.UTF_8));
        }catch(Exception ex){
            return null;
        }
    }
   
    public static byte[] getRandomShared(){
        // Decodes a fixed Base64 literal through base64ByteADecode on each call.
        return  GenUtils.base64ByteADecode("BASE64_SHARED_KEY_PLACEHOLDER");
    }
    
    /**
     * Uses the same "1" prefix as calValidationString.
     */
    public static String hashSHA256Calculate(String in){
        return DigestUtils.sha256Hex("1" + in);
    }    
    
    
    /**
     * Expects at least four dash groups. In each of the first two, all but the last character is a
     * hex number whose temperCalc must equal the last hex character: "DC43" gives 0xDC4 = 3524,
     * which reaches 6174 in 3 steps, so it passes. The third group must encode a future date and
     * the fourth must equal sumIO of the three numbers; extra groups are ignored and any parse or
     * index error returns false.
     */
    public static boolean validateID(String id){
        try{
            String[] cc = id.split("-");
            int[] gg = new int[]{-1,-1,-1};
            boolean sonuc = true;
            // A failed check only clears sonuc, so later groups are still parsed and can still
            // throw, which also returns false.
            for (int i=0;i<2;i++){
                int a1 = Integer.parseInt(cc[i].substring(0,cc[i].length()-1),16);
                int a2 = Integer.parseInt(cc[i].substring(cc[i].length()-1,cc[i].length()),16);
                gg[i] = a1;
                if (temperCalc(a1)!=a2)
                        sonuc = false;
            }
            // dateBeforeThan parses the decimal text of this number, so the hex group encodes the
            // date's digits rather than a date.
            gg[2] = Integer.parseInt(cc[2],16);
            if (!dateBeforeThan(String.valueOf(gg[2])))
                sonuc = false;
            if (!cc[3].equals(sumIO(gg[0],gg[1],gg[2])))
                sonuc = false;
            return sonuc;
        }catch (Exception ex){
            return false;
        }        
    }     
    
    /**
     * Same layout as validateID with one more hex group before the hash; that fourth number is
     * added to the digit-sum value in sumPIO, and the fifth group holds the hash.
     */
    public static boolean validatePID(String id){
        try{
            String[] cc = id.split("-");
            int[] gg = new int[]{-1,-1,-1,-1};
            boolean sonuc = true;
            for (int i=0;i<2;i++){
                int a1 = Integer.parseInt(cc[i].substring(0,cc[i].length()-1),16);
                int a2 = Integer.parseInt(cc[i].substring(cc[i].length()-1,cc[i].length()),16);
                gg[i] = a1;
                if (temperCalc(a1)!=a2)
                        sonuc = false;
            }
            gg[2] = Integer.parseInt(cc[2],16);
            gg[3] = Integer.parseInt(cc[3],16);
            if (!dateBeforeThan(String.valueOf(gg[2])))
                sonuc = false;
            if (!cc[4].equals(sumPIO(gg[0],gg[1],gg[2],gg[3])))
                sonuc = false;
            return sonuc;
        }catch (Exception ex){
            return false;
        }        
    }    
    
    /**
     * Returns the third group's date as dd.MM.yyyy, or "" if any of the first three groups fails
     * to parse; check digits and the hash are not tested.
     */
    public static String LisansTarihiBitis(final String license){
        try{
            String[] cc = license.split("-");
            int[] gg = new int[]{-1,-1,-1,-1};
            // The first two groups are parsed so that malformed ones end in "" here too.
            for (int i=0;i<2;i++){
                int a1 = Integer.parseInt(cc[i].substring(0,cc[i].length()-1),16);
                gg[i] = a1;
            }
            gg[2] = Integer.parseInt(cc[2],16);
            return lisansDate(String.valueOf(gg[2]));
        }catch (Exception ex){
            return "";
        }        
    } 

    
    /**
     * Three-number form of validatePID: no extra hex group, and the hash comes from sumPIOOld,
     * which differs from sumIO only in the name constant.
     */
    public static boolean validatePIDOld(String id){
        try{
            String[] cc = id.split("-");
            int[] gg = new int[]{-1,-1,-1};
            boolean sonuc = true;
            for (int i=0;i<2;i++){
                int a1 = Integer.parseInt(cc[i].substring(0,cc[i].length()-1),16);
                int a2 = Integer.parseInt(cc[i].substring(cc[i].length()-1,cc[i].length()),16);
                gg[i] = a1;
                if (temperCalc(a1)!=a2)
                        sonuc = false;
            }
            gg[2] = Integer.parseInt(cc[2],16);
            if (!dateBeforeThan(String.valueOf(gg[2])))
                sonuc = false;
            if (!cc[3].equals(sumPIOOld(gg[0],gg[1],gg[2])))
                sonuc = false;
            return sonuc;
        }catch (Exception ex){
            return false;
        }        
    }    
    
    // Number of Kaprekar steps needed to reach 6174
    public static int temperCalc(int num){  
        // Counts steps by recursion until the value is 6174. Example 3524: the ascending digit
        // list read by getNum gives 5432 and the reversed list 2345, difference 3087; then 8730 -
        // 378 = 8352; then 8532 - 2358 = 6174, so the result is 3.
        if (num == 6174)  
            return 0;  
        // Only the four lowest decimal digits take part, and smaller numbers get leading zeros,
        // e.g. 378 becomes digits 8, 7, 3, 0.
        ArrayList<Integer> digits = getDigits(num);  
        Collections.sort(digits);  
        ArrayList<Integer> rev = new ArrayList<Integer>();  
        // Inserting each digit at index 0 builds the list in descending order.
        digits.forEach((x) -> {
            rev.add(0, x);
        });  
        int sorted_num = getNum(digits);  
        int rev_num = getNum(rev); 
        int next_num;
        // Subtracting the smaller from the larger keeps next_num non-negative.
        if (sorted_num>rev_num)
            next_num = sorted_num - rev_num;
        else
            next_num = rev_num - sorted_num;
        int count = 1 + temperCalc(next_num);  
        return count;  
    }  
    
    /**
     * Returns the four lowest decimal digits, units first: 3524 gives [4, 2, 5, 3].
     */
    public static ArrayList<Integer> getDigits(int num){  
        ArrayList<Integer> l = new ArrayList<>();  
        for (int i = 0; i < 4; i++)  
            l.add((num / (int) (Math.pow(10, i)) % 10));
        return l;  
    }     
    
    /**
     * Element i is weighted by 10^i, so element 0 is the units digit; [2, 3, 4, 5] gives 5432. The
     * list needs at least four elements.
     */
    public static int getNum(ArrayList<Integer> digits){  
        int num = 0;  
        for (int i = 0; i < 4; i++)  
            num += digits.get(i) * (int) (Math.pow(10, i));  
        return num;  
    }    
    
    /**
     * For each of the first four decimal character positions, adds that digit of n1, n2 and n3 and
     * reduces the sum with sumOfDigits, then joins the four results into val. Each number needs at
     * least four decimal digits or substring throws. Example 1234, 5678, 987654: 15→6, 16→7, 17→8,
     * 18→9, so val is 6789. The result is the first five hex characters of SHA-256 over hex(val),
     * temperCalc(val) and MY_CONTECT_NAME.
     */
    private static String sumIO(int n1, int n2, int n3){
        String d1 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(0,1))+
                         Integer.valueOf(String.valueOf(n2).substring(0,1))+
                         Integer.valueOf(String.valueOf(n3).substring(0,1))));
        String d2 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(1,2))+
                         Integer.valueOf(String.valueOf(n2).substring(1,2))+
                         Integer.valueOf(String.valueOf(n3).substring(1,2))));  
        String d3 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(2,3))+
                         Integer.valueOf(String.valueOf(n2).substring(2,3))+
                         Integer.valueOf(String.valueOf(n3).substring(2,3))));  
        String d4 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(3,4))+
                         Integer.valueOf(String.valueOf(n2).substring(3,4))+
                         Integer.valueOf(String.valueOf(n3).substring(3,4))));  
        int val = Integer.valueOf(d1+d2+d3+d4);
        return DigestUtils.sha256Hex(Integer.toHexString(val)+String.valueOf(temperCalc(val))+MY_CONTECT_NAME).substring(0, 5);
    }
    
    /**
     * Same digit sum as sumIO over n1 to n3, then n4 is added to val before hashing with
     * MY_PROJECT_NAME; if the total passes 9999, temperCalc sees only its lowest four digits.
     */
    private static String sumPIO(int n1, int n2, int n3, int n4){
        String d1 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(0,1))+
                         Integer.valueOf(String.valueOf(n2).substring(0,1))+
                         Integer.valueOf(String.valueOf(n3).substring(0,1))));
        String d2 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(1,2))+
                         Integer.valueOf(String.valueOf(n2).substring(1,2))+
                         Integer.valueOf(String.valueOf(n3).substring(1,2))));  
        String d3 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(2,3))+
                         Integer.valueOf(String.valueOf(n2).substring(2,3))+
                         Integer.valueOf(String.valueOf(n3).substring(2,3))));  
        String d4 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(3,4))+
                         Integer.valueOf(String.valueOf(n2).substring(3,4))+
                         Integer.valueOf(String.valueOf(n3).substring(3,4))));  
        int val = Integer.valueOf(d1+d2+d3+d4);
        val = val + n4;
        return DigestUtils.sha256Hex(Integer.toHexString(val)+String.valueOf(temperCalc(val))
                +MY_PROJECT_NAME).substring(0, 5);
    } 

    /**
     * Identical to sumIO except that MY_PROJECT_NAME is hashed in place of MY_CONTECT_NAME.
     */
    private static String sumPIOOld(int n1, int n2, int n3){
        String d1 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(0,1))+
                         Integer.valueOf(String.valueOf(n2).substring(0,1))+
                         Integer.valueOf(String.valueOf(n3).substring(0,1))));
        String d2 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(1,2))+
                         Integer.valueOf(String.valueOf(n2).substring(1,2))+
                         Integer.valueOf(String.valueOf(n3).substring(1,2))));  
        String d3 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(2,3))+
                         Integer.valueOf(String.valueOf(n2).substring(2,3))+
                         Integer.valueOf(String.valueOf(n3).substring(2,3))));  
        String d4 = String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(3,4))+
                         Integer.valueOf(String.valueOf(n2).substring(3,4))+
                         Integer.valueOf(String.valueOf(n3).substring(3,4))));  
        int val = Integer.valueOf(d1+d2+d3+d4);
        return DigestUtils.sha256Hex(Integer.toHexString(val)+String.valueOf(temperCalc(val))
                +MY_PROJECT_NAME).substring(0, 5);
    }    
    
    /**
     * Computes one position of the sumIO digit sums, e.g. position 0 of 1234, 5678 and 987654
     * gives "6".
     */
    private static String getsumDigits(int n1, int n2, int n3, int position){
        return String.valueOf
            (sumOfDigits(Integer.valueOf(String.valueOf(n1).substring(position,position+1))+
                         Integer.valueOf(String.valueOf(n2).substring(position,position+1))+
                         Integer.valueOf(String.valueOf(n3).substring(position,position+1))));  
        
    }    
    
    /**
     * Digital root: repeats digit summing until one digit remains, e.g. 27 gives 9 and 99 gives 18
     * then 9. Zero or negative input returns 0.
     */
    private static int sumOfDigits(int num){  
        int sum = 0;  
        while(num > 0){  
              sum += num % 10;  
              num /= 10;  
          }  
           sum = (sum < 10) ? sum : sumOfDigits(sum);  
         return sum;  
      } 
    
    /**
     * True only when the yyMMdd date, taken at its midnight in the default time zone, is later
     * than now, so the day itself already counts as past. SimpleDateFormat is lenient by default,
     * so values such as month 13 roll into the next year instead of failing; unparseable text
     * returns false.
     */
    public static boolean dateBeforeThan(String str){
        try{
            Date previous= new SimpleDateFormat("yyMMdd").parse(str);
            Date today = new Date();
            return today.before(previous);
        }catch (ParseException ex) {return false;}
    }  
    
    /**
     * Turns yyMMdd text into dd.MM.yyyy, or "" if it cannot be parsed; two-digit years fall within
     * 80 years before and 20 after now.
     */
    public static String lisansDate(String str){
        try{
            Date previous= new SimpleDateFormat("yyMMdd").parse(str);
            return date2StringDayOnly(previous);
        }catch (ParseException ex) {return "";}
    }
    
    /**
     * Creates a formatter per call, so callers on different threads share no SimpleDateFormat
     * instance.
     */
    public static String date2StringDayOnly(Date dt){
        SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
        return format1.format(dt);
    }    
    
    /**
     * Places boxes 180 wide in three columns with four equal gaps across the width; signSize/3
     * picks the row, 75 apart, and signSize%3 the column. The last two Rectangle arguments hold
     * the right edge lx+180 and ly+quotient+30, not a size. Example width 600, height 800,
     * signSize 4: margin 15, row offset 75, column 1, lx 210, y 635, then 390 and 180.
     */
    public static Rectangle getIconPositionAuto(int width, int height, int signSize){
        
        // Widths below 540 make the margin negative, so columns overlap.
        int margin = (width - 540)/4;
        int quotient  = (signSize/3)*75;
        int kalan  = (signSize%3 == 0) ? 0 : signSize%3;
        int lx, ly;
        lx =  margin*(kalan + 1) + (180*kalan);
        ly = 75;
        return new Rectangle(lx, height - (ly  + quotient + 15), lx+180, ly + quotient + 30);  
    }
    
    /**
     * Same grid as getIconPositionAuto but columns 0 and 2 are swapped, so total 0 lands in the
     * rightmost column: with width 600, lx is 15*3 + 360 = 405.
     */
    public static Rectangle getIconPositionAutoBottomRigth(int width, int height, int total){
        int margin = (width - 540)/4;
        int quotient  = (total/3)*75;
        int kalan  = (total%3 == 0) ? 0 : total%3;
        switch (kalan) {
            case 0:
                kalan = 2;
                break;
            case 2:
                kalan = 0;
                break;
            default:
                break;
        }
        int lx, ly;
        lx =  margin*(kalan + 1) + (180*kalan);
        ly = 75;
        return new Rectangle(lx, height - (ly  + quotient + 15), lx+180, ly + quotient + 30);  
    }    
    
    /**
     * Columns are swapped as in getIconPositionAutoBottomRigth, but rows start from ly 225 and
     * each full row of three subtracts 75, so y = height - (225 - quotient) grows with the row.
     * Example width 600, height 800, total 3: column 2, lx 405, y 650, last argument 165.
     */
    public static Rectangle getIconPositionAutoTopRigth(int width, int height, int total){
        int margin = (width - 540)/4;
        int quotient  = (total/3)*75;
        int kalan  = (total%3 == 0) ? 0 : total%3;
        switch (kalan) {
            case 0:
                kalan = 2;
                break;
            case 2:
                kalan = 0;
                break;
            default:
                break;
        }
        int lx, ly;
        lx =  margin*(kalan + 1) + (180*kalan);
        ly = 225;
        return new Rectangle(lx, height - (ly  - quotient), lx+180, ly - quotient + 15);  
    }  
    
    /**
     * Same as getIconPositionAutoTopRigth without the column swap, so total 0 starts in the left
     * column.
     */
    public static Rectangle getIconPositionAutoTopLeft(int width, int height, int total){
        int margin = (width - 540)/4;
        int quotient  = (total/3)*75;
        int kalan  = (total%3 == 0) ? 0 : total%3;
        int lx, ly;
        lx =  margin*(kalan + 1) + (180*kalan);
        ly = 225;
        return new Rectangle(lx, height - (ly  - quotient), lx+180, ly - quotient + 15);  
    }  
    
    /**
     * Shifts total down by 401 before using the top-left grid, so total 401 maps to the first box
     * and 405 to row 1, column 1; totals below 401 yield negative offsets.
     */
    public static Rectangle getIconPositionAutoCustom(int width, int height, int total){
        total = total - 400 -1;
        int margin = (width - 540)/4;
        int quotient  = (total/3)*75;
        int kalan  = (total%3 == 0) ? 0 : total%3;
        int lx, ly;
        lx =  margin*(kalan + 1) + (180*kalan);
        ly = 225;
        return new Rectangle(lx, height - (ly  - quotient), lx+180, ly - quotient + 15);  
    }  
    
}
