/*
 * Stand-in for the Netscape server-applet host, which is not rebuilt here.
 */

package netscape.server.applet;

/**************************************************************************
* Signals that the server is not set up for the request it handed on.
***************************************************************************/

public class Misconfiguration extends Exception {

    public Misconfiguration(String msg) {
	super(msg);
    }
}
