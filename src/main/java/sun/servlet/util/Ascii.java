package sun.servlet.util;

/**************************************************************************
* Character classes of ASCII bytes, for protocol parsers.
***************************************************************************/

public class Ascii {

    /**
     * Bytes of 0x80 and above are negative in Java, so they never match.
     */
    public static boolean isAlpha(byte b) {
	return (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z');
    }

    /**************************************************************************
    * Space, tab, CR and LF; parsers stop on the LF that ends a line.
    ***************************************************************************/

    public static boolean isWhite(byte b) {
	// Other control characters do not count as white.
	return b == ' ' || b == '\t' || b == '\r' || b == '\n';
    }
}
