package sun.servlet.http;

import java.io.IOException;
import java.servlet.ServletOutputStream;
import java.servlet.http.HttpServletResponse;
import java.util.Observable;
import java.util.Observer;

import sun.servlet.ServletConnection;

/**************************************************************************
* HttpResponse implementation of the ServletResponse interface.
* The response observes its HttpOutputStream, which notifies this object
* upon reception of the first response byte; the status line and headers
* are then written to the stream.
***************************************************************************/

public class HttpResponse implements HttpServletResponse, Observer {
    
    /**************************************************************************
    * Response code.
    ***************************************************************************/
    
    protected int status;
    
    /**************************************************************************
    * Brief explanation of code (e.g. "OK", from "200 OK").
    ***************************************************************************/
    
    protected String reason;
    
    /**************************************************************************
    * Protocol written on the status line.
    ***************************************************************************/
    
    protected String protocol;

    /**************************************************************************
    * Associated output stream.
    ***************************************************************************/
    
    protected HttpOutputStream out;
    
    /**************************************************************************
    * Output MIME headers.
    ***************************************************************************/
    
    protected final MimeHeaders headers;
    
    /**************************************************************************
    * Associated connection.
    ***************************************************************************/
    
    protected ServletConnection con;
    
    /**************************************************************************
    * Number of header bytes written to output stream so far.
    ***************************************************************************/
    
    protected int headerBytes;
    
    /**************************************************************************
    * Keep-alive.  Enabled (by default) if caller adds a Content-Length 
    * header before writing the first byte.
    ***************************************************************************/
    
    protected boolean keepAlive;
    
    /**************************************************************************
    * Constructs the object.
    ***************************************************************************/
    
    public HttpResponse() {
	headers = new MimeHeaders();
        out = new HttpOutputStream();
    }
    
    /**************************************************************************
    * Initializer:  associates response with new connection.
    ***************************************************************************/

    public void init(ServletConnection con) throws IOException {        
        this.con = con;
	keepAlive = true;
	out.init(con.getOutputStream());
    }
    
    /**************************************************************************
    * Prepares for next request.
    ***************************************************************************/
    
    public void next() {
        status = SC_OK;
        reason = reason(status);
        // Stays null until setProtocol(). Only that call installs the observer, so without it no
        // status line or headers are written.
        protocol = null;
	headerBytes = 0;
	// out.next() clears the stream's observer, so setProtocol() must be called after next() for
	// headers to be sent.
	out.next();
	headers.clear();
    }

    
    /**************************************************************************
    * Finishes current response.
    ***************************************************************************/
    
    public void finish() throws IOException {
        out.finish();
    }
    
    /**************************************************************************
    * Resets the response.  Note that the stream must be initialized with a
    * new socket before the next request can be made.
    ***************************************************************************/
    
    public void reset() {
    	headers.clear();
        out.resets();
    }    
    
    /**************************************************************************
    * Returns total number of bytes written, including headers.
    ***************************************************************************/
    
    public int getTotalBytes() {
        return out.getTotal();
    }
    
    /**************************************************************************
    * Returns number of entity bytes written (everything but headers).
    ***************************************************************************/
    
    public int getEntityBytes() {
        // headerBytes stays 0 until the first write triggers update().
        return out.getTotal() - headerBytes;
    }
    
    
    /**************************************************************************
    * Sets the protocol (HTTP 0.9, HTTP 1.0, HTTP 1.1, etc.).
    ***************************************************************************/
    
    public void setProtocol(String protocol) {
        this.protocol = protocol;
	// setObserver() also resets the stream limit, so the next write runs check() and writes
	// headers with this protocol.
	out.setObserver(this); // this call must be made *after* protocol is set
    }
    
    /**************************************************************************
    * Sets keep-alive status. 
    ***************************************************************************/
    
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
    
    /**************************************************************************
    * Returns keep-alive status. 
    ***************************************************************************/
    
    public boolean getKeepAlive() {
        return keepAlive;
    }
    
    /**************************************************************************
    * HttpServletResponse implementation.
    ***************************************************************************/
    
    public void setContentLength(int length) {
	// Must be set before the first write. writeHeaders() checks the stream's content length at
	// that moment to decide on keep-alive.
	setIntHeader("Content-Length", length);
	// Beyond this length, writes fail with an IOException.
	out.setContentLength(length);	
    }
    
    public void setContentType(String type) {
        setHeader("Content-Type", type);        
    }
    
    public ServletOutputStream getOutputStream() {
        return out;
    }
    
    public void setStatus(int status, String reason) {
        this.status = status;
        this.reason = reason;
    }
    
