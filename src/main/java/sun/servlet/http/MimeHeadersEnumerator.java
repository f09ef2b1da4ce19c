/*
 * Enumerates the header names of a MimeHeaders object in index order, with a cursor that starts at
 * zero and moves forward by one on each nextElement call.
 */
package sun.servlet.http;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
** Make MimeHeaders available as an Enumeration object
*/
class MimeHeadersEnumerator implements Enumeration {

    private MimeHeaders headers;
    private int count;
    MimeHeadersEnumerator(MimeHeaders headers) {
	this.headers = headers;
    }

    public boolean hasMoreElements() {
	if (count >= headers.size()) {
	    return false;
	} else {
	    return true;
	}
    }

    public Object nextElement() {
	// The cursor moves forward even when a null name causes the throw.
	String s = headers.getHeaderName(count++);
	if (s != null) {
	    return s;
	} else {
	    throw new NoSuchElementException("MimeHeadersEnumerator");
	}
    }
}
