/*
 * Feeds request lines to one HttpRequestLine through an HttpInputStream. It checks the parts the
 * parser splits out, the parameters it decodes, how simple and proxy requests are told apart, and
 * which lines it rejects. The same parser object is reused across the parses within a test, which
 * lets later checks see that a new line clears the query and parameters of the last one.
 */
package sun.servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class HttpRequestLineTest {

    private HttpRequestLine line = new HttpRequestLine();

    /**
     * Returns whatever the parser returns, which is false for empty input, as the simple-request
     * test checks.
     */
    private boolean parse(String text) throws IOException {
	HttpInputStream in = new HttpInputStream();
	in.init(new ByteArrayInputStream(text.getBytes()));
	in.next();
	return line.parse(in);
    }

    @Test
    public void fullRequestWithQuery() throws IOException {
	assertTrue(parse("GET  /cgi/x?a=b+c&d=%41 HTTP/1.0\r\n"));
	assertEquals("GET", line.getMethod().toString());
	assertEquals("/cgi/x", line.getRequestPath().toString());
	assertEquals("/cgi/x?a=b+c&d=%41", line.getURI().toString());
	assertEquals("a=b+c&d=%41", line.getQueryString().toString());
	assertEquals("HTTP/1.0", line.getProtocol().toString());
	assertTrue(line.isFullRequest());
	assertFalse(line.isProxyRequest());
	assertEquals("b c", line.getParameter("a"));
	assertEquals("A", line.getParameter("d"));
	// A new line clears the query and parameters of the last one.
	assertTrue(parse("POST /y HTTP/1.0\n"));
	assertNull(line.getQueryString().toString());
	assertNull(line.getParameter("a"));
	// A malformed query string gives no parameters.
	assertTrue(parse("GET /y?a=%zz&b=1 HTTP/1.0\n"));
	assertFalse(line.getParameterNames().hasMoreElements());
    }

    @Test
    public void simpleAndProxyRequests() throws IOException {
	assertTrue(parse("GET /x\r\n"));
	assertFalse(line.isFullRequest());
	assertNull(line.getProtocol().toString());
	assertEquals("/x", line.getURI().toString());
	assertTrue(parse("GET http://host:8080/x HTTP/1.0\n"));
	assertTrue(line.isProxyRequest());
	assertEquals("http://host:8080/x", line.getRequestPath().toString());
	assertFalse(parse(""));
    }

    @Test
    public void longLinesGrowTheBufferUpToMaxline() throws IOException {
	StringBuffer path = new StringBuffer("/");
	// Grows 8 characters at a time from "/", ending at 1 + 8*125 = 1001 characters.
	while (path.length() < 1000)
	    path.append("abcdefgh");
	assertTrue(parse("GET " + path + " HTTP/1.0\n"));
	assertEquals(path.toString(), line.getURI().toString());
	// Doubling makes the path longer than MAXLINE whatever that value is, and such a line must be
	// rejected.
	while (path.length() <= HttpRequestLine.MAXLINE)
	    path.append(path);
	expectInvalid("GET " + path + " HTTP/1.0\n");
    }

    @Test
    public void malformedLines() throws IOException {
	expectInvalid("\n");
	expectInvalid("1GET / HTTP/1.0\n");
	expectInvalid("GET\t/ HTTP/1.0\n");
    }

    /**
     * Passes only on IllegalArgumentException. fail throws AssertionError, which this catch does
     * not take, and any other exception also ends the test.
     */
    private void expectInvalid(String text) throws IOException {
	try {
	    parse(text);
	    fail("parsed: " + text);
	} catch (IllegalArgumentException e) {
	}
    }
}
