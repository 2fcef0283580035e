/*
 * Stand-in for the maker's licensing library, which cannot be had: a trial licence whose
 * properties, the serial "sn" among them, are all empty.
 */
package net.extranetsoftware.libraries.rampart;

public class License {

    public boolean isTrial() {
        return true;
    }

    public String getProperty(String name) {
        return "";
    }
}
