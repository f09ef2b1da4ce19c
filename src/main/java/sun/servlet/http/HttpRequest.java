package sun.servlet.http;

import java.io.IOException;
import java.io.PrintStream;
import java.servlet.ServletInputStream;
import java.servlet.http.HttpServletRequest;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import sun.servlet.ServletConnection;

/**************************************************************************
* HttpRequest Implementation
***************************************************************************/

public class HttpRequest implements HttpServletRequest {
    
    /**************************************************************************
    * Parsed request data.
    ***************************************************************************/

    protected final HttpRequestLine line;
    
    protected final MessageString servletPath;
    protected final MessageString pathInfo;
    protected final MessageString remoteUser;
    protected final MessageString authType;
    protected MimeHeaders	   headers;
    
    /**************************************************************************
    * Input stream.
    ***************************************************************************/
    
    protected HttpInputStream in;
    
    /**************************************************************************
    * Originating connection.
    ***************************************************************************/
    
    protected ServletConnection con;
    
    /**************************************************************************
    * Content length, or -1 if unknown or nonexistent.
    ***************************************************************************/
    
    protected int length;
    
    /**************************************************************************
    * Keep-alive connection: true if connection is persistent.
    ***************************************************************************/
    
    protected boolean keepAlive;

    /**************************************************************************
    * Dictionaries for the getAttribute method -- forwarded from the 
    * generating servlet engine.
    ***************************************************************************/

    private Vector attributeDictionaries = new Vector();

    /**************************************************************************
    * Initializes a request object for a new connection.
    ***************************************************************************/
    
    public HttpRequest() {
        // These holders are created once and reset for each request, so one object serves every
        // request on a connection.
        line = new HttpRequestLine();
	servletPath = new MessageString();
	pathInfo = new MessageString();
	remoteUser = new MessageString();
	authType = new MessageString();
	headers = new MimeHeaders();
	in = new HttpInputStream();
    }   
    
    public void init(ServletConnection con) throws IOException {
        this.con = con;
	// keepAlive starts true for each connection; next() only ever clears it.
	keepAlive = true;
        in.init(con.getInputStream());
    }
    
    /**************************************************************************
    * Prepares for new request from same connection.
    ***************************************************************************/
    
    public boolean next() throws IOException, InvalidRequestException {
        String connectionHeader;
	MessageBytes method;
	// Must precede parsing. Otherwise the previous request's content limit would make the request
	// line read as end of stream.
	in.next();	// prepare stream for reading
	try {
	    // false means the stream ended before a request line arrived.
	    if (!line.parse(in)) return false;  
	} catch (IllegalArgumentException iex) {
	    // The parser signals a malformed or over-long request line with IllegalArgumentException.
	    throw new InvalidRequestException();
	}
	// Cleared only after a new line has parsed; on false or on an exception, the previous values
	// remain.
	servletPath.reset();
	pathInfo.reset();
	headers.clear();
	
	if (line.isFullRequest()) {
	    // parse HTTP headers
	    headers.read(in);
	
	    // determine content length (from request)
	    method = line.getMethod();
	    // GET and HEAD are treated as having no body, so their length is 0 whatever Content-Length
	    // says. For other methods, -1 means the length is unknown.
	    if (!method.equals("GET") && !method.equals("HEAD"))
		length = headers.getIntHeader("Content-Length");
	    else
		length = 0;
	
	    // determine if this request will force entire
	    // connection to be non-persistent.
	    if (keepAlive && (length != -1)) {
	        // Keep-alive needs a known body length, so the stream can stop at the end of this body
	        // and the next request can be read after it.
	        connectionHeader = getHeader("Connection");
	        if ((connectionHeader != null) 
		     && connectionHeader.equalsIgnoreCase("Keep-Alive")) {
		    // inform input stream to use this content header
		    // for counting down to end of stream
		    in.setContentLength(length);
		}
	        else {
	            // Without "Connection: Keep-Alive" the connection closes after this response, and
	            // the input stream gets no content limit.
	            keepAlive = false;
		}
	    } 
	    else {
	        // An unknown body length leaves no way to find the next request, so the connection closes.
	        keepAlive = false;
	    }
        }
	else {
	    // simple HTTP 0.9 requests must be closed after response
	    // (because content length is not specified)
	    keepAlive = false;
	    // An HTTP 0.9 request carries no body, so the stream keeps no content limit and the
	    // connection is not reused.
	    length = 0;
	}

	return true;
    }
    
    /**************************************************************************
    * Finishes current request.  Drains both buffer and underlying stream
    * of any remaining bytes.
    ***************************************************************************/
    
    public void finish() throws IOException {
        // Drains the body only when next() passed a content length to the stream.
        in.finish();
    }
    
    
    /**************************************************************************
    * Resets the request state and detaches it from the input stream.
    ***************************************************************************/
    
    public void reset() throws IOException {
        // Detaches the stream; init() must supply a new connection before this object is used
        // again. keepAlive and length are left as they were.
        in.resets();
	line.reset();
	servletPath.reset();
	pathInfo.reset();
	headers.clear();
    }

    /**************************************************************************
    * Returns true if this request is a so-called "full" or extended request,
    * as opposed to a simple HTTP 0.9 request.
    ***************************************************************************/
    
    public boolean isFullRequest() {
        return line.isFullRequest();
    }
    
    /**************************************************************************
    * Returns true if this is a proxy request.
    ***************************************************************************/
    
    public boolean isProxyRequest() {
        return line.isProxyRequest();
    }
    
    /**************************************************************************
    * Returns total number of bytes read.
    ***************************************************************************/
    
