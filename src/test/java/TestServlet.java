/*
 * Test servlet whose path info selects one of four things: a thrown exception, an error, a
 * redirect, or an echo of request fields, context values and the body. The request counter lives
 * in the instance, so when one kept instance serves every request for a name, its value rises from
 * one request to the next. The echo sets a fixed Last-Modified date, so its headers come out the
 * same on every run.
 */
import java.io.IOException;
import java.io.InputStream;
import java.servlet.Servlet;
import java.servlet.ServletConfig;
import java.servlet.ServletException;
import java.servlet.http.HttpServletRequest;
import java.servlet.http.HttpServletResponse;

/**************************************************************************
* Servlet of the tests.  The path info picks what it does: "/fail" throws,
* "/error" and "/redirect" send those, anything else answers with what the
* servlet sees, as text with a content length.
***************************************************************************/

public class TestServlet implements Servlet {

    private ServletConfig config;
    private int requests;

    public void init(ServletConfig config) {
	this.config = config;
    }

    public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException
    {
	String what = req.getPathInfo();
	// Counted before the branches, so requests that fail, send an error or redirect also raise the
	// count.
	requests++;
	if ("/fail".equals(what))
	    throw new ServletException("broken");
	if ("/error".equals(what)) {
	    res.sendError(403, "no <entry>");
	    return;
	}
	if ("/redirect".equals(what)) {
	    res.sendRedirect("http://localhost/moved");
	    return;
	}
	// Absent values appear as "null", and absent int and date headers as -1.
	String text = req.getMethod() + " " + req.getRequestURI() + " " + req.getServletPath() +
	    " " + what + " " + req.getQueryString() + "\n" +
	    "a=" + req.getParameter("a") + " n=" + req.getIntHeader("N") +
	    " d=" + req.getDateHeader("D") + " h=" + req.getHeader("H") + "\n" +
	    "remote=" + req.getRemoteAddr() + " translated=" + req.getPathTranslated() +
	    " requests=" + requests + "\n" +
	    "mime=" + config.getServletContext().getMimeType("x.unknown") +
	    " init=" + config.getInitParameter("p") + "\n";
	int length = req.getContentLength();
	if (length > 0) {
	    byte body[] = new byte[length];
	    InputStream in = req.getInputStream();
	    int n = 0, read;
	    // Stops at end of stream, so a body shorter than its declared length is echoed as far as
	    // it arrived.
	    while (n < length && (read = in.read(body, n, length - n)) != -1)
		n += read;
	    text += "body=" + new String(body, 0, 0, n) + "\n";
	}
	res.setContentType("text/plain");
	res.setDateHeader("Last-Modified", 784111777000L);
	// Set after the body is appended, so the length covers the whole reply.
	res.setContentLength(text.length());
	res.getOutputStream().print(text);
    }
}
