// Stand-in for the e-Yazisma package API: UN/CEFACT NameType, a name held as the text of its XML element.
package urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2;

public class NameType {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
