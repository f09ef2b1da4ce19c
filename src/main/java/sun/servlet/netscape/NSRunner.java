/*
 * Serves each request by mapping a URI under a configured virtual path to a named servlet and
 * running that servlet with pooled request and response objects. The servlet is loaded through a
 * ServletLoader that is shared per real directory. The class also acts as the servlet's context
 * and config, forwarding to server properties, URI translation and logging. run works in a fixed
 * order: resolve the loader, split the URI, init the request, load the servlet, init the response,
 * service, finish, then reset both objects and free them to their pools.
 */
package sun.servlet.netscape;

import java.io.IOException;
import java.io.PrintStream;
import java.servlet.Servlet;
import java.servlet.ServletConfig;
import java.servlet.ServletContext;
import java.servlet.ServletException;
import java.servlet.http.HttpServletResponse;
import java.util.Enumeration;
import java.util.Hashtable;

import netscape.net.URLConnection;
import netscape.server.applet.HttpApplet;
import netscape.server.applet.Misconfiguration;
import netscape.server.applet.ServerApplet;

import sun.servlet.ServletLoader;
import sun.servlet.util.Pool;

public class NSRunner extends HttpApplet implements ServletContext,
ServletConfig
{
    // real path -> ServletLoader
    private static Hashtable loaders = new Hashtable();
    /**
     * The pools are static and shared by all runner instances; objects go back to them only after
     * reset.
     */
    private static Pool reqPool = new Pool("sun.servlet.netscape.NSRequest");
    private static Pool resPool = new Pool("sun.servlet.netscape.NSResponse");
    private ServletLoader loader;

    public void run() throws Exception {
	String vpath = getConfigProperty("vpath");
	if (vpath == null) {
	    // Used when the "vpath" config property is absent.
	    vpath = "/servlet";
	}
	String rpath = translateURI(vpath);
	if (rpath == null) {
	    throw new Misconfiguration("no mapping for " + vpath);
	}
	// Loaders are cached by real path, so virtual paths that map to one directory share a single
	// ServletLoader.
	loader = (ServletLoader)loaders.get(rpath);
	if (loader == null) {
	    loader = new ServletLoader(rpath);
	    loaders.put(rpath, loader);
	}
	String uri = getRequestProperty("uri");
	if (!uri.startsWith(vpath)) {
	    throw new Misconfiguration("uri must start with " + vpath);
	}
	// For vpath "/servlet" and uri "/servlet/Hello/a/b": l1=9 and l2=14, so servlet is "Hello",
	// pathInfo is "/a/b" and servletPath is "/servlet/Hello". For uri "/servlet", l1=9 exceeds the
	// length 8 and the request is rejected.
	int l1 = vpath.length() + 1;
	if (l1 > uri.length()) {
	    throw new Misconfiguration("no servlet specified");
	}
	int l2 = uri.indexOf("/", l1);
	NSRequest req = (NSRequest)reqPool.alloc();
	req.init(this);
	String servlet;
	if (l2 == -1) {
	    servlet = uri.substring(l1);
	    req.pathInfo = null;
	    req.servletPath = uri;
	} else {
	    servlet = uri.substring(l1, l2);
	    req.pathInfo = uri.substring(l2);
	    req.servletPath = uri.substring(0, l2);
	}
	Servlet s = getServlet(servlet);
	if (s == null) {
	    throw new Misconfiguration("servlet " + servlet + " not found");
	}
	NSResponse res = (NSResponse)resPool.alloc();
	res.init(this);
	s.service(req, res);
	res.finish();
	req.reset();
	reqPool.free(req);
	res.reset();
	resPool.free(res);
    }

    /**
     * Made public so that responses (and our accompanying observers)
     * can access it.
     */
    public int startResponse() throws IOException {
	return super.startResponse();
    }

    /*
     * ServletContext methods
     */
    public Servlet getServlet(String name) throws ServletException {
	// Uses the loader chosen by run, so this works only after run has set it; this object is
	// passed as the servlet's config.
	return loader.loadServlet(name, this);
    }

    public Enumeration getServlets() {
	return loader.getServlets();
    }

    public String getRealPath(String path) {
	return translateURI(path);
    }

    public String getMimeType(String file) {
	String s = URLConnection.guessContentTypeFromName(file);
	if (s != null) {
	    return s;
	} else {
	    // Used when no content type can be guessed from the file name.
	    return "text/plain";
	}
    }

    public String getServerInfo() {
	return "Netscape Enterprise/2.x";
    }

    public void log(String msg) {
	inform(msg);
    }

    /*
     * ServletConfig methods
     */
    public ServletContext getServletContext() {
	return this;
    }

    /*
     * Combined methods
     */
    public String getInitParameter(String name) {
	// Init parameters come from server properties, so every servlet loaded here sees the same
	// values.
	return getServerProperty(name);
    }

    public Enumeration getInitParameterNames() {
	return null;
    }

    /*
     * Attribute stuff
     */
    public Object getAttribute(String name) {
	return null;
    }

    /*
     * Debugging methods
     */
    void sendDebug(Exception e) throws IOException {
	// Sends the exception's stack trace as a 500 page, but only when returnErrorResponse returns
	// true.
	if (returnErrorResponse("text/html",
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR)) {
	    PrintStream w = getOutputStream();
	    w.println("<html>");
	    e.printStackTrace(w);
	    w.println("</html>");
	    w.flush();
	}
    }
}
