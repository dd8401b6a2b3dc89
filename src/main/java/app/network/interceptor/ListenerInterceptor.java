/*
 * Requests and responses pass through intercept(). For a URL with listeners, it swaps the request
 * body for one that counts bytes as OkHttp writes them, and the response body for one that counts
 * bytes as the caller reads them. Each body gets its own Progress, which turns counts into whole
 * percentages and posts changes and errors to the listeners on the main thread. The maps are
 * shared with ApiClient and read only under the ApiClient.class lock.
 */
package app.network.interceptor;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.SimpleArrayMap;

import com.ljy.devring.http.support.body.ProgressInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import listener.ServiceListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Holds the listeners that ApiClient registers by URL: request (upload) listeners and download
 * listeners. In the OkHttp chain it counts the bytes of the request body sent and of the response
 * body read for a URL with listeners, and tells them the percentage (or a read/write error) on the
 * main thread whenever it changes.
 */
public class ListenerInterceptor implements Interceptor {

    /**
     * Callbacks are posted here, so listeners always run on the main thread, in posting order,
     * while the OkHttp thread keeps writing or reading.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Keys are full URL strings as request.url().toString() gives them, query included; only an
     * exact match finds listeners.
     */
    private final SimpleArrayMap<String, List<WeakReference<ServiceListener>>> listeners;
    private final SimpleArrayMap<String, List<WeakReference<ServiceListener>>> downloadListeners;

    public ListenerInterceptor(SimpleArrayMap<String, List<WeakReference<ServiceListener>>> listeners,
                               SimpleArrayMap<String, List<WeakReference<ServiceListener>>> downloadListeners) {
        this.listeners = listeners;
        this.downloadListeners = downloadListeners;
    }

    /**
     * Hands out the live map, not a copy; additions must hold the ApiClient.class lock that find()
     * reads under.
     */
    public SimpleArrayMap<String, List<WeakReference<ServiceListener>>> getListeners() {
        return listeners;
    }

    public SimpleArrayMap<String, List<WeakReference<ServiceListener>>> getDownloadListeners() {
        return downloadListeners;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        final RequestBody requestBody = request.body();
        List<ServiceListener> upload = find(listeners, url);
        if (requestBody != null && !upload.isEmpty()) {
            // contentLength() is -1 when unknown; then no percentage is reported until finish()
            // sends 100.
            final Progress progress = new Progress(requestBody.contentLength(), upload);
            request = request.newBuilder().method(request.method(), new RequestBody() {
                @Override
                public MediaType contentType() {
                    return requestBody.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return requestBody.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Okio.buffer gives the body the BufferedSink it needs, while the
                    // ForwardingSink beneath counts each chunk on its way into the real sink.
                    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            // Bytes are counted only after a successful write; a failure is
                            // reported to the listeners and rethrown, so the call still fails.
                            try {
                                super.write(source, byteCount);
                            } catch (IOException e) {
                                progress.error(e);
                                throw e;
                            }
                            progress.add(byteCount);
                        }
                    });
                    requestBody.writeTo(counting);
                    // Without this flush the last bytes would stay in the counting buffer, not
                    // reach the real sink, and 100 would be sent too early.
                    counting.flush();
                    progress.finish();
                }
            }).build();
        }
        Response response = chain.proceed(request);
        final ResponseBody responseBody = response.body();
        List<ServiceListener> download = find(downloadListeners, url);
        if (responseBody == null || download.isEmpty()) {
            return response;
        }
        final Progress progress = new Progress(responseBody.contentLength(), download);
        // Counting happens as the caller reads the body, so progress follows consumption rather
        // than arrival, and an unread body shows no progress.
        ForwardingSource counting = new ForwardingSource(responseBody.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read;
                try {
                    read = super.read(sink, byteCount);
                } catch (IOException e) {
                    progress.error(e);
                    throw e;
                }
                // -1 marks the end of the body and sends 100; a body closed before its end never
                // reports 100.
                if (read == -1) {
                    progress.finish();
                } else {
                    progress.add(read);
                }
                return read;
            }
        };
        return response.newBuilder().body(ResponseBody.create(responseBody.contentType(),
                responseBody.contentLength(), Okio.buffer(counting))).build();
    }

    /**
     * Copies the live listeners for a URL into a strong list under the lock; cleared weak
     * references are skipped but stay in the map.
     */
    private static List<ServiceListener> find(SimpleArrayMap<String, List<WeakReference<ServiceListener>>> map,
                                              String url) {
        List<ServiceListener> found = new ArrayList<>();
        // ApiClient adds to these maps and lists under the same lock.
        synchronized (ApiClient.class) {
            List<WeakReference<ServiceListener>> references = map.get(url);
            if (references != null) {
                for (WeakReference<ServiceListener> reference : references) {
                    if (reference.get() != null) {
                        found.add(reference.get());
                    }
                }
            }
        }
        return found;
    }

    private static final class Progress {
        private final long id = System.currentTimeMillis();
        private final long total;
        private final List<ServiceListener> listeners;
        private long done;
        /**
         * -1, so that the first report, even one of 0, is never taken for a repeat.
         */
        private int percent = -1;

        Progress(long total, List<ServiceListener> listeners) {
            this.total = total;
            this.listeners = listeners;
        }

        void add(long bytes) {
            done += bytes;
            // Totals of 0 or less are skipped, so an unknown length (-1) or an empty body reports
            // only through finish().
            if (total > 0) {
                // With a total of 2000, 500 bytes done gives 25; min caps the result at 100 when
                // more bytes arrive than declared.
                report((int) Math.min(100, done * 100 / total));
            }
        }

        void finish() {
            report(100);
        }

        void error(final Exception e) {
            MAIN.post(() -> {
                for (ServiceListener listener : listeners) {
                    listener.onProgressError(id, e);
                }
            });
        }

        /**
         * Only a change in the whole percentage is posted: a 10 MB body in 8 KB chunks makes about
         * 1280 add() calls but at most 101 posts.
         */
        private void report(int newPercent) {
            if (newPercent == percent) {
                return;
            }
            percent = newPercent;
            final ProgressInfo info = new ProgressInfo(id);
            info.setPercent(newPercent);
            MAIN.post(() -> {
                for (ServiceListener listener : listeners) {
                    listener.onProgress(info);
                }
            });
        }
    }
}
