package com.welrodor.models;

/**
 * A saved signer definition of Tanimlar; nothing reads its members yet.
 */
public class ImzaciListesi {

}
