// Stand-in for the e-Yazisma package API: open mode: Ac reads, Guncelle updates in place, Olustur makes a new package.
package dpt.eYazisma.tipler;

public enum PaketModu { Ac, Guncelle, Olustur }
