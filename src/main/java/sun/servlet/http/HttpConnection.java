package sun.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import sun.servlet.ServletConnection;

/**************************************************************************
* One client connection of an HttpServer.  Serves its requests in turn,
* while both request and response keep the connection alive.
***************************************************************************/

class HttpConnection implements ServletConnection, Runnable {

    protected final HttpServer server;
    protected final Socket socket;

    HttpConnection(HttpServer server, Socket socket) {
	this.server = server;
	this.socket = socket;
    }

    /**
     * One request and one response object serve every request on this connection in turn.
     */
    public void run() {
	HttpRequest req = new HttpRequest();
	HttpResponse res = new HttpResponse();
	try {
	    req.init(this);
	    res.init(this);
	    try {
		while (req.next()) {
		    res.next();
		    // A simple HTTP 0.9 request gets the body alone: no status line, no headers.
		    if (req.isFullRequest())
			res.setProtocol("HTTP/1.0");
		    // The response starts with the request's keep-alive. The loop ends if either side
		    // turns it off.
		    res.setKeepAlive(req.getKeepAlive());
		    server.service(req, res);
		    // Both are finished before the keep-alive check, so the last request is completed too.
		    req.finish();
		    res.finish();
		    if (!req.getKeepAlive() || !res.getKeepAlive())
			break;
		}
	    } catch (InvalidRequestException e) {
		// For a malformed line, a fresh response sends 400 with an HTTP/1.0 status line. The
		// connection then closes.
		res.next();
		res.setProtocol("HTTP/1.0");
		res.sendError(HttpResponse.SC_BAD_REQUEST);
	    }
	    req.reset();
	    res.reset();
	} catch (IOException e) {
	    // The client went away; the connection is closed below.
	} finally {
	    try {
		// The socket is closed on every exit, including runtime exceptions thrown from a servlet.
		socket.close();
	    } catch (IOException e) {
	    }
	}
    }

    /*
     * ServletConnection methods
     */
    public InputStream getInputStream() throws IOException {
	return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
	return socket.getOutputStream();
    }

    public String getServerName() {
	// getHostName may do a reverse name lookup.
	return socket.getLocalAddress().getHostName();
    }

    public int getServerPort() {
	return socket.getLocalPort();
    }

    public String getRemoteAddr() {
	return socket.getInetAddress().getHostAddress();
    }

    public String getRemoteHost() {
	return socket.getInetAddress().getHostName();
    }

    public String getRealPath(String path) {
	return server.getRealPath(path);
    }
}
