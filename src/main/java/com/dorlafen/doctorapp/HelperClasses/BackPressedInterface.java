/*
 * One-method callback with no arguments or result, held by GetClass.
 */
package com.dorlafen.doctorapp.HelperClasses;

public interface BackPressedInterface {
    public void backPressedWork();
}
