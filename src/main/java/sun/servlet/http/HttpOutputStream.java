package sun.servlet.http;

import java.io.IOException;
import java.io.OutputStream;
import java.servlet.ServletOutputStream;
import java.util.Observer;

/**************************************************************************
* Buffered ServletOutputStream implementation which communicates with an
* HttpResponse.  The HttpResponse updates the stream's output state after
* the first byte is written.
**************************************************************************/

public class HttpOutputStream extends ServletOutputStream {

    /**************************************************************************
    * Underlying socket stream.
    ***************************************************************************/

    protected OutputStream out;
    
    /**************************************************************************
    * Buffering.
    ***************************************************************************/
    
    protected byte buf[];
    protected int count;
    
    /**************************************************************************
    * Stream state.
    ***************************************************************************/
    
    protected int	total;		// total bytes written
    /**
     * A negative limit means the first write has not been checked yet. Because total + len > limit
     * then always holds, the next write goes through check(), which sends the headers.
     */
    protected int	limit;		// headers are written to socket
                                        // stream after total > limit
    
    /**************************************************************************
    * Content length, or -1 if unknown.
    ***************************************************************************/
    
    protected int length;
    
    
    /**************************************************************************
    * Observer notified of first write to stream.
    ***************************************************************************/
    
    protected Observer obs;
    
    /**************************************************************************
    * I/O exception, if any (e.g. thrown by obs).
    ***************************************************************************/
    
    protected IOException except;
    
    
    /**************************************************************************
    * Constructs an HttpOutputStream with buffering.
    ***************************************************************************/
    
    public HttpOutputStream(int bufsize) {
        super();
        buf = new byte [bufsize];
    }
    
    public HttpOutputStream() {
        this(512);
    }

    /**************************************************************************
    * (Re)initializes stream with given output stream as data destination.
    ***************************************************************************/
    
    public void init(OutputStream out) throws IOException {
        this.out = out;
    }
    
    /**************************************************************************
    * Prepares for next response.
    ***************************************************************************/

    public void next() {
        count = total = 0;
	// With limit at -1, the first write of the new response runs check() and notifies the
	// observer.
	limit = length = -1;
	obs = null;
	except = null;
    }
    
    /**************************************************************************
    * Ends current response.  Flushes all output to underlying socket stream.
    ***************************************************************************/
    
    public void finish() throws IOException {
        flush();
    }
    
    /**************************************************************************
    * Resets stream for next request.
    ***************************************************************************/
    
    public void resets() {
        out = null;
	obs = null;
    }
    
    /**************************************************************************
    * Returns total number of bytes written so far.
    ***************************************************************************/
    
    public int getTotal() {
        return total;
    }
 
    /**************************************************************************
    * Sets content length in bytes.  Overrides observer content length.  This
    * methods should only be called when an accurate content length is known
    * before sending the headers.
    ***************************************************************************/
        
    public void setContentLength(int length) {
        if (length < 0)
	    throw new IllegalArgumentException("invalid content length");
	this.length = length;
    }
       
    /**************************************************************************
    * Returns content length in bytes, or -1 if unknown.
    ***************************************************************************/
    
    public int getContentLength() {
        return length;
    }
    
    /**************************************************************************
    * Sets the Observer to notify upon reception of the first set of output
    * bytes.  This observer must be the HttpResponse which owns this stream.
    ***************************************************************************/
    
    public void setObserver(Observer obs) {
        this.obs = obs;
	// Forces the next write back through check(), so the new observer is notified.
	limit = -1;
    }
    
    /**************************************************************************
    * Stores a given IOException which must be thrown to on next write.
    ***************************************************************************/
    
    public void setIOException(IOException except) {
        this.except = except;
	// Forces the next write back through check(), which throws the stored exception.
	limit = -1;
    }
    
        
    /**************************************************************************
    * Checks stream limit, notifies observer, and determines content length
    * if first write has not already been made.
    ***************************************************************************/
    
    protected void check(int len) throws IOException {
        // Once stored, an exception is rethrown from every later check of this response.
        if (except != null)
	    throw except;
	if (limit < 0) {
	    // check total == 0
	    if (total > 0) throw new InternalError();
	    // set bogus limit (to allow second write)
	    limit = Integer.MAX_VALUE;
	    // notify observer of first set of bytes written
	    if (obs != null) obs.update(null, this);
	    // check for exception thrown by observer
	    if (except != null) {
	        // Stays negative so the next write also re-enters check() and fails.
	        limit = -1;
	        throw except;
		}
	    // determine stream limit
	    if ((length != -1) && (length < (Integer.MAX_VALUE - total)))
		limit = total + length;
	}
	// Writing past the declared length also stores the exception, so every later write fails too.
	if (total + len > limit) {
	    limit = -1;
	    throw except = new IOException("write past end of stream");	
	}
    }
    
    /**************************************************************************
    * ServletOutputStream implementation.
    ***************************************************************************/
    
    public void write (int value) throws IOException {
	// Fast path: check() runs only when total reaches limit, which always holds while limit is
	// still negative.
	if (total >= limit) check(1);
        if (count == buf.length)
            flushBytes();
        buf[count++] = (byte)value;
	total++;
    }
    
       
    public void write(byte b[], int off, int len) throws IOException {
        if (len < 0)
            throw new IllegalArgumentException();
	if (total + len > limit)
	    check(len);
        // Data larger than the free buffer space goes straight to the socket after the buffered
        // bytes, which keeps the output in order.
        if (len <= buf.length - count) {
            System.arraycopy(b, off, this.buf, this.count, len);
            count += len;
        } else {
            flushBytes();
            out.write(b, off, len);
        }
        total += len;
    }
    
    public void flush() throws IOException {
        // Flushing before any write still runs check(), so a response with an empty body still
        // gets its headers.
        if (limit < 0)
	    check(0);
	flushBytes();
    }

    
    /**************************************************************************
    * Post condition: count == 0
    ***************************************************************************/
    
    protected void flushBytes () throws IOException {
        if (count > 0) {
	    out.write(buf, 0, count);
	    // Each flush of the buffer also flushes the socket stream.
	    out.flush();
	    count = 0;
	}
    }
    
    /**************************************************************************
    * Additional methods.
    ***************************************************************************/
    
    public void print(String s) throws IOException {
        // The character count stands in for the byte count; getBytes keeps only the low eight bits
        // of each char.
        int len = s.length(), b, sofar = 0;
        
	if (total + len > limit)
	     check(len);
	     
        while (len > 0) {
            b = buf.length - count;
	    // The buffer is flushed only when it is completely full.
	    if (b == 0) {
	        flushBytes();
		b = buf.length - count;
	    }
	    if (b > len)
                b = len;
            s.getBytes(sofar, sofar + b, buf, count);
            count += b;
	    total += b;
            len -= b;
            sofar += b;  
        }
    }
    
    public void print(HttpDate date) throws IOException {
        int b = HttpDate.DATELEN;
	if (total + b > limit)
	    check(b);
	b = buf.length - count;
	// The date is written only into contiguous buffer space of at least DATELEN bytes.
	if (b < HttpDate.DATELEN) {
	    flushBytes();
	    b = buf.length - count;
	}
        // Advances by the count that getBytes reports having written.
        b = date.getBytes(buf, count, b);
	count += b;
	total += b;
    }
          
    /**************************************************************************
    * Closes underlying socket stream.  NOTE:  the socket stream is never
    * actually "closed"; rather, it is reset.
    ***************************************************************************/
    
    public void close() throws IOException {
        finish();
    }
    
}//
