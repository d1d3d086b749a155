/*
 * Runs one HTTP job on a worker thread and reports on it on the main thread. run picks sendRequest
 * or download depending on whether a target path was given: sendRequest returns the response body
 * as a String, and download returns the written File. Each outcome changes state under the
 * object's lock and posts a message to mainHandler, whose handleMessage calls the matching
 * RequestCallBack method. cancel shares the cancelled flag with the worker; once it is set, later
 * worker results are dropped and only the cancel message reaches the callback. Transfers report
 * through updateProgress, which throttles messages and computes the rate.
 */
package com.finance.read.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.callback.RequestCallBackHandler;
import com.finance.read.http.client.HttpRequest;
import com.finance.read.http.client.multipart.MultipartEntity;
import com.finance.read.http.client.multipart.content.FileBody;
import com.finance.read.http.client.multipart.content.StringBody;
import com.finance.read.http.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个请求(send)或下载(download)任务, 在线程池中执行, 回调发到主线程。
 */
public class HttpHandler<T> implements Runnable, RequestCallBackHandler, Handler.Callback {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * A linear search over the states; an unknown number gives null instead of an exception.
         */
        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Codes for the messages posted to mainHandler, one per callback method.
     */
    private static final int MSG_START = 1;
    private static final int MSG_LOADING = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;
    private static final int MSG_CANCELLED = 5;
    /** 进度回调的最小间隔(毫秒) */
    private static final long UPDATE_INTERVAL = 300;

    /**
     * Bound to the main looper, so handleMessage, and with it every callback, runs on the UI
     * thread whichever thread posts the message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    /**
     * Read both on the worker thread and on the main thread.
     */
    private volatile RequestCallBack<T> callBack;
    /**
     * Written only while holding the object's lock; volatile so getState sees the latest value
     * without locking.
     */
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    /**
     * Time and byte position of the last progress message, used for throttling and for the rate;
     * they are touched only on the worker thread.
     */
    private long lastUpdateTime;
    private long lastUpdatePos;
    /**
     * Set around the multipart write so progress messages can say whether bytes are going up or
     * coming down.
     */
    private volatile boolean uploading;

    HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
            boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 停止请求并回调 onCancelled; 已结束的请求只是不再送出尚未送达的回调。
     */
    public void cancel() {
        // The check and the flag are set in the same lock that run and fail use, so a job cannot
        // both finish and be cancelled.
        synchronized (this) {
            boolean finished = state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED;
            // Set even when the job has already ended, so handleMessage drops any result message
            // still in the queue.
            cancelled = true;
            if (finished) {
                return;
            }
            state = State.CANCELLED;
        }
        // handleMessage lets this message through even though cancelled is set.
        mainHandler.sendEmptyMessage(MSG_CANCELLED);
    }

    @Override
    public void run() {
        synchronized (this) {
            // A job cancelled while still waiting in the executor never starts and sends no start
            // message.
            if (cancelled) {
                return;
            }
            state = State.STARTED;
        }
        mainHandler.sendEmptyMessage(MSG_START);
        Object result;
        try {
            // A non-null target selects download and a File result; otherwise the result is the
            // body String.
            result = target == null ? sendRequest() : download();
        } catch (HttpException e) {
            fail(e);
            return;
        } catch (IOException e) {
            // IO errors are wrapped so the callback always receives an HttpException.
            fail(new HttpException(e));
            return;
        }
        synchronized (this) {
            // If cancel got here first, the finished result is discarded; cancel has already
            // posted its own message.
            if (cancelled) {
                return;
            }
            state = State.SUCCESS;
        }
        // Wrapped as ResponseInfo<Object> and cast to ResponseInfo<T> in handleMessage, so T must
        // match the real result: String for send, File for download.
        mainHandler.obtainMessage(MSG_SUCCESS, new ResponseInfo<Object>(result)).sendToTarget();
    }

