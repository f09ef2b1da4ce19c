/*
 * Stand-in for the Netscape server-applet host, which is not rebuilt here.
 * It only lets NSRunner run: the host program fills the public tables and
 * streams below, then calls run().
 */

package netscape.server.applet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**************************************************************************
* A server applet: run() serves one request from the request properties,
* headers and input, and answers through startResponse() and the output.
***************************************************************************/

public abstract class ServerApplet {

    /**************************************************************************
    * Filled by the host.  Request properties: "method", "uri" (the path),
    * "protocol", "query", "remote-addr", "remote-host", "auth-user",
    * "auth-type"; server properties: "server-name", "server-port" and the
    * servlets' init parameters; config properties: "vpath"; headers are
    * keyed by lower-case name; uriMappings maps a virtual path to a real one.
    ***************************************************************************/

    public Hashtable requestProperties = new Hashtable();
    public Hashtable serverProperties = new Hashtable();
    public Hashtable configProperties = new Hashtable();
    public Hashtable headers = new Hashtable();
    public Hashtable uriMappings = new Hashtable();
    public InputStream in;
    public PrintStream out;

    /**************************************************************************
    * Response state, written out by startResponse().
    ***************************************************************************/

    public Hashtable responseProperties = new Hashtable();
    protected int status = 200;
    protected String reason = "OK";
    private boolean started;

    public abstract void run() throws Exception;

    public String getRequestProperty(String name) {
	return (String)requestProperties.get(name);
    }

    public String getServerProperty(String name) {
	return (String)serverProperties.get(name);
    }

    public String getConfigProperty(String name) {
	return (String)configProperties.get(name);
    }

    public String getHeader(String name) {
	return (String)headers.get(name.toLowerCase());
    }

    public Enumeration getHeaderNames() {
	return headers.keys();
    }

    public InputStream getInputStream() {
	return in;
    }

    public PrintStream getOutputStream() {
	return out;
    }

    /**************************************************************************
    * Maps a virtual path through the longest mapped prefix, e.g. with
    * "/servlet" mapped to "servlets", "/servlet/a" becomes "servlets/a".
    * Returns null when no mapping applies.
    ***************************************************************************/

    public String translateURI(String uri) {
	String best = null;
	for (Enumeration e = uriMappings.keys(); e.hasMoreElements(); ) {
	    String v = (String)e.nextElement();
	    if (uri.startsWith(v) && (best == null || v.length() > best.length()))
		best = v;
	}
	if (best == null)
	    return null;
	return new File((String)uriMappings.get(best), uri.substring(best.length())).getPath();
    }

    public void inform(String msg) {
	System.err.println(msg);
    }

    public void setResponseProperty(String name, String value) {
	responseProperties.put(name, value);
    }

    /**************************************************************************
    * Writes the status line and the response properties, once.  Returns 1
    * when this call wrote them, 0 when the response had already started.
    ***************************************************************************/

    protected int startResponse() throws IOException {
	if (started)
	    return 0;
	started = true;
	String protocol = getRequestProperty("protocol");
	out.print((protocol != null ? protocol : "HTTP/1.0") + " " + status + " " +
		  (reason != null ? reason : "") + "\r\n");
	for (Enumeration e = responseProperties.keys(); e.hasMoreElements(); ) {
	    String name = (String)e.nextElement();
	    out.print(name + ": " + responseProperties.get(name) + "\r\n");
	}
	out.print("\r\n");
	out.flush();
	return 1;
    }
}
