package sun.servlet.util;

/*
 * Exception indicating that queue is empty
 */

public class QueueEmptyException extends Exception {
}
