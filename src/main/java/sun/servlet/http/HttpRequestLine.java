package sun.servlet.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.servlet.ServletInputStream;
import java.servlet.http.HttpUtils;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.servlet.util.Ascii;

/**************************************************************************
* Parser for HTTP request lines.  Fully supports requests from both
* HTTP 0.9 and HTTP/1.0 Internet clients.
***************************************************************************/

public class HttpRequestLine extends Ascii {
    
    /**************************************************************************
    * Maximum length of a request line (sans headers).  Request lines larger
    * than this size are considered invalid by this server, and such requests
    * are immediately dropped.
    ***************************************************************************/
    
    protected static final int MAXLINE = 32768;
    
    /**************************************************************************
    * Buffer used for storing request line data. 
    ***************************************************************************/

    protected byte buf[];
    /**
     * Initial buffer size; readLine() doubles the buffer up to MAXLINE as needed.
     */
    protected int size;
    
    /**************************************************************************
    * Raw bytes of line parsed by this object.
    ***************************************************************************/

    protected final MessageBytes line;
    
    /**************************************************************************
    * Components parsed from the request line.
    ***************************************************************************/
    
    protected final MessageBytes method;
    protected final MessageBytes uri;
    protected final MessageBytes path;
    protected final MessageBytes query;
    protected final MessageBytes protocol;
    
    /**************************************************************************
    * Hashtable containing parameters from current request.  This hashtable
    * is lazily initialized.
    ***************************************************************************/
    
    protected Hashtable params;

    /**************************************************************************
    * Flag indicating whether this is a proxy request.
    ***************************************************************************/
    
    protected boolean proxy;
    
    /**************************************************************************
    * Instantiates object.
    ***************************************************************************/
    
    public HttpRequestLine(int size) {
        line = new MessageBytes();
        method = new MessageBytes();
        uri = new MessageBytes();
	path = new MessageBytes();
        query = new MessageBytes();
        protocol = new MessageBytes();
	this.size = size;
	this.buf = new byte[size];
    }
    
    public HttpRequestLine() {
        this(128);
    }
    
    /**************************************************************************
    * Resets request line state.
    ***************************************************************************/
    
    public void reset() {
        line.reset();
        method.reset();
        uri.reset();
        path.reset();
        query.reset();
        protocol.reset();
        params = null;
	proxy = false;
    }

    /**
    * Parses request line from the first line on the stream.  Returns true
    * if successful.  If so, the request line can be inspected via this class.
    */
     
    public boolean parse(ServletInputStream stream) throws IOException, IllegalArgumentException {
        // len includes the trailing LF, with a CRLF already collapsed to LF.
        int len = readLine(stream);
	if (len == -1)
	    return false;
        if (buf == null) {
	    buf = new byte[size];
	}
	// len - 1 leaves out the LF, so the LF sits at buf[len - 1] as the terminator that
	// parse(byte[], ...) requires.
	parse(buf, 0, len - 1);
	// Parameters are rebuilt lazily from the new query string.
	params = null;
	return true;
    }
    
    /**************************************************************************
    * Reads until a complete request line is read from the given stream.
    ***************************************************************************/
    
    private int readLine(ServletInputStream stream) throws IOException, IllegalArgumentException {
        int count, len = 0;
        byte buf[] = this.buf;
        while (true) {
            // Each call returns at most one line; a line longer than the free space arrives in
            // pieces and is appended at len.
            count = stream.readLine(buf, len, buf.length - len);
            if (count == -1) return -1;
            len += count;
            // len is at least 1 here, because the stream copies at least one byte whenever it does
            // not return -1 and free space is positive.
            if (buf[len - 1] == (byte)'\n') {
                // found newline, so line is done
                if ((len > 1) && buf[len - 2] == (byte)'\r') {
                    // change CRLF to simple LF
                    buf[len - 2] = (byte)'\n';
                    // Example: "GET / HTTP/1.0\r\n" is 16 bytes; it becomes 15 bytes ending in a
                    // single LF.
                    len--;
                }
                return len;
            }
            // A full buffer with no newline grows, for example 128, 256, ... 32768. A full MAXLINE
            // buffer with no newline is rejected.
            if (len == buf.length) {
                // double buffer size, up to MAXLINE
                if (len == MAXLINE)
                    throw new IllegalArgumentException("request line too long");
                // Math.min keeps sizes that are not powers of two at the cap; for example, 20000
                // grows to 32768, not 40000.
                this.buf = new byte [Math.min(buf.length * 2, MAXLINE)];
                System.arraycopy(buf, 0, this.buf, 0, buf.length); // save old copied bytes
                buf = this.buf;
            }            
        }
    }

    
    
