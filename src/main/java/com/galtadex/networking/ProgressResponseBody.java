/*
 * Wraps another OkHttp RequestBody and reports upload progress. setDelegate supplies the body and
 * setProgressListener the receiver. writeTo streams the delegate through a counting sink that
 * calls the listener after each write with the bytes written so far and the total length.
 */
package com.galtadex.networking;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressResponseBody extends RequestBody {

    private static final String TAG = ProgressResponseBody.class.getSimpleName();

    private RequestBody delegate;

    private ProgressListener progressListener;

    @Override
    public MediaType contentType() {
        if ( delegate != null )
            return delegate.contentType();
        else
            return null;
    }

    @Override
    public long contentLength() throws IOException {
        // Without a delegate this falls back to RequestBody's default of -1, meaning the length is
        // unknown.
        if ( delegate != null )
            return delegate.contentLength();
        else
            return super.contentLength();
    }

    @Override
    public void writeTo( BufferedSink sink ) throws IOException {
        // A new ProgressSink per call restarts the count at zero if the body is written again. The
        // flush pushes the buffered tail through ProgressSink, so the final total is reported.
        final BufferedSink progressSink = Okio.buffer( new ProgressSink(sink) );
        if ( delegate != null )
            delegate.writeTo(progressSink);
        progressSink.flush();
    }

    public void setDelegate( RequestBody delegate ) {
        this.delegate = delegate;
    }

    public void setProgressListener( ProgressListener listener ) {
        this.progressListener = listener;
    }

    public static interface ProgressListener {
        void onProgress( final long transferredBytes, final long totalBytes );
    }

    private final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0;

        public ProgressSink( Sink delegate ) {
            super( delegate );
        }

        @Override
        public void write( Buffer source, long byteCount ) throws IOException {
            super.write( source, byteCount );
            // Counts cumulatively: writes of 8192, 8192 and 3616 bytes for a 20000-byte body
            // report 8192, 16384 and 20000 of 20000.
            this.bytesWritten += byteCount;

            if ( progressListener != null )
                progressListener.onProgress( bytesWritten, contentLength() );
        }

    }

}
