/*
 * Replacement of the servlet API class, with only the members this project
 * calls or overrides.  No registry serves package java.servlet.
 */

package java.servlet;

import java.io.IOException;
import java.io.OutputStream;

/**************************************************************************
* Output stream of a servlet response, with text output.  Every method
* goes through print(String), so a subclass that overrides it sees all
* text written.  Lines end in CRLF.
***************************************************************************/

public abstract class ServletOutputStream extends OutputStream {

    public void print(String s) throws IOException {
	for (int i = 0; i < s.length(); i++)
	    write(s.charAt(i));
    }

    public void print(int i) throws IOException {
	print(String.valueOf(i));
    }

    public void println(String s) throws IOException {
	print(s);
	println();
    }

    public void println() throws IOException {
	print("\r\n");
    }
}
