/*
 * Runs a real HttpServer on a loopback socket in a daemon thread for the whole class, sends it raw
 * HTTP/1.0 text, and checks the status lines, headers and the body TestServlet writes. send()
 * reads until the server closes the connection, so it suits requests without keep-alive. The
 * keep-alive test reads the first response by its Content-Length instead, since the connection
 * stays open. stop() closes the server socket, which ends serve() in the thread.
 */
package sun.servlet.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * End to end: an HttpServer on a free loopback port, running TestServlet from the test classes.
 */
public class HttpServerTest {

    private static ServerSocket socket;

    @BeforeClass
    public static void start() throws IOException {
	// Port 0 lets the system pick a free port; the socket listens on loopback only, with a backlog
	// of 50.
	socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	// Servlets load from target/test-classes, and translated paths in the assertions begin with
	// "/docs".
	final HttpServer server = new HttpServer("target/test-classes", "/docs");
	Thread t = new Thread() {
	    public void run() {
		try {
		    server.serve(socket);
		} catch (IOException e) {
		    // closed by stop()
		}
	    }
	};
	// A daemon thread does not keep the JVM running after the tests end.
	t.setDaemon(true);
	t.start();
    }

    @AfterClass
    public static void stop() throws IOException {
	socket.close();
    }

    private static Socket connect() throws IOException {
	Socket s = new Socket(socket.getInetAddress(), socket.getLocalPort());
	// A 5 second read timeout makes a server that never answers fail the test instead of hanging
	// it.
	s.setSoTimeout(5000);
	return s;
    }

    /** Sends a request and reads until the server closes the connection. */
    private static String send(String request) throws IOException {
	try (Socket s = connect()) {
	    // ISO-8859-1 maps each character to one byte, so Content-Length counts match string
	    // lengths.
	    s.getOutputStream().write(request.getBytes("ISO-8859-1"));
	    return new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
	}
    }

    /** Reads one response whose body length the Content-Length header gives. */
    private static String readResponse(InputStream in) throws IOException {
	StringBuffer head = new StringBuffer();
	// Reading one byte at a time stops exactly at the blank line, leaving the body unread on the
	// stream.
	while (head.indexOf("\r\n\r\n") == -1)
	    head.append((char)in.read());
	// 16 is the length of "Content-Length: "; for "Content-Length: 12\r\n", i points at '1' and
	// the number ends at the '\r'.
	int i = head.indexOf("Content-Length: ") + 16;
	int length = Integer.parseInt(head.substring(i, head.indexOf("\r", i)));
	return head + new String(in.readNBytes(length), "ISO-8859-1");
    }

    @Test
    public void getWithQueryAndHeaders() throws IOException {
	// The query keeps "x+y" raw while parameter a decodes it to "x y"; headers N, D and h are read
	// as int, date and plain text.
	String r = send("GET /servlet/TestServlet/p/q?a=x+y HTTP/1.0\r\nN: 7\r\n" +
			"D: Sun, 06 Nov 1994 08:49:37 GMT\r\nh: text\r\n\r\n");
	assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n"));
	// Date varies, so only its HTTP date format is matched.
	assertTrue(r, r.matches("(?s).*\r\nDate: \\w{3}, \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d GMT\r\n.*"));
	assertTrue(r, r.contains("\r\nContent-Type: text/plain\r\n"));
	assertTrue(r, r.contains("\r\nLast-Modified: Sun, 06 Nov 1994 08:49:37 GMT\r\n"));
	// The request asked for no keep-alive, so no Connection header is sent.
	assertFalse(r, r.contains("Connection:"));
	// The body lists method, URI, servlet path, path info and query, then parameters and headers,
	// where d is D's date in milliseconds.
	assertTrue(r, r.contains("\r\n\r\n" +
	    "GET /servlet/TestServlet/p/q?a=x+y /servlet/TestServlet /p/q a=x+y\n" +
	    "a=x y n=7 d=784111777000 h=text\n" +
	    "remote=" + socket.getInetAddress().getHostAddress() + " translated=/docs/p/q "));
    }

    @Test
    public void postBody() throws IOException {
	String r = send("POST /servlet/TestServlet HTTP/1.0\r\nContent-Length: 5\r\n\r\nhello");
	assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n"));
	assertTrue(r, r.endsWith("\nbody=hello\n"));
    }

    @Test
    public void keepAliveServesTheNextRequest() throws IOException {
	try (Socket s = connect()) {
	    s.getOutputStream().write(("POST /servlet/TestServlet HTTP/1.0\r\nConnection: Keep-Alive\r\n" +
				       "Content-Length: 3\r\n\r\nabc").getBytes("ISO-8859-1"));
	    String first = readResponse(s.getInputStream());
	    assertTrue(first, first.contains("\r\nConnection: Keep-Alive\r\n"));
	    assertTrue(first, first.endsWith("\nbody=abc\n"));
	    s.getOutputStream().write("GET /servlet/TestServlet/two HTTP/1.0\r\n\r\n".getBytes("ISO-8859-1"));
	    // The second request has no Keep-Alive, so the server closes after it and readAllBytes
	    // returns.
	    String second = new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
	    assertTrue(second, second.startsWith("HTTP/1.0 200 OK\r\n"));
	    assertTrue(second, second.contains("\r\n\r\nGET /servlet/TestServlet/two "));
	}
    }

    @Test
    public void simpleRequestGetsTheBodyAlone() throws IOException {
	String r = send("GET /servlet/TestServlet\r\n");
	// A request line without a protocol gets only the body, with no status line or headers, and
	// null path info and query.
	assertTrue(r, r.startsWith("GET /servlet/TestServlet /servlet/TestServlet null null\n"));
    }

    @Test
    public void errorsAndRedirects() throws IOException {
	// A method that starts with a digit is rejected with 400.
	assertTrue(send("1GET / HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 400 Bad Request\r\n"));
	StringBuffer longLine = new StringBuffer("GET /");
	while (longLine.length() <= HttpRequestLine.MAXLINE)
	    longLine.append("aaaaaaaa");
	assertTrue(send(longLine + "\r\n").startsWith("HTTP/1.0 400 Bad Request\r\n"));
	// An unknown servlet and a path outside /servlet both give 404.
	assertTrue(send("GET /servlet/NoSuchServlet HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found\r\n"));
	assertTrue(send("GET /index.html HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found\r\n"));
	String r = send("GET /servlet/TestServlet/fail HTTP/1.0\r\n\r\n");
	assertTrue(r, r.startsWith("HTTP/1.0 500 Internal Server Error\r\n"));
	assertTrue(r, r.contains("broken"));
	// java.lang.String loads but is no servlet, which gives 500.
	r = send("GET /servlet/java.lang.String HTTP/1.0\r\n\r\n");
	assertTrue(r, r.startsWith("HTTP/1.0 500 Internal Server Error\r\n"));
	r = send("GET /servlet/TestServlet/error HTTP/1.0\r\n\r\n");
	assertTrue(r, r.startsWith("HTTP/1.0 403 Forbidden\r\n"));
	r = send("GET /servlet/TestServlet/redirect HTTP/1.0\r\n\r\n");
	assertTrue(r, r.startsWith("HTTP/1.0 302 Moved Temporarily\r\n"));
	assertTrue(r, r.contains("\r\nLocation: http://localhost/moved\r\n"));
	assertTrue(r, r.contains("<a href=\"http://localhost/moved\">"));
    }
}
