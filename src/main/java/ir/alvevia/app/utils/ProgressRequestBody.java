package ir.alvevia.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Streams a file as an OkHttp request body and reports progress through callbacks posted to the
 * main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private File mFile;
    private UploadCallbacks mListener;
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String contentType;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        this.contentType = contentType;
        this.mFile = file;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() throws IOException {
        // Must equal the number of bytes writeTo sends.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        Log.d("Updating file length", String.valueOf(fileLength));
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // The stream is opened before the try, so if the open fails no callback runs at all.
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            int oldPercentage = 0;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // Example: 1024 of 4096 bytes gives 25. For an empty file the loop never runs, so
                // there is no division by zero. Values stay below 99, so 99 and 100 come only from
                // the end of the try block.
                int percentage = (int) ((uploaded*100) / fileLength);
                if(percentage<99 && percentage!=oldPercentage)
                {
                    oldPercentage=percentage;
                    handler.post(() -> mListener.onProgressUpdate(percentage));
                }
            }

            // Posted only on success, in the order 99, finish, 100.
            handler.post(() -> {
                mListener.onProgressUpdate(99);
                mListener.onFinish();
                mListener.onProgressUpdate(100);
            });
        } catch (Exception e) {
            Log.e("Upload Error", "Error uploading file", e);
            // Posted to the main thread and rethrown, so the finish callbacks are not posted.
            handler.post(() -> mListener.onError());
            throw e;
        } finally {
            in.close();
        }


    }
}
