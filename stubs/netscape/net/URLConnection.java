/*
 * Stand-in for the Netscape host's URL connection class, which is not
 * rebuilt here; it hands on to java.net.URLConnection.
 */

package netscape.net;

/**************************************************************************
* Content types guessed from file names.
***************************************************************************/

public class URLConnection {

    public static String guessContentTypeFromName(String name) {
	return java.net.URLConnection.guessContentTypeFromName(name);
    }
}