    private void fail(HttpException e) {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            state = State.FAILURE;
        }
        mainHandler.obtainMessage(MSG_FAILURE, e).sendToTarget();
    }

    /**
     * 传输进度, 在工作线程调用; 同时计算速度。返回 false 表示已取消。
     */
    @Override
    public boolean updateProgress(long total, long current, boolean forceUpdateUI) {
        // Called on the worker thread by download and, through MultipartEntity.CallBackInfo, by
        // FileBody and StringBody during uploads.
        synchronized (this) {
            if (cancelled) {
                return false;
            }
            // Every progress call moves the state to LOADING, including calls that send no
            // message.
            state = State.LOADING;
        }
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastUpdateTime;
        // At most one message every 300 ms unless forced; forced calls mark the start and end of a
        // download and the end of an upload.
        if (forceUpdateUI || interval >= UPDATE_INTERVAL) {
            RequestCallBack<T> cb = callBack;
            if (cb != null && interval > 0) {
                // Rate in KB/s is bytes since the last message times 1000, divided by the elapsed
                // milliseconds, then by 1024. For example, 614400 bytes in 300 ms gives
                // 614400*1000/300/1024 = 2000. The interval > 0 check avoids dividing by zero on a
                // forced call in the same millisecond.
                cb.setRate((current - lastUpdatePos) * 1000 / interval / 1024);
            }
            lastUpdateTime = now;
            lastUpdatePos = current;
            // The array holds total, current and an upload flag as 1 or 0; total is -1 when the
            // length is unknown.
            mainHandler.obtainMessage(MSG_LOADING, new long[]{total, current, uploading ? 1 : 0}).sendToTarget();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        RequestCallBack<T> cb = callBack;
        // After a cancel only the cancel message is delivered, and a null callback silences
        // everything; returning true marks the message as handled.
        if (cb == null || (cancelled && msg.what != MSG_CANCELLED)) {
            return true;
        }
        switch (msg.what) {
            case MSG_START:
                cb.onStart();
                break;
            case MSG_LOADING:
                long[] progress = (long[]) msg.obj;
                cb.onLoading(progress[0], progress[1], progress[2] == 1);
                break;
            case MSG_SUCCESS:
                cb.onSuccess((ResponseInfo<T>) msg.obj);
                break;
            case MSG_FAILURE:
                HttpException e = (HttpException) msg.obj;
                cb.onFailure(e, e.getMessage());
                break;
            case MSG_CANCELLED:
                cb.onCancelled();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Connect and read timeouts are both 15 seconds; a stalled transfer raises an IOException,
     * which run reports as a failure.
     */
    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * Joins key=value pairs with & in the insertion order of bodyParams, URL-encoding each side as
     * UTF-8, and a null value gives an empty value. For example, q="a b" and n=null become
     * q=a+b&n=.
     */
    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.bodyParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 含文件参数时发 multipart/form-data, 否则发表单; GET 时参数放在查询串。返回响应正文。
     */
    private String sendRequest() throws IOException, HttpException {
        HttpURLConnection connection;
        if (method == HttpRequest.HttpMethod.GET) {
            String query = encodeParams();
            // Uses & when the URL already has a query, e.g. "/list?x=1" with "q=a" becomes
            // "/list?x=1&q=a"; with no parameters the URL is used unchanged.
            connection = open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
        } else {
            connection = open(url);
            // GET never reaches this branch, so this sends the verb of the other method, POST.
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            OutputStream out;
            // A single File value switches the whole body to multipart; every other value is cast
            // to String.
            if (params != null && params.hasFile()) {
                MultipartEntity entity = new MultipartEntity();
                for (Map.Entry<String, Object> entry : params.bodyParams.entrySet()) {
                    Object value = entry.getValue();
                    entity.addPart(entry.getKey(), value instanceof File
                            ? new FileBody((File) value) : new StringBody((String) value));
                }
                // The entity reports back to updateProgress, which is how a cancel also stops an
                // upload.
                entity.setCallBackHandler(this);
                uploading = true;
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                // Fixed-length streaming sends the precomputed size and streams the body instead
                // of buffering it all in memory.
                connection.setFixedLengthStreamingMode(entity.getContentLength());
                // Resets the throttle clock so the first rate is measured from the start of the
                // upload.
                lastUpdateTime = SystemClock.elapsedRealtime();
                out = connection.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
                // Skipped if writeTo throws. This includes the InterruptedIOException raised on
                // cancel, which run passes to fail, and fail then drops it because cancelled is
                // set.
                uploading = false;
            } else {
                byte[] body = encodeParams().getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
        }
        try {
            int code = connection.getResponseCode();
            // Any status outside 2xx becomes an HttpException carrying the code and the reason
            // phrase.
            if (code < 200 || code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            String charset = "UTF-8";
            String contentType = connection.getContentType();
            if (contentType != null && contentType.contains("charset=")) {
                // Takes the text after charset= up to the next semicolon, e.g. "text/html;
                // charset=ISO-8859-1; x=1" gives ISO-8859-1; otherwise UTF-8 is used.
                charset = contentType.substring(contentType.indexOf("charset=") + 8).split(";")[0].trim();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The whole body is buffered in memory before it is decoded.
            return bytes.toString(charset);
        } finally {
            // disconnect runs on every path, including errors thrown while reading the status.
            connection.disconnect();
        }
    }

    /**
     * GET 到目标文件; autoResume 时用 Range 续传已有部分, 服务器回 206 才追加。
     */
    private File download() throws IOException, HttpException {
        File file = new File(target);
        // Resumes from the current file size only when autoResume is set and the target is an
        // existing regular file; otherwise it starts at byte 0.
        long start = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection connection = open(url);
        try {
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // On 416 the file is returned as is, with nothing written and no progress reported.
            if (code == 416) {
                // 请求的起点已在文件末尾: 文件已下载完整
                return file;
            }
            if (code < 200 || code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            // Only a 206 reply appends. A 200 means the server ignored Range and sent the whole
            // file, so the file is overwritten from byte 0.
            boolean append = code == 206;
            if (!append) {
                start = 0;
            }
            long length = connection.getContentLength();
            // The total counts bytes already on disk plus bytes to come, e.g. 4000 on disk and a
            // 6000-byte reply give 10000; an unknown length gives -1.
            long total = length < 0 ? -1 : start + length;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent folders are created before the file is opened.
                parent.mkdirs();
            }
            long current = start;
            lastUpdateTime = SystemClock.elapsedRealtime();
            lastUpdatePos = current;
            // A forced first report shows the resumed position at once; a false return means the
            // job was cancelled, and run discards whatever is returned.
            if (!updateProgress(total, current, true)) {
                return file;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // Checked after each 8 KB chunk, so a cancel stops the transfer within one
                    // buffer. Bytes already written stay in the file, and a later autoResume
                    // download continues from them.
                    if (!updateProgress(total, current, false)) {
                        return file;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A forced final report, so the callback sees the last position even inside the 300 ms
            // window.
            updateProgress(total, current, true);
            String disposition = connection.getHeaderField("Content-Disposition");
            // Renames only when autoRename is set and the header contains filename=. The name runs
            // up to the next semicolon with quotes removed, e.g. attachment; filename="r.pdf"
            // gives r.pdf, and is placed in the target's folder. An empty name or a failed
            // renameTo keeps the original path.
            if (autoRename && disposition != null && disposition.contains("filename=")) {
                String name = disposition.substring(disposition.indexOf("filename=") + 9).split(";")[0]
                        .replace("\"", "").trim();
                File renamed = new File(file.getParentFile(), name);
                if (name.length() > 0 && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
