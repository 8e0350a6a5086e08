// Stand-in for the e-Yazisma package API: security classification code of the metadata.
package urn.dpt.eyazisma.schema.xsd.kodguvenlik;

public enum STKodGuvenlikKodu { OZL, GZL, CGZ, HZO, KSO, TSD }
