/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrodor.models;

public class OnSurecTanim {

}
