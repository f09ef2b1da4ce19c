package sun.servlet.http;

import java.io.IOException;
import java.io.PrintStream;
import java.servlet.ServletInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**************************************************************************
* MIME headers of a request or response: names, looked up ignoring case,
* with their values.  A date value is kept as an HttpDate.
***************************************************************************/

public class MimeHeaders {

    /**************************************************************************
    * Source of the current date for all HTTP server threads, updated once
    * a second on a daemon thread.
    ***************************************************************************/

    private static final HttpDateUpdater dateUpdater = new HttpDateUpdater(1000);

    static {
	// This runs once, when the class is initialized. The daemon flag keeps the thread from holding
	// the JVM open.
	Thread t = new Thread(dateUpdater, "HttpDateUpdater");
	t.setDaemon(true);
	t.start();
    }

    /**
     * names and values are parallel, one entry per name at the same index, in the order first
     * added.
     */
    protected final Vector names = new Vector();
    protected final Vector values = new Vector();

    /**************************************************************************
    * Reads header lines, ending in CRLF or LF, up to the empty line.  Lines
    * with no ':' are skipped.
    ***************************************************************************/

    public void read(ServletInputStream in) throws IOException {
	// Lines longer than 512 bytes come back from readLine in pieces and are joined in line.
	byte buf[] = new byte[512];
	StringBuffer line = new StringBuffer();
	int n;
	while ((n = in.readLine(buf, 0, buf.length)) != -1) {
	    line.append(new String(buf, 0, 0, n));
	    // A line longer than buf arrives over several calls.
	    if (buf[n - 1] != '\n')
		continue;
	    // trim drops the CR as well as spaces, so a line is empty whether it ended in CRLF or LF
	    // alone. If the stream ends before the empty line, a partial line is discarded.
	    String s = line.toString().trim();
	    line.setLength(0);
	    if (s.length() == 0)
		return;
	    int i = s.indexOf(':');
	    // i > 0 also skips lines that start with ':'. A repeated name replaces the earlier value.
	    if (i > 0)
		putHeader(s.substring(0, i).trim(), s.substring(i + 1).trim());
	}
    }

    /**
     * This is a linear scan that ignores case. put keeps at most one entry per name, so the first
     * match is the only one.
     */
    protected int find(String name) {
	for (int i = 0; i < names.size(); i++) {
	    if (name.equalsIgnoreCase((String)names.elementAt(i)))
		return i;
	}
	return -1;
    }

    /**
     * Replacing a value keeps the original name's spelling and position.
     */
    protected void put(String name, Object value) {
	int i = find(name);
	if (i == -1) {
	    names.addElement(name);
	    values.addElement(value);
	} else {
	    values.setElementAt(value, i);
	}
    }

    /**************************************************************************
    * Returns the value of the named header, or null when absent.
    ***************************************************************************/

    public String getHeader(String name) {
	int i = find(name);
	// toString covers both stored kinds, String and HttpDate.
	return (i == -1) ? null : values.elementAt(i).toString();
    }

    /**************************************************************************
    * Returns the value as an int, or -1 when absent.
    ***************************************************************************/

    public int getIntHeader(String name) {
	String value = getHeader(name);
	// A value that is not a number throws NumberFormatException.
	return (value == null) ? -1 : Integer.parseInt(value);
    }

    /**************************************************************************
    * Returns the value as milliseconds since the epoch, or -1 when absent.
    ***************************************************************************/

    public long getDateHeader(String name) {
	String value = getHeader(name);
	return (value == null) ? -1 : HttpDate.parse(value);
    }

    public void putHeader(String name, String value) {
	put(name, value);
    }

    public void putIntHeader(String name, int value) {
	put(name, String.valueOf(value));
    }

    /**
     * The date is kept as an HttpDate and formatted only when written.
     */
    public void putDateHeader(String name, long date) {
	HttpDate d = new HttpDate();
	d.setTime(date);
	put(name, d);
    }

    /**************************************************************************
    * Sets the named header to the current date.
    ***************************************************************************/

    public void putDateHeader(String name) {
	HttpDate d = new HttpDate();
	// The fields come from the shared updater, so they are exact only to its once-a-second update.
	dateUpdater.get(d);
	put(name, d);
    }

    public boolean containsHeader(String name) {
	return find(name) != -1;
    }

    public void clear() {
	names.removeAllElements();
	values.removeAllElements();
    }

    public int size() {
	return names.size();
    }

    /**************************************************************************
    * Returns the name of the i-th header, or null past the end.
    ***************************************************************************/

    public String getHeaderName(int i) {
	// A negative i throws ArrayIndexOutOfBoundsException from the Vector.
	return (i < names.size()) ? (String)names.elementAt(i) : null;
    }

    public Enumeration names() {
	return new MimeHeadersEnumerator(this);
    }

    /**************************************************************************
    * Writes "Name: value" lines, then the empty line that ends the headers.
    ***************************************************************************/

    public void write(HttpOutputStream out) throws IOException {
	for (int i = 0; i < names.size(); i++) {
	    Object value = values.elementAt(i);
	    out.print((String)names.elementAt(i));
	    out.print(": ");
	    if (value instanceof HttpDate)
		out.print((HttpDate)value);
	    else
		out.print((String)value);
	    out.println();
	}
	// The empty line ends the block even when there are no headers.
	out.println();
    }

    public void dump(PrintStream out) {
	for (int i = 0; i < names.size(); i++)
	    out.println(names.elementAt(i) + ": " + values.elementAt(i));
    }
}
