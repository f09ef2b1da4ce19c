import netscape.server.applet.Misconfiguration;

import sun.servlet.netscape.NSRunner;

/**************************************************************************
* Example host: does the Netscape server's part for one request, through
* the stand-in in stubs/.  The request comes from the arguments, the body
* from standard input, and the response goes to standard output.
*
*   java NSHost [-d servlet dir] [-v vpath] method uri[?query] [header ...]
*
* e.g. java NSHost GET '/servlet/EchoServlet/a?x=1' 'Accept: text/plain'
***************************************************************************/

public class NSHost {

    public static void main(String args[]) throws Exception {
	NSRunner runner = new NSRunner();
	String dir = "servlets", vpath = "/servlet";
	int i = 0;
	// Options come as flag and value pairs and stop at the first argument not starting with "-".
	// The i + 1 < args.length test keeps a trailing lone flag from reading past the end. An
	// unknown flag is skipped together with its value.
	for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
	    if (args[i].equals("-d"))
		dir = args[i + 1];
	    else if (args[i].equals("-v"))
		runner.configProperties.put("vpath", vpath = args[i + 1]);
	}
	// A method and a uri must follow the options.
	if (args.length < i + 2) {
	    System.err.println("usage: NSHost [-d dir] [-v vpath] method uri [header ...]");
	    System.exit(2);
	}
	String uri = args[i + 1];
	// Only the first '?' splits the query off; the uri property keeps just the path.
	int q = uri.indexOf('?');
	if (q != -1) {
	    runner.requestProperties.put("query", uri.substring(q + 1));
	    uri = uri.substring(0, q);
	}
	runner.requestProperties.put("method", args[i]);
	runner.requestProperties.put("uri", uri);
	runner.requestProperties.put("protocol", "HTTP/1.0");
	for (i += 2; i < args.length; i++) {
	    // A header argument has the form "Name: value". The name is trimmed and lowercased.
	    int colon = args[i].indexOf(':');
	    runner.headers.put(args[i].substring(0, colon).trim().toLowerCase(),
			       args[i].substring(colon + 1).trim());
	}
	// Requests under vpath map to the servlet directory, and everything else under "/" maps to the
	// working directory.
	runner.uriMappings.put(vpath, dir);
	runner.uriMappings.put("/", System.getProperty("user.dir"));
	// The request body is read from standard input.
	runner.in = System.in;
	runner.out = System.out;
	try {
	    runner.run();
	} catch (Misconfiguration e) {
	    System.err.println("misconfiguration: " + e.getMessage());
	    System.exit(1);
	}
    }
}
