/*
 * Stand-in for the maker's licensing library, which cannot be had: the current licence is always
 * a trial with no serial.
 */
package net.extranetsoftware.libraries.rampart;

public class LicenseManager {

    public static License getCurrentLicense() {
        return new License();
    }
}
