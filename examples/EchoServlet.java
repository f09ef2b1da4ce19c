/*
 * Writes back, as plain text, the request method, URI, paths, query string, each parameter and
 * header, the client address and up to the declared content length of body bytes. The whole reply
 * is built in a buffer first, so its length is known before the content length is set and output
 * starts.
 */
import java.io.IOException;
import java.io.InputStream;
import java.servlet.Servlet;
import java.servlet.ServletConfig;
import java.servlet.ServletOutputStream;
import java.servlet.http.HttpServletRequest;
import java.servlet.http.HttpServletResponse;
import java.util.Enumeration;

/**************************************************************************
* Example servlet: answers with what it sees of the request, as plain
* text, and the first getContentLength() bytes of the body, if any.
***************************************************************************/

public class EchoServlet implements Servlet {

    /**
     * Nothing to set up, and the config is not kept.
     */
    public void init(ServletConfig config) {
    }

    public void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
	StringBuffer text = new StringBuffer();
	text.append("method: " + req.getMethod() + "\n");
	text.append("uri: " + req.getRequestURI() + "\n");
	text.append("servlet path: " + req.getServletPath() + "\n");
	// Absent values print as the word "null", so a request with no path info or query string shows
	// that word.
	text.append("path info: " + req.getPathInfo() + "\n");
	text.append("query string: " + req.getQueryString() + "\n");
	for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); ) {
	    String name = (String)e.nextElement();
	    text.append("parameter " + name + ": " + req.getParameter(name) + "\n");
	}
	for (Enumeration e = req.getHeaderNames(); e.hasMoreElements(); ) {
	    String name = (String)e.nextElement();
	    text.append("header " + name + ": " + req.getHeader(name) + "\n");
	}
	text.append("remote address: " + req.getRemoteAddr() + "\n");
	// getContentLength gives -1 when the length is unknown, so only a positive length leads to
	// reading a body.
	int length = req.getContentLength();
	if (length > 0) {
	    byte body[] = new byte[length];
	    InputStream in = req.getInputStream();
	    int n, read = 0;
	    // A read may return fewer bytes than asked for, so the loop repeats until length bytes or
	    // end of stream; read counts only the bytes that arrived.
	    while (read < length && (n = in.read(body, read, length - read)) != -1)
		read += n;
	    text.append("body: " + new String(body, 0, 0, read) + "\n");
	}
	res.setContentType("text/plain");
	res.setContentLength(text.length());
	ServletOutputStream out = res.getOutputStream();
	out.print(text.toString());
    }
}
