// Stand-in for the e-Yazisma package API: UN/CEFACT TextType, a text held as the text of its XML element.
package urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2;

public class TextType {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
