/*
 * Wraps a socket input stream in a byte buffer and caps reads at a per-request byte limit, so that
 * several requests can be read one after another from one connection. init attaches the source and
 * empties the buffer. next starts a request with no limit, and setContentLength then sets the
 * limit to the current total plus the body length. read, readLine and skip take bytes from buf,
 * refilling it through fill, and add them to total. finish skips up to the limit so that the
 * following request starts at its own first byte.
 */
package sun.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.servlet.ServletInputStream;

/**************************************************************************
* Buffered ServletInputStream implementation with line-based reads.
***************************************************************************/

public
class HttpInputStream extends ServletInputStream {
    
    /**************************************************************************
    * Underlying socket input stream.
    ***************************************************************************/
    
    protected InputStream in;
    
    /**************************************************************************
    * Buffering.
    ***************************************************************************/
    
    protected byte buf[];
    /**
     * Number of valid bytes in buf; the bytes from pos up to count are still unread.
     */
    protected int count;
    protected int pos;
    
    /**************************************************************************
    * Stream state.
    ***************************************************************************/
    
    protected int total;
    /**
     * total may not pass this; it stays Integer.MAX_VALUE until setContentLength narrows it.
     */
    protected int limit;
    
    /**************************************************************************
    * Content length, or -1 if unknown.
    ***************************************************************************/
    
    protected int length;
    
    /**************************************************************************
    * Constructs a HttpInputStream with buffering.
    ***************************************************************************/
    
    public HttpInputStream(int bufsize) {
        super();
        buf = new byte [bufsize];
    }
    
    public HttpInputStream() {
        this(512);
    }
    
    /**************************************************************************
    * (Re)initializes the stream to use the given input stream as data source.
    ***************************************************************************/
    
    public void init(InputStream in) throws IOException {
        this.in = in;
        // Drops any bytes buffered from a previous source.
        count = pos = 0;
    }
    
    /**************************************************************************
    * Prepares state for next incoming request.
    ***************************************************************************/
    
    public void next() {
        // A length of -1 makes finish() skip draining. Bytes still buffered belong to the next
        // request, so they are kept.
        length = -1;
        limit = Integer.MAX_VALUE;
        total = 0;
    }
    
    /**************************************************************************
    * Finishes current request.  Drains both buffer and underlying stream
    * of any remaining bytes.
    ***************************************************************************/
    
    public void finish() throws IOException {
        if (length != -1) {
	    int i, len;
	    // Remaining body bytes, e.g. length 10 set at total 40 gives limit 50, and after 3 body
	    // bytes are read, 7 are skipped here.
	    len = limit - total;
	    while (len > 0) {
                i = (int)skip(len);
                // skip returns 0 only when the source ends before the limit, so fewer bytes
                // arrived than the content length declared.
                if (i == 0)
		    throw new IOException("invalid content length");
		len -= i;
	    }
	}
    }
    
    /**************************************************************************
    * Resets the stream.  Destroys current request and response.
    ***************************************************************************/
    
    public void resets() {
        in = null;
    }       
    
    /**************************************************************************
    * Returns total number of bytes read so far.
    ***************************************************************************/
    
    public int getTotal() {
        return total;
    }
    
    
    public void setContentLength(int length) {
        if (length < 0)
	    throw new IllegalArgumentException("invalid content length");
	this.length = length;
	// Guards against int overflow; if total plus length would not fit, limit keeps its previous
	// value.
	if ((Integer.MAX_VALUE - total) > length)
	    limit = total + length;
    }
    
    public int getContentLength() {
        return length;
    }

    
    public int read() throws IOException {
        // Once the limit is reached, end of stream is reported even if the buffer or socket holds
        // more bytes.
        if (total >= limit) return -1;
	if (pos >= count) {
	    fill();
	    if (pos >= count) return -1;
	}
	total++;
        // The mask maps the byte to 0..255, so a 0xFF byte returns 255 rather than the
        // end-of-stream value -1.
        return buf[pos++] & 0xFF;	
    }
    
    public int read(byte b[], int off, int len) throws IOException {
        int avail, copylen;
        if (total >= limit) return -1;
        // Bytes buffered before the content length was set may run past the limit.
        if (len > limit - total) len = limit - total;
        avail = count - pos;
        if (avail <= 0) {
            fill();
            avail = count - pos;
            if (avail <= 0) return -1;
        }
        // One call returns at most what the buffer holds and never refills twice, so callers must
        // loop, as HttpRequestLine.readLine does.
        copylen = (avail < len) ? avail : len;
        System.arraycopy(buf, pos, b, off, copylen);
        pos += copylen;
        total += copylen;
        return copylen;
    }
    
    public int readLine(byte b[], int off, int len) throws IOException {
        int avail, copylen;
        if (total >= limit) return -1;
        if (len > limit - total) len = limit - total;
        avail = count - pos;
        if (avail <= 0) {
            fill();
            avail = count - pos;
            if (avail <= 0) return -1;
        }
        copylen = (avail < len) ? avail : len;
        // Shortens the copy to end just after the first newline.
        copylen = copyLine(buf, pos, b, off, copylen);
        pos += copylen;
        total += copylen;
        return copylen;
    }
    
    private static int copyLine(byte from[], int from_off, byte to[], int to_off, int len) {
        int end = from_off;
        while (len-- > 0) if (from[end++] == '\n') break;
        System.arraycopy(from, from_off, to, to_off, end - from_off);
        return end - from_off;
    }
    
    public long skip(long drop) throws IOException {
        long left;
        int avail;
        if (total >= limit) return 0;
        left = drop;
        while (left > 0) {
            avail = count - pos;
            if (avail <= 0) {
                fill();
                avail = count - pos;
                // Source ended early, so only the part skipped is returned, e.g. drop 100 with 30
                // bytes left returns 30.
                if (avail <= 0) return drop - left;
            }
            if (left < avail)
                avail = (int)left;
            left -= avail;
            pos += avail;
            total += avail;
        }
        return drop;
    }
    
    public int available() throws IOException {
        // Requires init first, since in is dereferenced.
        return Math.min(count - pos + in.available(), limit - total);
    }  
    
    public void close() throws IOException {
        // Drains the body instead of closing the socket, so the connection can serve another
        // request.
        finish();
    }

    protected void fill() throws IOException {
        // Never asks the source for bytes beyond the limit, so data after the body stays unread; n
        // is 0 at the limit and nothing is read.
        int n = Math.min(buf.length, limit - total);
        if (n > 0) {
            n = in.read(buf, 0, n);
            // On end of stream pos and count are left as they were, so callers still see no bytes
            // and return -1.
            if (n > 0) {
                pos = 0;
                count = n;
            }
        }
    }    
 }