    public int getTotalBytes() {
        return in.getTotal();
    }
    
    /**************************************************************************
    * Sets keep-alive status for this request.  Initially, this value is initialized
    * to true.  However, an HTTP 0.9 request, or a request without a
    * "Connection: Keep-Alive" header, will "turn off" keep-alive status.
    ***************************************************************************/
    
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
    
    /**************************************************************************
    * Returns keep-alive status of this request.
    ***************************************************************************/
    
    public boolean getKeepAlive() {
        return keepAlive;
    }
    
    /**************************************************************************
    * Additional (non-HttpServletRequest) methods.
    ***************************************************************************/

    /**************************************************************************
    * Returns request path from the request line, excluding the query string.
    ***************************************************************************/
    
    public MessageBytes getRequestPath() {
        return line.getRequestPath();
    }
    
    /**************************************************************************
    * Returns entire request line.
    ***************************************************************************/
    
    public MessageBytes getRequestLine() {
        return line.getRequestLine();
    }
    
    /**************************************************************************
    * Sets path to servlet.
    ***************************************************************************/
    
    public void setServletPath(String path) {
        servletPath.setString(path);
    }
    
    public void setServletPath(byte buf[], int offset, int len) {
        servletPath.setBytes(buf, offset, len);
    }    
    
    /**************************************************************************
    * Sets path info of this request.
    ***************************************************************************/
        
    public void setPathInfo(String path) {
        pathInfo.setString(path);
    }
    
    public void setPathInfo(byte buf[], int offset, int len) {
        pathInfo.setBytes(buf, offset, len);
    }
    
    /**************************************************************************
    * HttpServletRequest implementation.
    ***************************************************************************/
    
    public int getContentLength() {
        // The length computed in next(): 0 for GET, HEAD and HTTP 0.9 requests, -1 when unknown.
        return length;
    }
    
    public String getContentType() {
        return headers.getHeader("Content-Type");
    }
    
    public String getProtocol() {
        return line.getProtocol().toString();
    }

    // supposed to be host name of server
    public String getServerName() {
        // con is set only by init(), so connection queries need init() to have run first.
        return con.getServerName();
    }
        
    public int getServerPort() {
        return con.getServerPort();
    }
    
    public String getRemoteAddr() {
        return con.getRemoteAddr();
    }
    
    public String getRemoteHost() {
        return con.getRemoteHost();
    }
    
    public ServletInputStream getInputStream() throws IOException {
        // The same stream is handed out every time, so reads stop at the content limit set in
        // next().
        return in;
    }
    
    public String getParameter(String name) {
        return line.getParameter(name);
    }
    
    public Enumeration getParameterNames() {
        return line.getParameterNames();
    }
    
    public String getMethod() {
        return line.getMethod().toString();
    }
    
    public String getRequestURI() {
        return line.getURI().toString();
    }
    
    public String getServletPath() {
        return servletPath.toString();
    }
    
    public String getPathInfo() {
        return pathInfo.toString();
    }
    
    public String getPathTranslated() {
        String pathInfo = getPathInfo();
	// A path is translated only when path info is present; otherwise the result is null.
	if (pathInfo != null) {
            return con.getRealPath(pathInfo);
	}
        return null;
    }
    
    public String getRealPath(String path) {
        return con.getRealPath(path);
    }   
    
    public String getQueryString() {
        return line.getQueryString().toString();
    }
    
    public void setRemoteUser(String user) {
        remoteUser.setString(user);
    }
    
    public void setRemoteUser(byte buf[], int offset, int len) {
        remoteUser.setBytes(buf, offset, len);
    }
    
    public String getRemoteUser() {
        return remoteUser.toString();
    }
    
    public void setAuthType(String type) {
        authType.setString(type);
    }
    
    public void setAuthType(byte buf[], int offset, int len) {
        authType.setBytes(buf, offset, len);
    }   
    
    public String getAuthType() {
        return authType.toString();
    }   
    
    public String getHeader(String name) {
        return headers.getHeader(name);
    }
    
    public void setHeader(String name, String value) {
	headers.putHeader(name, value);
    }
    
    public int getIntHeader(String name) {
        return headers.getIntHeader(name);
    }
    
    public long getDateHeader(String name) {
        return headers.getDateHeader(name);
    }
    
    public Enumeration getHeaderNames() {
        return headers.names();
    }

    /**
     * Returns the value of the named attribute. Tries each known 
     * attribute dictionary in order, returning the first value 
     * it gets.  This is used to 'forward' requests along a servlet
     * engine chain.
     */
    public Object getAttribute(String name) {
	// Dictionaries are searched in the order they were added, so a key in an earlier dictionary
	// shadows the same key in later ones.
	for (int i = 0; i < attributeDictionaries.size(); i++) {
	    Dictionary dictionary = (Dictionary)attributeDictionaries.elementAt(i);
	    Object value = dictionary.get(name);
	    if (value != null) {
		return value;
	    }
	}
	return null;
    }

    /**
     * Add a dictionary to our known attribute dictionary list
     * Used to 'forward' requests along a servlet engine chain.
     */
    public void addAttributeDictionary(Dictionary dictionary) {
        // Duplicates are not checked. next() and reset() leave this list untouched.
        attributeDictionaries.addElement(dictionary);
    }

    /**************************************************************************
    * Outputs request information.
    ***************************************************************************/   
    
    public void dump(PrintStream out) {
        out.println(">> REQUEST LINE INFO");
	line.dump(out);
	out.println(">> HEADERS");
	headers.dump(out);
	out.println();
    }
         
}//
