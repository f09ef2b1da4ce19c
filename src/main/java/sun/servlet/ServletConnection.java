package sun.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**************************************************************************
* A client connection as seen by the request and response objects that
* serve it.
***************************************************************************/

public interface ServletConnection {

    /**
     * The request reads from the input stream and the response writes to the output stream.
     */
    public InputStream getInputStream() throws IOException;

    public OutputStream getOutputStream() throws IOException;

    /**
     * These give the local end of the connection.
     */
    public String getServerName();

    public int getServerPort();

    /**
     * This is the numeric form; getRemoteHost gives the name.
     */
    public String getRemoteAddr();

    public String getRemoteHost();

    /**************************************************************************
    * Returns the real path of the given virtual path.
    ***************************************************************************/

    public String getRealPath(String path);
}
