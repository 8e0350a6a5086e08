/*
 * Groups four private values with a boolean flag that defaults to false, and declares no
 * accessors.
 */
package com.welrodor.validation;

import java.util.Calendar;

/**
 * OCSP bilgilerini içerir.
 */
public class OCSPData {

    private String olusturanName;
    private String olusturanOrg;
    private Calendar uretmeTarihi;
    private String imzaDegeri;

    private boolean oscpValid;

}
