/*
 * Stand-in for the maker's licensing library, which cannot be had. No licence exists on this
 * machine, so every launch is refused and the application is not run.
 */
package net.extranetsoftware.libraries.rampart;

public class AppLauncher {

    public static void launchApp(Runnable application) {
        System.err.println("No valid licence was found: the application is not started.");
    }
}
