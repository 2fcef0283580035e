/*
 * Stand-in for the JUnique library, which Maven Central does not serve: thrown by
 * JUnique.acquireLock while another process holds the lock id.
 */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

    public AlreadyLockedException(String id) {
        super("Lock already held: " + id);
    }
}
