/*
 * Replacement of the servlet API interface, with only the members this
 * project calls.  No registry serves package java.servlet.
 */

package java.servlet;

import java.io.IOException;
import java.servlet.http.HttpServletRequest;
import java.servlet.http.HttpServletResponse;

/**************************************************************************
* A servlet: initialized once with its config, then serves requests.
***************************************************************************/

public interface Servlet {

    public void init(ServletConfig config) throws ServletException;

    public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException;
}
