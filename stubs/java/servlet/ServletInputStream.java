/*
 * Replacement of the servlet API class, with only the members this project
 * calls or overrides.  No registry serves package java.servlet.
 */

package java.servlet;

import java.io.IOException;
import java.io.InputStream;

/**************************************************************************
* Input stream of a servlet request, readable line by line.
***************************************************************************/

public abstract class ServletInputStream extends InputStream {

    /**************************************************************************
    * Reads bytes into b up to and including the next LF, at most len of
    * them.  Returns the number of bytes read, or -1 at end of stream.
    ***************************************************************************/

    public int readLine(byte b[], int off, int len) throws IOException {
	int n = 0, c;
	while (n < len && (c = read()) != -1) {
	    b[off + n++] = (byte)c;
	    if (c == '\n')
		break;
	}
	return (n == 0) ? -1 : n;
    }
}