    public void setStatus(int status) {
        setStatus(status, reason(status));
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setHeader(String name, String value) {
        headers.putHeader(name, value);        
    }
    
    public void setIntHeader(String name, int value) {
        headers.putIntHeader(name, value);
    }
    
    public void setDateHeader(String name, long date) {
        headers.putDateHeader(name, date);
    }

    public void setDateHeader(String name) {
        headers.putDateHeader(name);
    }
    
    /**************************************************************************
    * Additional methods.
    ***************************************************************************/
    
    
    /**************************************************************************
    * Returns true if the given header has been set. 
    ***************************************************************************/
    
    public boolean containsHeader(String name) {
        return headers.containsHeader(name);
    }
   
    /**************************************************************************
    * Returns the output MIME headers.
    ***************************************************************************/
    
    public MimeHeaders getHeaders() {
    	return headers;
    }
    
    
    /**************************************************************************
    * For a given HTTP status code, returns the reason text which explains this
    * code.
    ***************************************************************************/
    
    protected String reason(int code) {
        // Codes not listed here get the reason "Unknown".
        switch (code) {
            case SC_OK: return "OK";
            case SC_CREATED: return "Created";
            case SC_ACCEPTED: return "Accepted";
            case SC_NO_CONTENT: return "No Content";
            case SC_MOVED_PERMANENTLY: return "Moved Permanently";
            case SC_MOVED_TEMPORARILY: return "Moved Temporarily";
            case SC_NOT_MODIFIED: return "Not Modified";
            case SC_BAD_REQUEST: return "Bad Request";
            case SC_UNAUTHORIZED: return "Unauthorized";
            case SC_FORBIDDEN: return "Forbidden";
            case SC_NOT_FOUND: return "Not Found";
            case SC_INTERNAL_SERVER_ERROR: return "Internal Server Error";
            case SC_NOT_IMPLEMENTED: return "Not Implemented";
            case SC_BAD_GATEWAY: return "Bad Gateway";
            case SC_SERVICE_UNAVAILABLE: return "Service Unavailable";
            default: return "Unknown";
        } // switch
    }
    
    public void sendError(int sc, String msg) throws IOException {
        // Error responses always close the connection.
        keepAlive = false;
	// Acts only when nothing has been written, headers included; once output has started, the call
	// has no effect.
	if (out.getTotal() == 0) {
	    headers.clear();
	    // The cleared Content-Length no longer bounds the stream, so the page may be longer.
	    out.length = -1;
	    setStatus(sc);
	    setContentType("text/html");
	    // setStatus(sc) has just set reason, giving text such as "404 Not Found".
	    String text = sc + " " + reason;
	    out.print("<head><title>"); 
	    out.print(text); 
	    out.println("</title></head>");
	    out.print("<h1>"); 
	    out.print(text); 
	    out.println("</h1><body>");
	    if (msg != null) {
	        out.print(msg);
		out.println("<p>");
            }
	    out.println("</body>");
	    out.finish();
        }
        // else ignore after-the-fact call (response is already in progress)
    }
    
    public void sendError(int sc) throws IOException {
        sendError(sc, null);
    }
    
    /**************************************************************************
    * Sends temporary redirect with the given URL as location.
    ***************************************************************************/
    
    public void sendRedirect(String location) throws IOException {
	if (out.getTotal() == 0) {
	    // Unlike sendError, this leaves keepAlive as it was.
	    setStatus(SC_MOVED_TEMPORARILY);
	    setContentType("text/html");
	    setHeader("Location", location);
	    out.println("<head><title>Document moved</title></head>");
	    out.println("<body><h1>Document moved</h1>");
	    out.print("This document has moved <a href=\""); 
	    // The location is escaped inside the href; the Location header carries it unescaped.
	    out.print(escapeHtml(location));
	    out.println("\">here</a>.<p>");
	    out.println("</body>");
	    out.finish();
        }
	// else ignore after-the-fact call (response is already in progress)
    }
    
    /**************************************************************************
    * Escapes HTML special characters so text can be embedded in markup.
    ***************************************************************************/
    
    private static String escapeHtml(String s) {
        // null passes through unchanged.
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**************************************************************************
    * Callback from HttpOutputStream.
    ***************************************************************************/
   
    public void update(Observable obl, Object arg) {
        HttpOutputStream stream;
	try {
	    // arg must be the HttpOutputStream itself; check() passes null as the Observable, so that
	    // argument is ignored.
	    stream = (HttpOutputStream)arg;
        } catch(ClassCastException ccx) {
	    throw new InternalError("update called with invalid argument type");
	}
	
	// The bytes written here are counted as headers: headerBytes is then taken from the stream
	// total.
	try {
	    writeHeaders();
	} catch (IOException ioe) {
	    // check() finds the stored exception as soon as this returns and throws it from the write
	    // that triggered the headers.
	    stream.setIOException(ioe);
	}
	
	// keep track of total # of bytes written for
	// all headers.
	headerBytes = stream.getTotal();
    }
    
    /**************************************************************************
    * Writes headers.  This method must only be called once; headerBytes are
    * set in the update method.
    ***************************************************************************/
    
    protected void writeHeaders() throws IOException {
	// write response line (SP)
        out.print(this.protocol);
        // These writes run while check() holds the limit at Integer.MAX_VALUE, so they do not
        // re-enter check().
        out.write(' ');
        out.print(this.status);
        out.write(' ');
	
	// Keep-alive holds only if the content length was known before the first byte was written.
	if (keepAlive) {
	    // check if we know the content length yet; persistent
	    // connections use Content-Length to determine end-of-entity,
	    // so without it keep-alive is turned off.
	    if (out.getContentLength() != -1) { 
	        headers.putHeader("Connection", "Keep-Alive");
	    }
	    else {
	        // Clears the response's keep-alive; callers read it through getKeepAlive() to decide
	        // whether to close the connection.
	        keepAlive = false;
	    }
	}
		
        // write date
        headers.putDateHeader("Date");

        // write status
        out.println(this.reason);
	
        // write headers
        headers.write(out);
    }
	
}
