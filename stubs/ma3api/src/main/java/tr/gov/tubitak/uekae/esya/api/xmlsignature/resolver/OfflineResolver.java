// Stand-in for the e-signature API (MA3): maps policy URIs to local files for XAdES policy resolution.
package tr.gov.tubitak.uekae.esya.api.xmlsignature.resolver;

import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineResolver {

    private final Map<String, String> files = new LinkedHashMap<>();

    public void register(String url, String fileUrl, String mimeType) {
        files.put(url, fileUrl);
    }

    /** The local file registered for uri; null if none. */
    public String resolve(String uri) {
        return files.get(uri);
    }
}
