/*
 * Implements the servlet response interface on top of an NSRunner. Status codes and headers go to
 * the runner as lowercase response properties. Body bytes go through an HttpOutputStream that
 * wraps the runner's PrintStream. init must come before any other call, and reset clears the
 * object so a pool can reuse it. The stream calls back through update, which has the runner start
 * the response; an IOException from that call is handed back to the stream.
 */
package sun.servlet.netscape;

import java.io.IOException;
import java.io.PrintStream;
import java.servlet.ServletOutputStream;
import java.servlet.http.HttpServletResponse;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import sun.servlet.http.HttpOutputStream;

public class NSResponse implements HttpServletResponse, Observer {
    private HttpOutputStream out = new HttpOutputStream();
    private NSRunner sr;

    /**
     * Binds this object to one request: wraps the runner's PrintStream, calls next on the stream,
     * then registers this object as the stream's observer so that update can reach the runner.
     */
    void init(NSRunner sr) throws IOException {
	this.sr = sr;
	out.init(sr.getOutputStream());
	out.next();
	out.setObserver(this);
    }

    /**
     * Clears the runner reference and resets the stream so that no state from the last request
     * stays in the pooled object; init must run again before the next use.
     */
    void reset() {
	sr = null;
	out.resets();
    }

    void finish() throws IOException {
	out.finish();
    }

    public void setContentLength(int l) {
	// The length is stored in two places: in the runner's header table and in the stream.
	sr.setResponseProperty("content-length", Integer.toString(l));
	out.setContentLength(l);
    }

    public void setContentType(String t) {
	sr.setResponseProperty("content-type", t);
    }

    public ServletOutputStream getOutputStream() {
	return out;
    }

    public void setStatus(int s, String m) {
	sr.setStatus(s, m);
    }

    public void setStatus(int s) {
	sr.setStatus(s);
    }

    public void setHeader(String n, String v) {
	// Names are lowercased to match the "content-length" and "content-type" keys used above, so
	// "Content-Type" set here replaces the same property.
	sr.setResponseProperty(n.toLowerCase(), v);
    }

    public void setIntHeader(String n, int v) {
	sr.setResponseProperty(n.toLowerCase(), Integer.toString(v));
    }

    public void setDateHeader(String n, long d) {
	// The value is formatted with Date.toString.
	sr.setResponseProperty(n.toLowerCase(), new Date(d).toString());
    }

    public void sendError(int code) throws IOException {
	// For example, sendError(404) uses the message "404 Not Found" as both the page title and the
	// page body.
	sendError(code, code + " " + reason(code));
    }

    public void sendError(int code, String msg) throws IOException {
	// Once the stream has counted any body bytes, no error page is sent and the method returns
	// without a signal.
	if(out.getTotal() > 0) {
	    return;
	}
	// The page is written only when returnErrorResponse returns true, and it goes straight to the
	// runner's stream rather than through the counting HttpOutputStream.
	if (sr.returnErrorResponse("text/html", code, reason(code))) {
	    PrintStream w = sr.getOutputStream();
	    w.println("<html>");
	    w.println("<title>" + escape(msg) + "</title>");
	    w.println(escape(msg));
	    w.println("</html>");
	    w.flush();
	}
    }

    public void sendRedirect(String url) throws IOException {
	if(out.getTotal() > 0) {
	    return;
	}
	// Location is set before returnErrorResponse so that it is part of the 302 headers.
	sr.setResponseProperty("location", url);
	if (sr.returnErrorResponse("text/html", SC_MOVED_TEMPORARILY,
				   reason(SC_MOVED_TEMPORARILY))) {
	    PrintStream w = sr.getOutputStream();
	    w.println("<html><title>Document moved</title>" +
		      "/</html>");
	    w.println("<body><h1>Document moved</h1>");
	    w.print("This document has moved <a href=\"");
	    // The URL is escaped so that a quote in it cannot end the href attribute.
	    w.print(escape(url));
	    w.println("\">here</a>.<p></body>");
	    w.flush();
	}
    }

    /*
     * Escape characters that have a special meaning in HTML.
     */
    private static String escape(String s) {
	// Null input comes back as null, and string concatenation then prints it as "null".
	if (s == null) {
	    return s;
	}
	// For example, <a href="x"> becomes &lt;a href=&quot;x&quot;&gt;.
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '<':
		b.append("&lt;");
		break;
	    case '>':
		b.append("&gt;");
		break;
	    case '&':
		b.append("&amp;");
		break;
	    case '"':
		b.append("&quot;");
		break;
	    case '\'':
		b.append("&#39;");
		break;
	    default:
		b.append(c);
	    }
	}
	return b.toString();
    }

    /**
     * Maps a status code to its reason phrase; any code not listed here, such as 405, gives
     * "Unknown".
     */
    private static String reason(int code) {
	switch (code) {
	case HttpServletResponse.SC_OK:
	    return "OK";

	case HttpServletResponse.SC_CREATED:
	    return "Created";

	case HttpServletResponse.SC_ACCEPTED:
	    return "Accepted";

	case HttpServletResponse.SC_NO_CONTENT:
	    return "No Content";

	case HttpServletResponse.SC_MOVED_TEMPORARILY:
	    return "Moved Temporarily";

	case HttpServletResponse.SC_MOVED_PERMANENTLY:
	    return "Moved Permanently";

	case HttpServletResponse.SC_NOT_MODIFIED:
	    return "Not Modified";

	case HttpServletResponse.SC_UNAUTHORIZED:
	    return "Unauthorized";

	case HttpServletResponse.SC_FORBIDDEN:
	    return "Forbidden";

	case HttpServletResponse.SC_NOT_FOUND:
	    return "Not Found";

	case HttpServletResponse.SC_BAD_REQUEST:
	    return "Bad Request";

	case HttpServletResponse.SC_INTERNAL_SERVER_ERROR:
	    return "Internal Server Error";

	case HttpServletResponse.SC_BAD_GATEWAY:
	    return "Bad Gateway";

	case HttpServletResponse.SC_SERVICE_UNAVAILABLE:
	    return "Service Unavailable";

	case HttpServletResponse.SC_NOT_IMPLEMENTED:
	    return "Not Implemented";

	default:
	    return "Unknown";
	}
    }

    /**
     * Implement Observer interface.
     */
    public void update(Observable obj, Object arg) {
	HttpOutputStream out;
	try {
	    // The notifying stream is expected as the argument; any other type becomes an
	    // InternalError.
	    out = (HttpOutputStream)arg;
	} catch(ClassCastException e) {
	    throw new InternalError("update called with invalid argument type");
	}
	try {
	    // Observer.update cannot throw IOException, so a failure is stored on the stream instead.
	    sr.startResponse();
	} catch (IOException e) {
	    out.setIOException(e);
	}
    }
}
