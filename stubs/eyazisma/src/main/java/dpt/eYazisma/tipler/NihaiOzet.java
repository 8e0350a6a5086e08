// Stand-in for the e-Yazisma package API: the NihaiOzet.xml part (final digests of the package parts).
package dpt.eYazisma.tipler;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class NihaiOzet {
    /** Part URI ("/Ustveri.xml") to its SHA-256 digest. */
    final Map<String, byte[]> ozetler = new LinkedHashMap<>();

    NihaiOzet() {}

    public void ekle(OzetModu mod, byte[] ozet, URI uri) {
        Objects.requireNonNull(mod, "mod");
        ozetler.put(uri.toString(), ozet.clone());
    }
}
