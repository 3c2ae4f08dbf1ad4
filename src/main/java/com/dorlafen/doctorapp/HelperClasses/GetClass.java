/*
 * Holds a single BackPressedInterface that stays null until setBackPressedInterface is called;
 * each later set replaces the previous one.
 */
package com.dorlafen.doctorapp.HelperClasses;

public class GetClass {
    private BackPressedInterface backPressedInterface;

    public BackPressedInterface getBackPressedInterface() {
        return backPressedInterface;
    }

    public void setBackPressedInterface(BackPressedInterface backPressedInterface) {
        this.backPressedInterface = backPressedInterface;
    }
}
