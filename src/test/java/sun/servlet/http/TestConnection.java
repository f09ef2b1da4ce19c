/*
 * Stands in for a socket as the ServletConnection of unit tests: it reads the bytes of the given
 * string, keeps all output in out for the test to read, and reports fixed server and client names.
 * getRealPath only prefixes "/docs", so "/y" becomes "/docs/y", the translated path that
 * HttpRequestTest expects.
 */
package sun.servlet.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import sun.servlet.ServletConnection;

/**
 * A connection over bytes for the tests: input from a string, output kept; paths resolve under
 * /docs.
 */
class TestConnection implements ServletConnection {

    final InputStream in;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    TestConnection(String input) {
	in = new ByteArrayInputStream(input.getBytes());
    }

    public InputStream getInputStream() {
	return in;
    }

    public OutputStream getOutputStream() {
	return out;
    }

    public String getServerName() {
	return "server";
    }

    public int getServerPort() {
	return 80;
    }

    public String getRemoteAddr() {
	return "client";
    }

    public String getRemoteHost() {
	return "client";
    }

    public String getRealPath(String path) {
	return "/docs" + path;
    }
}
