/*
 * Replacement of the servlet API interface, with only the members this
 * project implements.  No registry serves package java.servlet.
 */

package java.servlet.http;

import java.io.IOException;
import java.servlet.ServletOutputStream;

/**************************************************************************
* An HTTP response as written by a servlet.
***************************************************************************/

public interface HttpServletResponse {

    /**************************************************************************
    * HTTP status codes.
    ***************************************************************************/

    public static final int SC_OK = 200;
    public static final int SC_CREATED = 201;
    public static final int SC_ACCEPTED = 202;
    public static final int SC_NO_CONTENT = 204;
    public static final int SC_MOVED_PERMANENTLY = 301;
    public static final int SC_MOVED_TEMPORARILY = 302;
    public static final int SC_NOT_MODIFIED = 304;
    public static final int SC_BAD_REQUEST = 400;
    public static final int SC_UNAUTHORIZED = 401;
    public static final int SC_FORBIDDEN = 403;
    public static final int SC_NOT_FOUND = 404;
    public static final int SC_INTERNAL_SERVER_ERROR = 500;
    public static final int SC_NOT_IMPLEMENTED = 501;
    public static final int SC_BAD_GATEWAY = 502;
    public static final int SC_SERVICE_UNAVAILABLE = 503;

    public void setContentLength(int length);

    public void setContentType(String type);

    public ServletOutputStream getOutputStream() throws IOException;

    public void setStatus(int status, String reason);

    public void setStatus(int status);

    public void setHeader(String name, String value);

    public void setIntHeader(String name, int value);

    public void setDateHeader(String name, long date);

    public void sendError(int status, String msg) throws IOException;

    public void sendError(int status) throws IOException;

    public void sendRedirect(String location) throws IOException;
}
