/*
 * Tests how HttpResponse writes its status line and headers to a TestConnection ahead of the body,
 * and how it treats a declared length. start() runs init, next, setProtocol and setKeepAlive in
 * the order each test needs, and con.out collects every byte written.
 */
package sun.servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class HttpResponseTest {

    private TestConnection con = new TestConnection("");
    private HttpResponse res = new HttpResponse();

    private void start() throws IOException {
	res.init(con);
	res.next();
	res.setProtocol("HTTP/1.0");
	res.setKeepAlive(true);
    }

    @Test
    public void headersGoOutBeforeTheFirstByte() throws IOException {
	start();
	res.setStatus(201);
	res.setHeader("X-Name", "value");
	res.setIntHeader("X-Count", 3);
	// Date 0 is the epoch, which shows as Thu, 01 Jan 1970.
	res.setDateHeader("Expires", 0);
	res.setContentLength(2);
	res.getOutputStream().print("ok");
	res.finish();
	String r = con.out.toString();
	// Headers come out in the order they were set, followed by Connection and Date; Date's value
	// varies, so only the text around it is checked.
	assertTrue(r, r.startsWith("HTTP/1.0 201 Created\r\nX-Name: value\r\nX-Count: 3\r\n" +
				   "Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\nContent-Length: 2\r\n" +
				   "Connection: Keep-Alive\r\nDate: "));
	assertTrue(r, r.endsWith(" GMT\r\n\r\nok"));
	assertTrue(res.getKeepAlive());
    }

    @Test
    public void writePastContentLengthFails() throws IOException {
	start();
	res.setContentLength(2);
	res.getOutputStream().write('a');
	try {
	    // 'a' plus "bc" is 3 bytes against a declared length of 2, so this print throws.
	    res.getOutputStream().print("bc");
	    fail();
	} catch (IOException e) {
	}
	// Once output has started, sendError is ignored; the failure stays.
	res.sendError(500);
	assertEquals(200, res.getStatus());
	try {
	    res.finish();
	    fail();
	} catch (IOException e) {
	}
	// The next response on the connection starts clean.
	res.next();
	res.setProtocol("HTTP/1.0");
	res.getOutputStream().print("ok");
	res.finish();
	assertTrue(con.out.toString().endsWith("\r\n\r\nok"));
    }

    @Test
    public void unknownLengthEndsKeepAlive() throws IOException {
	start();
	res.getOutputStream().print("x");
	res.finish();
	// With no length set, the body's end can't be marked, so finish clears keep-alive and no
	// Content-Length or Connection header precedes Date.
	assertEquals(false, res.getKeepAlive());
	assertTrue(con.out.toString().startsWith("HTTP/1.0 200 OK\r\nDate: "));
    }
}