    /**************************************************************************
    * Parses HTTP request line portion in the given byte buffer.  The line
    * must be terminated by a LF at buf[off + len].
    ***************************************************************************/
    protected void parse(byte buf[], int off, int len) throws IllegalArgumentException {
        // The scan loops have no index bound; they rely on the terminator at buf[off + len] to
        // stop.
        byte ch;
        int pos = off, start, mark;
        
        // init "line" MessageBytes object to point to given byte buffer
        line.setBytes(buf, off, len);
        
        // method: a run of alphabetic characters
        if (!isAlpha(buf[pos++]))
            throw new IllegalArgumentException("invalid request line");
        // Leaves ch at the first non-alphabetic byte and pos one past it.
        while (isAlpha(ch = buf[pos++]))
            ;
        // Starts at offset 0, so this is correct only when off is 0, which parse(stream) always
        // passes.
        method.setBytes(buf, 0, pos - 1);
        
        // clear out whitespace between method and path, positioning buffer location at
	// beginning of the path.
        if (ch != ' ')
            throw new IllegalArgumentException("invalid request line");
        // Any number of spaces may separate the method from the URI.
        while ((ch = buf[pos++]) == ' ')
            ;
        // start indexes the first character of the URI.
        start = pos - 1;
        
        // scan for path (until a '?' symbol or a whitespace)
        for (; ch != '?' && !isWhite(ch); ch = buf[pos++]) {
	    if (ch == ':') proxy = true;
        }
        // The trailing -1 drops the '?' or whitespace just read. Example: "GET /a?x HTTP/1.0"
        // gives start 4 and pos 7 here, so the path is "/a".
        path.setBytes(buf, start, pos - start - 1);
        
        // scan for query string, if any, until whitespace
        if (ch == '?') {
            mark = pos;
            while (!isWhite(ch = buf[pos++]))
                ;
            // In the same example, mark 7 and pos 9 give the query "x"; the URI then spans "/a?x".
            query.setBytes(buf, mark, pos - mark - 1);
        }
	else {
	    // Clears any query left from the previous request line.
	    query.reset();
	}
        
        // represent the entire URI.  This includes path, '?', and query string if
	// the URI contained any.
	uri.setBytes(buf, start, pos - start - 1);
	
        // consume space between URI and protocol
	for (; ch == ' '; ch = buf[pos++])
	    ;
        
	// It's okay if a LF is discovered here; this just means that this request
	// line is simple.  Otherwise, the protocol chunk is filled.
        if (ch != '\n') {
            // mark indexes the first protocol byte, since pos is already one past ch.
            mark = pos - 1;
            while (!isWhite(buf[pos++]))
                ;
            protocol.setBytes(buf, mark, pos - mark - 1);
            return;
        }
	// No protocol token means a simple HTTP 0.9 request; isFullRequest() then returns false.
	protocol.reset();
    }

    /**************************************************************************
    * Returns method portion of this request line.
    ***************************************************************************/
    
    public MessageBytes getMethod() {
        return method;
    }
    
    /**************************************************************************
    * Returns protocol portion of request line.
    ***************************************************************************/
    
    public MessageBytes getProtocol() {
        return protocol;
    }
    
    /**************************************************************************
    * Returns query string.
    ***************************************************************************/
    
    public MessageBytes getQueryString() {
        return query;
    }
    
    /**************************************************************************
    * Returns request uri.
    ***************************************************************************/
    
    public MessageBytes getURI() {
        return uri;
    }
    
    /**************************************************************************
    * Returns request path, up to (but not including) a '?' or whitespace.
    * For proxy requests, this also contains the scheme, host, and port.
    ***************************************************************************/
    
    public MessageBytes getRequestPath() {
        return path;
    }
    

    /**************************************************************************
    * Returns entire current request line.
    ***************************************************************************/
    
    public MessageBytes getRequestLine() {
        return line;
    }
    
    /**************************************************************************
    * Returns true if this request line is a full request.
    ***************************************************************************/
    
    public boolean isFullRequest() {
        // A request counts as full solely because a protocol token was present.
        return protocol.isSet();
    }
    
    /**************************************************************************
    * Returns true if this request line is from a proxy client.
    ***************************************************************************/
    
    public boolean isProxyRequest() {
        return proxy;
    }
    
    /**************************************************************************
    * Provides access to request parameters in the query string, if any.
    * For example:  "/cgi/servlet?a=b&c=d" contains two parameters:
    * "a" and "c".
    ***************************************************************************/
    
    public String getParameter(String name) {
        return (String)getParameters().get(name);
    }
    
    public Enumeration getParameterNames() {
        return getParameters().keys();
    }
    
    protected Hashtable getParameters() {
        String qs;
        if (params == null) {
	    qs = query.toString();
	    // With no query string, the result is an empty table.
	    if (qs != null) {
	        try {
	            // A malformed query string also yields an empty table instead of an error. The
	            // result is cached until parse() or reset() clears params.
	            params = HttpUtils.parseQueryString(qs);
                } catch(IllegalArgumentException iex) {
		    params = new Hashtable();
		}
	    } else
	        params = new Hashtable();
	}
        return params;
    }
    
    /**************************************************************************
    * Outputs request line's raw contents.
    ***************************************************************************/
    
    public String toString() {
        return line.toString();
    }
    
    /**************************************************************************
    * Outputs request line bytes to the specified stream.
    ***************************************************************************/
    
    public void write(OutputStream out) throws IOException {
        line.write(out);
    }
    
    /**************************************************************************
    * Outputs parsed request line components to the given stream.
    ***************************************************************************/
    
    public void dump(PrintStream out) {
        out.println("line   = \"" + line + '"');
        out.println("method = \"" + method + '"');
        out.println("path   = \"" + path + '"');
        out.println("uri    = \"" + uri + '"');
        out.println("query  = \"" + query + '"');
        out.println("protocol = \"" + protocol + '"');
    }
    
       
    
}
