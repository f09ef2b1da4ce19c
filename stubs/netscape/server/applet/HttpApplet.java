/*
 * Stand-in for the Netscape server-applet host, which is not rebuilt here.
 */

package netscape.server.applet;

import java.io.IOException;

/**************************************************************************
* A server applet for HTTP: sets the status and starts error responses.
***************************************************************************/

public abstract class HttpApplet extends ServerApplet {

    public void setStatus(int status) {
	setStatus(status, null);
    }

    public void setStatus(int status, String reason) {
	this.status = status;
	this.reason = reason;
    }

    public boolean returnErrorResponse(String type, int status) throws IOException {
	return returnErrorResponse(type, status, null);
    }

    /**************************************************************************
    * Starts the response with this status and content type.  Returns true
    * when the caller should write the page: always, but for a HEAD request.
    ***************************************************************************/

    public boolean returnErrorResponse(String type, int status, String reason)
	throws IOException
    {
	setStatus(status, reason);
	setResponseProperty("content-type", type);
	startResponse();
	return !"HEAD".equals(getRequestProperty("method"));
    }
}
