/*
 * Replacement of the servlet API interface, with only the members this
 * project implements.  No registry serves package java.servlet.
 */

package java.servlet;

import java.util.Enumeration;

/**************************************************************************
* The servlet engine as seen by its servlets.
***************************************************************************/

public interface ServletContext {

    public Servlet getServlet(String name) throws ServletException;

    public Enumeration getServlets();

    public String getRealPath(String path);

    public String getMimeType(String file);

    public String getServerInfo();

    public void log(String msg);

    public Object getAttribute(String name);
}
