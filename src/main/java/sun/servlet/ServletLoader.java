package sun.servlet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.servlet.Servlet;
import java.servlet.ServletConfig;
import java.servlet.ServletException;
import java.util.Enumeration;
import java.util.Hashtable;

/**************************************************************************
* Loads servlets from the class files in one directory.  Each servlet is
* created and initialized once; later requests for the same name return
* the same instance.
***************************************************************************/

public class ServletLoader {

    /**
     * URLClassLoader delegates to its parent first, so a class on the classpath wins over one of
     * the same name in the directory.
     */
    protected ClassLoader loader;

    /**************************************************************************
    * Loaded servlets by name.
    ***************************************************************************/

    protected Hashtable servlets = new Hashtable();

    public ServletLoader(String dir) {
	try {
	    // toURI ends the URL with '/' only when dir is an existing directory, and URLClassLoader
	    // treats only such URLs as directories.
	    loader = new URLClassLoader(new URL[] { new File(dir).toURI().toURL() });
	} catch (MalformedURLException e) {
	    throw new IllegalArgumentException("invalid servlet directory " + dir);
	}
    }

    /**************************************************************************
    * Returns the servlet of the given class name, loading and initializing
    * it on the first call, or null when there is no such class.
    ***************************************************************************/

    public synchronized Servlet loadServlet(String name, ServletConfig config)
	throws ServletException
    {
	// The method is synchronized, so the lookup and the later put happen together and two threads
	// never create two instances of one servlet.
	Servlet s = (Servlet)servlets.get(name);
	if (s != null)
	    return s;
	Class c;
	try {
	    c = loader.loadClass(name);
	} catch (ClassNotFoundException e) {
	    // Null lets the caller answer "not found".
	    return null;
	}
	// The class is checked before it is instantiated, so a class that is not a servlet is never
	// constructed.
	if (!Servlet.class.isAssignableFrom(c))
	    throw new ServletException(name + " is not a servlet");
	try {
	    s = (Servlet)c.newInstance();
	} catch (Exception e) {
	    throw new ServletException(name + " could not be instantiated");
	}
	// init runs before the put, so a servlet whose init throws is not cached and the next call
	// tries again.
	s.init(config);
	servlets.put(name, s);
	return s;
    }

    public Enumeration getServlets() {
	return servlets.elements();
    }
}
