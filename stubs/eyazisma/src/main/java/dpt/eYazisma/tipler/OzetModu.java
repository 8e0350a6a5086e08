// Stand-in for the e-Yazisma package API: digest mode of package references (SHA-256 only).
package dpt.eYazisma.tipler;

public enum OzetModu { SHA256 }
