// Stand-in for the e-Yazisma package API: digest helper.
package dpt.eYazisma.tipler;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Objects;

public class Araclar {
    /** Digests the stream to its end (for a ZipInputStream: the current entry only); the stream stays open. */
    public static byte[] ozetHesapla(InputStream in, OzetModu mod) throws Exception {
        Objects.requireNonNull(mod, "mod");
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
        return md.digest();
    }
}
