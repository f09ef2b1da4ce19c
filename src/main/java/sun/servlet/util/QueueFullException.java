package sun.servlet.util;

/*
 * Exception indicating that queue is full
 */

public class QueueFullException extends Exception {
}
