/*
 * Drives NSRunner as the Netscape host would. Its request, header, server and URI mapping tables
 * are filled directly, the body is fed through in, and out is captured. run() is then called and
 * its printed answer is checked. The tests cover the servlet's full response, a request counter
 * that rises by one between two runs, and the Misconfiguration message for each bad setup.
 */
package sun.servlet.netscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import netscape.server.applet.Misconfiguration;

import org.junit.Test;

/**
 * NSRunner.run() on the stand-in host, running TestServlet from the test classes.
 */
public class NSRunnerTest {

    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A runner for one request, set up as the host sets it up: vpath /servlet, doc root /docs. */
    private NSRunner runner(String uri, String query, String body) {
	NSRunner runner = new NSRunner();
	// A body makes the request a POST with its content-length header; without one it is a GET with
	// no length.
	runner.requestProperties.put("method", body == null ? "GET" : "POST");
	runner.requestProperties.put("uri", uri);
	runner.requestProperties.put("protocol", "HTTP/1.0");
	if (query != null)
	    runner.requestProperties.put("query", query);
	if (body != null)
	    runner.headers.put("content-length", String.valueOf(body.length()));
	runner.serverProperties.put("p", "from server");
	// /servlet maps to the class directory and / to the doc root, so translated paths come out
	// under /docs.
	runner.uriMappings.put("/servlet", "target/test-classes");
	runner.uriMappings.put("/", "/docs");
	// "more" lies past the declared length; the body=hello assertion shows the runner stops at the
	// length.
	runner.in = new ByteArrayInputStream((body == null ? "" : body + "more").getBytes());
	runner.out = new PrintStream(out);
	return runner;
    }

    private String run(String uri, String query, String body) throws Exception {
	out.reset();
	runner(uri, query, body).run();
	// ISO-8859-1 keeps one character per byte, so the body's string length equals its byte count.
	return out.toString("ISO-8859-1");
    }

    private static int requests(String answer) {
	// Takes the digits after "requests=", so "...requests=3\n..." gives 3.
	return Integer.parseInt(answer.replaceAll("(?s).*requests=(\\d+).*", "$1"));
    }

    @Test
    public void servletAnswerReachesTheHost() throws Exception {
	String r = run("/servlet/TestServlet/p", "a=x+y", "hello");
	assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n"));
	// Header names reach the host in lower case here, unlike the HttpServerTest output.
	assertTrue(r, r.contains("\r\ncontent-type: text/plain\r\n"));
	assertTrue(r, r.contains("\r\nlast-modified: "));
	String body = r.substring(r.indexOf("\r\n\r\n") + 4);
	assertTrue(r, r.contains("\r\ncontent-length: " + body.length() + "\r\n"));
	assertTrue(body, body.startsWith("POST /servlet/TestServlet/p /servlet/TestServlet /p a=x+y\n" +
					 "a=x y n=-1 d=-1 h=null\nremote=null translated=/docs/p requests="));
	assertTrue(body, body.endsWith("\nmime=text/plain init=from server\nbody=hello\n"));
    }

    @Test
    public void secondRequestFindsTheSameServlet() throws Exception {
	int first = requests(run("/servlet/TestServlet", null, null));
	assertEquals(first + 1, requests(run("/servlet/TestServlet", null, null)));
    }

    @Test
    public void misconfigurations() throws Exception {
	NSRunner unmapped = runner("/servlet/TestServlet", null, null);
	// vpath points where no mapping exists once "/" is removed.
	unmapped.configProperties.put("vpath", "/unmapped");
	unmapped.uriMappings.remove("/");
	expectMisconfiguration(unmapped, "no mapping for /unmapped");
	expectMisconfiguration(runner("/other/TestServlet", null, null), "uri must start with /servlet");
	// The URI names no servlet after /servlet.
	expectMisconfiguration(runner("/servlet", null, null), "no servlet specified");
	expectMisconfiguration(runner("/servlet/NoSuchServlet", null, null), "servlet NoSuchServlet not found");
    }

    private static void expectMisconfiguration(NSRunner runner, String message) throws Exception {
	try {
	    runner.run();
	    fail("no Misconfiguration: " + message);
	} catch (Misconfiguration e) {
	    assertEquals(message, e.getMessage());
	}
    }

    @Test
    public void errorsAndRedirects() throws Exception {
	String r = run("/servlet/TestServlet/error", null, null);
	assertTrue(r, r.startsWith("HTTP/1.0 403 Forbidden\r\n"));
	assertTrue(r, r.contains("\r\ncontent-type: text/html\r\n"));
	// The message is HTML-escaped in the error page title.
	assertTrue(r, r.contains("<title>no &lt;entry&gt;</title>"));
	r = run("/servlet/TestServlet/redirect", null, null);
	assertTrue(r, r.startsWith("HTTP/1.0 302 Moved Temporarily\r\n"));
	assertTrue(r, r.contains("\r\nlocation: http://localhost/moved\r\n"));
	assertTrue(r, r.contains("<a href=\"http://localhost/moved\">"));
    }
}
