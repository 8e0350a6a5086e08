// Stand-in for the e-signature API (MA3): hex text helper.
package tr.gov.tubitak.uekae.esya.api.common.util;

public class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private StringUtil() {
    }

    /** Uppercase hex without separators; null gives null. */
    public static String toString(byte[] ba) {
        if (ba == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(ba.length * 2);
        for (byte b : ba) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
