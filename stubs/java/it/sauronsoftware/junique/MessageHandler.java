/*
 * Stand-in for the JUnique library, which Maven Central does not serve: receives the messages
 * that other processes send to the holder of a lock.
 */
package it.sauronsoftware.junique;

public interface MessageHandler {

    String handle(String message);
}
