/*
 * Thin HTTP client over HttpURLConnection. post creates a request whose URL first goes through
 * ApiClient.resolveUrl, and getConnection opens the connection lazily on first use. send writes
 * text into the body through an encoding buffered stream. Reading the response code, headers or
 * body first closes that output, so every send must come before any read. Responses of 400 and
 * above are read from the error stream, gzip bodies can be unwrapped, and IOExceptions are
 * rethrown unchecked as HttpRequestException.
 */
package com.galtadex.networking;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.zip.GZIPInputStream;

public class HttpRequest {

    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Request output stream
     */
    public static class EncodingOutputStream extends BufferedOutputStream {

        /**
         * encode(CharBuffer) resets the encoder on each call, so every string passed to write is
         * encoded on its own.
         */
        private final CharsetEncoder encoder;


        /**
         * A null or empty charset falls back to UTF-8; an unknown name makes Charset.forName
         * throw.
         */
        public EncodingOutputStream(OutputStream output, String charset, int bufferSize) {
            super(output, bufferSize);
            encoder = Charset.forName(charsetOrDefault(charset)).newEncoder();
        }


        /**
         * Writes only bytes 0 up to the buffer's limit, because the backing array can be longer
         * than the encoded text; returns this for chaining.
         */
        public EncodingOutputStream write(String str) throws IOException {
            ByteBuffer encoded = encoder.encode(CharBuffer.wrap(str));
            super.write(encoded.array(), 0, encoded.limit());

            return this;
        }

    }

    /**
     * Upload progress callback.
     */
    public interface UploadProgress {

        /**
         * Takes the place of null in uploadProgress, so the progress field is never null.
         */
        UploadProgress DEFAULT = new UploadProgress() {
        };

    }

    private static String charsetOrDefault(String charset) {
        if (charset == null || charset.length() <= 0)
            return "UTF-8";
        return charset;
    }

    // Start a POST request to the given URL
    public static HttpRequest post(final CharSequence url) {
        // The URL is resolved in the constructor, so the galtadex.server property applies to these
        // requests too.
        return new HttpRequest(url, "POST");
    }


    /**
     * Exception used to wrap underlying exception
     */
    public static class HttpRequestException extends RuntimeException {

        private static final long serialVersionUID = -1170466989781746231L;

        public HttpRequestException(IOException cause) {
            super(cause);
        }

        /**
         * The cast holds because the only constructor takes an IOException; getCause returns the
         * same object typed as Throwable.
         */
        public IOException ioCause() {
            return (IOException) super.getCause();
        }

        @Override
        public Throwable getCause() {
            return ioCause();
        }

    }

    /**
     * Abstract interface to open HTTP connections.
     */
    public interface ConnectionFactory {


        ConnectionFactory DEFAULT = new ConnectionFactory() {

            // URL.openConnection only creates the connection object; the network connection is
            // made later, on first use such as getResponseCode or getOutputStream.
            public HttpURLConnection openConnection(URL url) throws IOException {

                return (HttpURLConnection) url.openConnection();
            }

            @Override
            public HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return (HttpURLConnection) url.openConnection(proxy);
            }
        };

        HttpURLConnection openConnection(URL url) throws IOException;

        HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException;

    }

    /**
     * Reset to DEFAULT each time the output is closed.
     */
    private UploadProgress progress = UploadProgress.DEFAULT;
    private static ConnectionFactory CONNECTION_FACTORY = ConnectionFactory.DEFAULT;

    private final URL url;

    private final String requestMethod;

    /**
     * Created lazily by getConnection and then reused for the whole request.
     */
    private HttpURLConnection connection = null;

    /**
     * With true, an IOException from closing the body stream is swallowed in closeOutput.
     */
    private boolean ignoreCloseExceptions = true;

    /**
     * When true, stream wraps a gzip-encoded response in a GZIPInputStream.
     */
    private boolean uncompress = false;

    private int bufferSize = 8192;


    private long totalSize = -1;

    private long totalWritten = 0;


    private String httpProxyHost;

    private int httpProxyPort;

    /**
     * Non-null only between the first send and closeOutput; openOutput uses its presence to tell
     * that the body is already open.
     */
    private EncodingOutputStream output;

    private boolean multipart;


    /**
     * A malformed URL, after resolution, is rethrown unchecked as HttpRequestException.
     */
    public HttpRequest(CharSequence url, String method) {
        try {
            this.url = new URL(ApiClient.resolveUrl(url.toString()));
        } catch (MalformedURLException m) {
            throw new HttpRequestException(m);
        }
        this.requestMethod = method;
    }

    private Proxy createProxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost, httpProxyPort));
    }

    private HttpURLConnection openConnection() {
        try {
            final HttpURLConnection connection;
            // A proxy is used only when httpProxyHost is set.
            if (httpProxyHost != null) {
                connection = CONNECTION_FACTORY.openConnection(url, createProxy());
            } else
                connection = CONNECTION_FACTORY.openConnection(url);
            connection.setRequestMethod(requestMethod);
            return connection;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    @Override
    public String toString() {
        // Goes through getConnection, so it creates the connection object if none exists yet.
        return method() + ' ' + getUrl();
    }


    public HttpURLConnection getConnection() {
        if (connection == null)
            connection = openConnection();
        return connection;
    }

    /**
     * @return response code
     */
    public int code() {
        // Closing the output finishes the request body; getResponseCode then sends the request and
        // waits for the reply.
        try {
            closeOutput();
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public InputStream stream() {
        InputStream stream;
        // Codes under 400 are read from the input stream. For 400 and above the error stream is
        // used, falling back to the input stream when there is none. If that also fails and
        // Content-Length is missing or zero (contentLength gives -1 or 0), an empty stream is
        // returned instead of an error.
        if (code() < HttpURLConnection.HTTP_BAD_REQUEST) {
            try {
                stream = getConnection().getInputStream();
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        } else {
            stream = getConnection().getErrorStream();
            if (stream == null)
                try {
                    stream = getConnection().getInputStream();
                } catch (IOException e) {
                    if (contentLength() > 0)
                        throw new HttpRequestException(e);
                    else
                        stream = new ByteArrayInputStream(new byte[0]);
                }
        }
        // Unwrapped only when uncompress is set and Content-Encoding is exactly gzip; otherwise
        // the raw stream is returned.
        if (!uncompress || !"gzip".equals(contentEncoding()))
            return stream;
        else
            try {
                return new GZIPInputStream(stream);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
    }

    public InputStreamReader reader(String charset) {
        try {
            return new InputStreamReader(stream(), charsetOrDefault(charset));
        } catch (UnsupportedEncodingException e) {
            throw new HttpRequestException(e);
        }
    }

    public InputStreamReader reader() {
        // Uses the charset parameter of the response's Content-Type, or UTF-8 when it has none.
        return reader(charset());
    }

    public String header(String name) {
        // Headers exist only after the request is sent, so any open body is finished first.
        closeOutputQuietly();
        return getConnection().getHeaderField(name);
    }

    public int intHeader(String name) {
        return intHeader(name, -1);
    }

    public int intHeader(String name, int defaultValue) {
        closeOutputQuietly();
        return getConnection().getHeaderFieldInt(name, defaultValue);
    }

    public String parameter(String headerName, String paramName) {
        return extractParam(header(headerName), paramName);
    }

    /**
     * Parses the parameters after the first ';' and ignores the part before it. For text/html;
     * charset="utf-8" and name charset: start is 10, and with no further ';' end is the length.
     * The name before '=' trims to charset, and "utf-8" loses its quotes, giving utf-8. Returns
     * null for an empty value, no ';', a trailing ';' or no match.
     */
    protected String extractParam(final String value, final String name) {
        if (value == null || value.length() == 0)
            return null;

        final int length = value.length();
        int start = value.indexOf(';') + 1;
        if (start == 0 || start == length)
            return null;

        int end = value.indexOf(';', start);
        if (end == -1)
            end = length;

        while (start < end) {
            int nameEnd = value.indexOf('=', start);
            if (nameEnd != -1 && nameEnd < end
                    && name.equals(value.substring(start, nameEnd).trim())) {
                String paramValue = value.substring(nameEnd + 1, end).trim();
                int valueLength = paramValue.length();
                // A matching name with an empty value does not stop the search; the loop moves on
                // to the next segment. Quotes are stripped only when the value is longer than two
                // characters and both starts and ends with one.
                if (valueLength != 0)
                    if (valueLength > 2 && '"' == paramValue.charAt(0)
                            && '"' == paramValue.charAt(valueLength - 1))
                        return paramValue.substring(1, valueLength - 1);
                    else
                        return paramValue;
            }

            // Moves past this segment's ';' to the next one; the last segment ends at the string's
            // length.
            start = end + 1;
            end = value.indexOf(';', start);
            if (end == -1)
                end = length;
        }

        return null;
    }


    public String charset() {
        return parameter("Content-Type", "charset");
    }


    public String contentEncoding() {
        return header("Content-Encoding");
    }

    public int contentLength() {
        // Gives -1 when the header is missing or not a number, through intHeader's default.
        return intHeader("Content-Length");
    }


    public HttpRequest uploadProgress(UploadProgress progress) {
        if (progress == null)
            progress = UploadProgress.DEFAULT;
        this.progress = progress;

        return this;
    }

    protected HttpRequest closeOutput() throws IOException {
        // Closing the output also resets the progress callback to DEFAULT.
        uploadProgress(null);
        if (output == null)
            return this;
        // A multipart body gets its closing boundary written before the stream is closed.
        if (multipart)
            output.write("\r\n--00content0boundary00--\r\n");
        if (ignoreCloseExceptions)
            try {
                output.close();
            } catch (IOException ignored) {
                // Ignored
            }
        else
            output.close();
        // Cleared so that a later openOutput starts a new stream and a second close does nothing.
        output = null;
        return this;
    }

    protected HttpRequest closeOutputQuietly() {
        try {
            return closeOutput();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * setDoOutput has to come before getOutputStream. The body charset is the charset parameter of
     * the request's own Content-Type, or UTF-8 when it has none.
     */
    protected HttpRequest openOutput() throws IOException {
        if (output != null)
            return this;
        getConnection().setDoOutput(true);
        final String charset = extractParam(getConnection().getRequestProperty("Content-Type"), "charset");
        output = new EncodingOutputStream(getConnection().getOutputStream(), charset, bufferSize);

        return this;
    }

    /**
     * Can be called several times before the response is read; each call appends to the same body.
     */
    public HttpRequest send(final CharSequence value) {
        try {
            openOutput();
            output.write(value.toString());
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        return this;
    }

    /**
     * Get the {@link URL} of this request's connection
     */
    public URL getUrl() {
        return getConnection().getURL();
    }

    /**
     * Get the request method of this request's connection
     */
    public String method() {
        return getConnection().getRequestMethod();
    }

}
