/*
 * Replacement of the servlet API class, with only the members this project
 * calls.  No registry serves package java.servlet.
 */

package java.servlet.http;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**************************************************************************
* HTTP helpers for servlets.
***************************************************************************/

public class HttpUtils {

    /**************************************************************************
    * Parses a query string such as "a=b&c=d+e%21" into a table of names
    * and String values ("d e!"); '+' and %XX escapes are decoded.  Throws
    * IllegalArgumentException for a pair with no '=' or a bad escape.
    ***************************************************************************/

    public static Hashtable parseQueryString(String s) {
	Hashtable params = new Hashtable();
	StringTokenizer pairs = new StringTokenizer(s, "&");
	while (pairs.hasMoreTokens()) {
	    String pair = pairs.nextToken();
	    int i = pair.indexOf('=');
	    if (i == -1)
		throw new IllegalArgumentException("invalid query string");
	    params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.ISO_8859_1),
		       URLDecoder.decode(pair.substring(i + 1), StandardCharsets.ISO_8859_1));
	}
	return params;
    }
}
