package sun.servlet.http;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.servlet.Servlet;
import java.servlet.ServletConfig;
import java.servlet.ServletContext;
import java.servlet.ServletException;
import java.util.Enumeration;
import java.util.Vector;

import sun.servlet.ServletLoader;

/**************************************************************************
* HTTP servlet server.  Accepts connections and serves each on its own
* thread; "/servlet/<name>/<path info>" runs servlet <name>, loaded from
* the servlet directory.  The server is also its servlets' context and
* config.
*
*   java sun.servlet.http.HttpServer [-p port] [-d servlet dir] [-r root]
***************************************************************************/

public class HttpServer implements ServletContext, ServletConfig {

    /**
     * The prefix includes the trailing '/', so "/servlet" alone and "/servletx" are not servlet
     * paths.
     */
    protected static final String SERVLET_PATH = "/servlet/";

    protected ServletLoader loader;

    /**************************************************************************
    * Directory that real and translated paths resolve against.
    ***************************************************************************/

    protected String root;

    /**
     * servletDir is where servlet classes load from; root is where real paths resolve.
     */
    public HttpServer(String servletDir, String root) {
	this.loader = new ServletLoader(servletDir);
	this.root = root;
    }

    public static void main(String args[]) throws IOException {
	int port = 8080;
	String dir = "servlets", root = System.getProperty("user.dir");
	// Arguments are read in flag and value pairs. A lone trailing argument is ignored, and an
	// unknown flag throws.
	for (int i = 0; i + 1 < args.length; i += 2) {
	    if (args[i].equals("-p"))
		port = Integer.parseInt(args[i + 1]);
	    else if (args[i].equals("-d"))
		dir = args[i + 1];
	    else if (args[i].equals("-r"))
		root = args[i + 1];
	    else
		throw new IllegalArgumentException("usage: HttpServer [-p port] [-d dir] [-r dir]");
	}
	// The port defaults to 8080 and the servlet directory to "servlets".
	new HttpServer(dir, root).serve(new ServerSocket(port));
    }

    /**************************************************************************
    * Accepts connections until the socket is closed.
    ***************************************************************************/

    public void serve(ServerSocket socket) throws IOException {
	// Each accepted connection gets a new thread. When the socket is closed, accept throws and
	// ends the loop.
	while (true)
	    new Thread(new HttpConnection(this, socket.accept())).start();
    }

    /**************************************************************************
    * Runs the servlet that the request path names, or sends an error.
    ***************************************************************************/

    protected void service(HttpRequest req, HttpResponse res) throws IOException {
	// The request path excludes the query string. A proxy request's path begins with the scheme,
	// so it never matches SERVLET_PATH.
	String path = req.getRequestPath().toString();
	Servlet servlet = null;
	try {
	    if (path.startsWith(SERVLET_PATH)) {
		// "/servlet/foo/bar" gives servlet "foo" and path info "/bar".
		int end = path.indexOf('/', SERVLET_PATH.length());
		// "/servlet/foo" has no further '/', so path info stays unset and the whole path is the
		// servlet path.
		if (end == -1)
		    end = path.length();
		else
		    req.setPathInfo(path.substring(end));
		req.setServletPath(path.substring(0, end));
		// The name between the prefix and the next '/' is used as the class name, so it may
		// contain dots.
		servlet = loader.loadServlet(path.substring(SERVLET_PATH.length(), end), this);
	    }
	    // A null servlet covers both a path outside SERVLET_PATH and a name with no class.
	    if (servlet == null)
		res.sendError(HttpResponse.SC_NOT_FOUND);
	    else
		servlet.service(req, res);
	} catch (Exception e) {
	    // Ignored by the response once output has started.
	    res.sendError(HttpResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
	}
    }

    /*
     * ServletContext methods
     */
    public Servlet getServlet(String name) throws ServletException {
	// This loads on demand, so it can create a servlet that no request has used yet. It returns
	// null when there is no such class.
	return loader.loadServlet(name, this);
    }

    public Enumeration getServlets() {
	return loader.getServlets();
    }

    public String getRealPath(String path) {
	// File(parent, child) joins the two strings, so a path with a leading '/' still lands under
	// root: "/a" gives root + "/a".
	return new File(root, path).getPath();
    }

    public String getMimeType(String file) {
	// The result is null when the file name's extension is not known.
	return URLConnection.guessContentTypeFromName(file);
    }

    public String getServerInfo() {
	return "HttpServer/1.0";
    }

    public void log(String msg) {
	System.err.println(msg);
    }

    /**
     * There are no attributes or init parameters: the getters always return null, and the names
     * are an empty enumeration.
     */
    public Object getAttribute(String name) {
	return null;
    }

    /*
     * ServletConfig methods
     */
    public ServletContext getServletContext() {
	return this;
    }

    public String getInitParameter(String name) {
	return null;
    }

    public Enumeration getInitParameterNames() {
	return new Vector().elements();
    }
}
