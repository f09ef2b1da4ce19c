/*
 * Replacement of the servlet API interface, with only the members this
 * project implements.  No registry serves package java.servlet.
 */

package java.servlet.http;

import java.io.IOException;
import java.servlet.ServletInputStream;
import java.util.Enumeration;

/**************************************************************************
* An HTTP request as seen by a servlet.
***************************************************************************/

public interface HttpServletRequest {

    public int getContentLength();

    public String getContentType();

    public String getProtocol();

    public String getServerName();

    public int getServerPort();

    public String getRemoteAddr();

    public String getRemoteHost();

    public ServletInputStream getInputStream() throws IOException;

    public String getParameter(String name);

    public Enumeration getParameterNames();

    public String getMethod();

    public String getRequestURI();

    public String getServletPath();

    public String getPathInfo();

    public String getPathTranslated();

    public String getRealPath(String path);

    public String getQueryString();

    public String getRemoteUser();

    public String getAuthType();

    public String getHeader(String name);

    public int getIntHeader(String name);

    public long getDateHeader(String name);

    public Enumeration getHeaderNames();

    public Object getAttribute(String name);
}
