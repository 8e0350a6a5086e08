// Stand-in for the e-Yazisma package API: DOM helpers that read and write the package's XML parts.
package dpt.eYazisma.tipler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {
    private Xml() {}

    static Element kok(String ns, String ad) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        d.appendChild(d.createElementNS(ns, ad));
        return d.getDocumentElement();
    }

    static Element oku(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    static byte[] yaz(Element kok) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(kok.getOwnerDocument()), new StreamResult(out));
        return out.toByteArray();
    }

    /** Child elements with the local name ad (all children when ad is null); namespaces are ignored. */
    static List<Element> cocuklar(Element e, String ad) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (ad == null || ad.equals(n.getLocalName()))) l.add((Element) n);
        return l;
    }

    static Element ekle(Element ust, String ad) {
        return (Element) ust.appendChild(ust.getOwnerDocument().createElementNS(ust.getNamespaceURI(), ad));
    }

    static void alanYaz(Element ust, String ad, Object deger) throws Exception {
        if (deger != null) degerYaz(ekle(ust, ad), deger);
    }

    static <T> T alanOku(Element ust, String ad, Class<T> tip) throws Exception {
        List<Element> l = cocuklar(ust, ad);
        return l.isEmpty() ? null : tip.cast(degerOku(l.get(0), tip));
    }

    /** String, enum (its name), Calendar (xs:dateTime) and types with getValue/setValue(String) are text;
     *  any other bean gets one child element per getX/setX pair, named X, in name order. */
    static void degerYaz(Element e, Object v) throws Exception {
        if (v instanceof String) e.setTextContent((String) v);
        else if (v instanceof Enum) e.setTextContent(((Enum<?>) v).name());
        else if (v instanceof Calendar) {
            GregorianCalendar g = new GregorianCalendar(((Calendar) v).getTimeZone());
            g.setTimeInMillis(((Calendar) v).getTimeInMillis());
            e.setTextContent(DatatypeFactory.newInstance().newXMLGregorianCalendar(g).toXMLFormat());
        } else if (metinTipi(v.getClass())) e.setTextContent((String) v.getClass().getMethod("getValue").invoke(v));
        else {
            Method[] m = v.getClass().getMethods();
            Arrays.sort(m, Comparator.comparing(Method::getName));
            for (Method g : m)
                if (g.getName().startsWith("get") && g.getParameterCount() == 0 && g.getDeclaringClass() != Object.class)
                    alanYaz(e, g.getName().substring(3), g.invoke(v));
        }
    }

    static Object degerOku(Element e, Class<?> t) throws Exception {
        String metin = e.getTextContent();
        if (t == String.class) return metin;
        if (t.isEnum()) {
            for (Object c : t.getEnumConstants()) if (((Enum<?>) c).name().equals(metin.trim())) return c;
            throw new IllegalArgumentException("unknown " + t.getSimpleName() + " code: " + metin);
        }
        if (t == Calendar.class) return DatatypeFactory.newInstance().newXMLGregorianCalendar(metin.trim()).toGregorianCalendar();
        Object b = t.getDeclaredConstructor().newInstance();
        if (metinTipi(t)) t.getMethod("setValue", String.class).invoke(b, metin);
        else for (Element k : cocuklar(e, null))
            for (Method s : t.getMethods())
                if (s.getName().equals("set" + k.getLocalName()) && s.getParameterCount() == 1) s.invoke(b, degerOku(k, s.getParameterTypes()[0]));
        return b;
    }

    private static boolean metinTipi(Class<?> t) {
        try {
            t.getMethod("setValue", String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** PaketOzeti.xml and NihaiOzet.xml: {@code <kok><Referans URI=".." OzetModu="SHA256">base64</Referans>...</kok>}. */
    static byte[] ozetlerYaz(String kok, Map<String, byte[]> ozetler) throws Exception {
        Element k = kok(null, kok);
        for (Map.Entry<String, byte[]> o : ozetler.entrySet()) {
            Element r = ekle(k, "Referans");
            r.setAttribute("URI", o.getKey());
            r.setAttribute("OzetModu", OzetModu.SHA256.name());
            r.setTextContent(Base64.getEncoder().encodeToString(o.getValue()));
        }
        return yaz(k);
    }

    static Map<String, byte[]> ozetlerOku(byte[] xml) throws Exception {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (Element r : cocuklar(oku(xml), "Referans")) m.put(r.getAttribute("URI"), Base64.getMimeDecoder().decode(r.getTextContent().trim()));
        return m;
    }
}
