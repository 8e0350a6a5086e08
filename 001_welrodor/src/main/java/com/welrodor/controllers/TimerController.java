/*
 * Declares an empty public class TimerController with no fields or methods.
 */
package com.welrodor.controllers;

public class TimerController 
{
}
