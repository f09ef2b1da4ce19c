/*
 * Serves one request through an NSRunner. init copies the runner's headers into a MimeHeaders
 * table and wraps its input stream, and the getters then read request and server properties from
 * the runner on each call. init must run before any getter that uses the runner, and reset drops
 * the runner, headers and cached parameters so the object can be reused. Query parameters are
 * parsed on first use and kept until reset.
 */
package sun.servlet.netscape;

import java.io.IOException;
import java.servlet.ServletInputStream;
import java.servlet.http.HttpServletRequest;
import java.servlet.http.HttpUtils;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.servlet.http.HttpInputStream;
import sun.servlet.http.MimeHeaders;

/**
 * Request backed by the Netscape server applet: the request line comes from the applet's request
 * properties, the headers from its request headers, and the body from its input stream, limited
 * to the content length.
 * NSRunner sets pathInfo and servletPath.
 */
public class NSRequest implements HttpServletRequest {
    /**
     * Filled in from outside this class; reset does not clear them, so they keep their values
     * until set again.
     */
    String pathInfo;
    String servletPath;
    private NSRunner sr;
    private HttpInputStream in = new HttpInputStream();
    private MimeHeaders headers = new MimeHeaders();
    private Hashtable params;

    void init(NSRunner sr) throws IOException {
	this.sr = sr;
	for (Enumeration e = sr.getHeaderNames(); e.hasMoreElements(); ) {
	    String name = (String)e.nextElement();
	    headers.putHeader(name, sr.getHeader(name));
	}
	in.init(sr.getInputStream());
	in.next();
	// The length comes from the headers copied just above, so it must follow the loop; -1 means no
	// Content-Length header, and then no limit is set on the stream.
	int length = getContentLength();
	if (length != -1) {
	    in.setContentLength(length);
	}
    }

    void reset() {
	sr = null;
	headers.clear();
	params = null;
	in.resets();
    }

    /**
     * Header names are looked up ignoring case; a value that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getContentLength() {
	return getIntHeader("content-length");
    }

    public String getContentType() {
	return getHeader("content-type");
    }

    public String getProtocol() {
	return sr.getRequestProperty("protocol");
    }

    public String getServerName() {
	return sr.getServerProperty("server-name");
    }

    public int getServerPort() {
	// -1 when the runner has no server-port property.
	String port = sr.getServerProperty("server-port");
	return (port == null) ? -1 : Integer.parseInt(port);
    }

    public String getRemoteAddr() {
	return sr.getRequestProperty("remote-addr");
    }

    public String getRemoteHost() {
	return sr.getRequestProperty("remote-host");
    }

    public ServletInputStream getInputStream() {
	return in;
    }

    public String getParameter(String name) {
	return (String)getParameters().get(name);
    }

    public Enumeration getParameterNames() {
	return getParameters().keys();
    }

    /**
     * Parameters come from the query string; a missing or malformed one gives an empty table.
     */
    private Hashtable getParameters() {
	if (params == null) {
	    String qs = getQueryString();
	    // The empty table is stored before parsing, so a query that parseQueryString rejects
	    // leaves it in place and is not parsed again on later calls.
	    params = new Hashtable();
	    if (qs != null) {
		try {
		    params = HttpUtils.parseQueryString(qs);
		} catch (IllegalArgumentException e) {
		}
	    }
	}
	return params;
    }

    public String getMethod() {
	return sr.getRequestProperty("method");
    }

    public String getRequestURI() {
	return sr.getRequestProperty("uri");
    }

    public String getServletPath() {
	return servletPath;
    }

    public String getPathInfo() {
	return pathInfo;
    }

    public String getPathTranslated() {
	// With no path info there is nothing to translate; otherwise the runner maps it like any other
	// virtual path.
	if (pathInfo == null) {
	    return null;
	}
	return sr.translateURI(pathInfo);
    }

    public String getRealPath(String path) {
	return sr.translateURI(path);
    }

    public String getQueryString() {
	return sr.getRequestProperty("query");
    }

    public String getRemoteUser() {
	return sr.getRequestProperty("auth-user");
    }

    public String getAuthType() {
	return sr.getRequestProperty("auth-type");
    }

    public String getHeader(String name) {
	return headers.getHeader(name);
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

    public Object getAttribute(String name) {
	return null;
    }
}
