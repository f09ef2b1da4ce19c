package sun.servlet.http;

/**************************************************************************
* A request value set either from a String or from bytes in a buffer.
***************************************************************************/

public class MessageString {

    /**
     * Null means unset; setString(null) also unsets.
     */
    protected String str;

    public void setString(String str) {
	this.str = str;
    }

    public void setBytes(byte buf[], int off, int len) {
	// The bytes are copied into the String here, so buf may be reused afterwards.
	str = new String(buf, 0, off, len);
    }

    public void reset() {
	str = null;
    }

    /**************************************************************************
    * Returns the value, or null when not set.
    ***************************************************************************/

    public String toString() {
	return str;
    }
}
