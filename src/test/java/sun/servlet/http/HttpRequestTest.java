/*
 * Tests that HttpRequest parses a request line and headers read from a TestConnection, and that it
 * splits one connection's input into successive requests. Each request is built by init and then
 * next. Headers, body and keep-alive state are read from it, and finish is called before next
 * moves to the following request on the same input. The last test sets the fields an embedding
 * engine fills in, and checks that a new init clears them.
 */
package sun.servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

public class HttpRequestTest {

    /**
     * Returns a request already parsed from the input, and fails the test when next() finds no
     * request.
     */
    private HttpRequest request(String input) throws Exception {
	HttpRequest req = new HttpRequest();
	req.init(new TestConnection(input));
	assertTrue(req.next());
	return req;
    }

    @Test
    public void headersIgnoreCaseAndGiveIntsAndDates() throws Exception {
	// Line ends mix LF and CRLF, so both are parsed, and "body" follows the blank line.
	HttpRequest req = request("GET / HTTP/1.0\nAccept: */*\r\ncontent-length: 12\n" +
				  "If-Modified-Since: Sun, 06 Nov 1994 08:49:37 GMT\n\nbody");
	assertEquals("*/*", req.getHeader("ACCEPT"));
	assertEquals(12, req.getIntHeader("Content-Length"));
	// 784111777000 is the If-Modified-Since date in milliseconds since 1970.
	assertEquals(784111777000L, req.getDateHeader("if-modified-since"));
	assertNull(req.getHeader("Host"));
	// An absent header gives null from getHeader and -1 from both typed getters.
	assertEquals(-1, req.getIntHeader("Host"));
	assertEquals(-1, req.getDateHeader("Host"));
	// Names come back in the order and case they were sent, although lookups ignore case.
	Enumeration names = req.getHeaderNames();
	assertEquals("Accept", names.nextElement());
	assertEquals("content-length", names.nextElement());
	assertEquals("If-Modified-Since", names.nextElement());
	assertFalse(names.hasMoreElements());
	// GET has no body whatever Content-Length says, and without Keep-Alive the connection closes.
	assertEquals(0, req.getContentLength());
	assertFalse(req.getKeepAlive());
    }

    @Test
    public void keepAliveBodyStopsAtContentLength() throws Exception {
	// Requests sent together: each body ends at its length, and the next request follows it.
	HttpRequest req = request("POST / HTTP/1.0\nConnection: keep-alive\nContent-Length: 3\n\nabc" +
				  "POST / HTTP/1.0\nConnection: keep-alive\nContent-Length: 2\n\nxy" +
				  "POST /last HTTP/1.0\nConnection: keep-alive\n\nbody");
	assertTrue(req.getKeepAlive());
	InputStream in = req.getInputStream();
	// The read stops after the three bytes of "abc", though the next request's bytes follow in the
	// same input.
	assertEquals("abc", new String(in.readAllBytes()));
	assertEquals(-1, in.read());
	// finish and then next move on to the request whose line starts right after the body.
	req.finish();
	assertTrue(req.next());
	byte line[] = new byte[100];
	// "xy" has no LF, so readLine returns its 2 bytes and the next call gives -1 because the
	// declared length is used up.
	assertEquals(2, req.getInputStream().readLine(line, 0, 100));
	assertEquals(-1, req.getInputStream().readLine(line, 0, 100));
	req.finish();
	assertTrue(req.next());
	assertEquals("/last", req.getRequestURI());
	// Without a length the end of the body is unknown, so the connection closes.
	assertFalse(req.getKeepAlive());
	// A simple request closes the connection.
	req = request("GET /\n");
	assertFalse(req.getKeepAlive());
	assertEquals(0, req.getContentLength());
    }

    @Test
    public void callsForAnEmbeddingEngine() throws Exception {
	HttpRequest req = request("GET /servlet/x/y?q=1 HTTP/1.0\nUser-Agent: test\n\n");
	req.setServletPath("/servlet/x");
	req.setPathInfo("/y");
	req.setRemoteUser("joe");
	req.setAuthType("Basic");
	assertEquals("/servlet/x", req.getServletPath());
	assertEquals("/docs/y", req.getPathTranslated());
	assertEquals("joe", req.getRemoteUser());
	assertEquals("Basic", req.getAuthType());
	Hashtable first = new Hashtable(), second = new Hashtable();
	first.put("a", "first");
	second.put("a", "second");
	second.put("b", "second");
	req.addAttributeDictionary(first);
	req.addAttributeDictionary(second);
	assertEquals("first", req.getAttribute("a"));
	assertEquals("second", req.getAttribute("b"));
	assertNull(req.getAttribute("c"));
	ByteArrayOutputStream dump = new ByteArrayOutputStream();
	req.dump(new PrintStream(dump));
	assertTrue(dump.toString(), dump.toString().contains("line   = \"GET /servlet/x/y?q=1 HTTP/1.0\""));
	assertTrue(dump.toString(), dump.toString().contains("User-Agent: test"));
	// The next request forgets the servlet path.
	req.init(new TestConnection("GET / HTTP/1.0\n\n"));
	assertTrue(req.next());
	assertNull(req.getServletPath());
	assertNull(req.getPathTranslated());
    }
}
