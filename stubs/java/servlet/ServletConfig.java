/*
 * Replacement of the servlet API interface, with only the members this
 * project implements.  No registry serves package java.servlet.
 */

package java.servlet;

import java.util.Enumeration;

/**************************************************************************
* Configuration handed to a servlet's init method.
***************************************************************************/

public interface ServletConfig {

    public ServletContext getServletContext();

    public String getInitParameter(String name);

    public Enumeration getInitParameterNames();
}
