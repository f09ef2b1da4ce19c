/*
 * Replacement of the servlet API class.  No registry serves package
 * java.servlet.
 */

package java.servlet;

/**************************************************************************
* Signals that a servlet could not be loaded, initialized or run.
***************************************************************************/

public class ServletException extends Exception {

    public ServletException(String msg) {
	super(msg);
    }
}
