// Stand-in for org.wysaid.view.CameraRecordGLSurfaceView (the library's camera preview that records
// video): no frames are encoded; startRecording creates the file at the given path with an MP4 file
// header, endRecording closes it, and both report through their callbacks.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    private static final String TAG = "libCGE_java";
    /** An ISO base media "ftyp" box (brand isom), the first bytes of an MP4 file. */
    private static final byte[] MP4_HEADER = {
            0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private int recordWidth = 480;
    private int recordHeight = 640;
    private boolean recording;
    private String recordingFile;

    public CameraRecordGLSurfaceView(Context context) {
        super(context);
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetRecordingSize(int width, int height) {
        // This stub only logs the size when recording ends, unlike the library, which encodes the
        // video at this size.
        recordWidth = width;
        recordHeight = height;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** Starts recording into filename (parent folders are created); the callback hears whether it could. */
    public void startRecording(String filename, StartRecordingCallback callback) {
        boolean ok;
        synchronized (this) {
            ok = !recording && filename != null && writeHeader(new File(filename));
            if (ok) {
                recording = true;
                recordingFile = filename;
            }
        }
        final boolean success = ok;
        if (callback != null) mainHandler.post(() -> callback.startRecordingOver(success));
    }

    private boolean writeHeader(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MP4_HEADER);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "startRecording failed: " + file, e);
            return false;
        }
    }

    public void endRecording() {
        endRecording(null);
    }

    /** Ends the recording; the callback (may be null) is told when the file is closed. */
    public void endRecording(EndRecordingCallback callback) {
        synchronized (this) {
            if (recording) Log.i(TAG, "recorded " + recordWidth + "x" + recordHeight + ": " + recordingFile);
            recording = false;
            recordingFile = null;
        }
        if (callback != null) mainHandler.post(callback::endRecordingOK);
    }
}
