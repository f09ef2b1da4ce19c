package sun.servlet.http;

import java.io.IOException;
import java.io.OutputStream;

/**************************************************************************
* A view of a run of bytes in a buffer, such as one part of a request
* line.  The bytes are not copied.
***************************************************************************/

public class MessageBytes {

    /**
     * buf belongs to the caller; while the view is in use, its bytes must stay unchanged.
     */
    protected byte buf[];
    protected int off;
    protected int len;

    /**************************************************************************
    * Points this object at len bytes of buf, starting at off.
    ***************************************************************************/

    public void setBytes(byte buf[], int off, int len) {
	this.buf = buf;
	this.off = off;
	this.len = len;
    }

    /**
     * Only buf is cleared. The stale off and len are never read, because every method checks buf
     * first.
     */
    public void reset() {
	buf = null;
    }

    public boolean isSet() {
	return buf != null;
    }

    /**************************************************************************
    * Returns the bytes as a String of 8-bit characters, or null when not
    * set.
    ***************************************************************************/

    public String toString() {
	if (buf == null)
	    return null;
	// Each byte becomes one character from 0 to 255.
	return new String(buf, 0, off, len);
    }

    /**************************************************************************
    * Returns true if the bytes are the characters of s, case included.
    ***************************************************************************/

    public boolean equals(String s) {
	// This overloads rather than overrides Object.equals, so hashing and collections still compare
	// by identity. Each character is cast to a byte, so characters above 255 compare by their low
	// byte only.
	if (buf == null || s.length() != len)
	    return false;
	for (int i = 0; i < len; i++) {
	    if (buf[off + i] != (byte)s.charAt(i))
		return false;
	}
	return true;
    }

    public void write(OutputStream out) throws IOException {
	// An unset view writes nothing.
	if (buf != null)
	    out.write(buf, off, len);
    }
}
