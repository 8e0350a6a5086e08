// Stand-in for the e-Yazisma package API: urgency code of a distribution entry.
package urn.dpt.eyazisma.schema.xsd.kodivedilik;

public enum STKodIvedilik { CIV, GNL, IVD, NRM }
