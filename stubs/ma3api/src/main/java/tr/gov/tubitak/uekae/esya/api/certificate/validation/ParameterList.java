// Stand-in for the e-signature API (MA3): name/value parameters of a policy class.
package tr.gov.tubitak.uekae.esya.api.certificate.validation;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterList {

    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /** The value put under name; null if none. */
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
