package sun.servlet.http;

/*
 * Exception indicating a malformed or over-long request line
 */

public class InvalidRequestException extends Exception {
}
