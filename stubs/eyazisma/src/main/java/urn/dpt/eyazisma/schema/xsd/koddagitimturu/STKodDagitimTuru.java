// Stand-in for the e-Yazisma package API: distribution type code (BLG for information, GRG for action).
package urn.dpt.eyazisma.schema.xsd.koddagitimturu;

public enum STKodDagitimTuru { BLG, GRG }
