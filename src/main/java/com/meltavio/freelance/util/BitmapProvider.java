/*
 * Gets an image from the gallery or the camera, can crop it to a square, and hands it to a
 * listener as a saved file. The host Activity or support Fragment passed to attach starts each
 * request. It must forward its onActivityResult, onSaveInstanceState and onRestoreInstanceState
 * calls here. Camera and crop output go into placeholder MediaStore entries from insertUri, kept
 * in cameraUri and imageUri between steps and deleted once used or on a non-OK result. Decoding
 * runs on an AsyncTask, which scales the image when zoom is positive, saves it in the temp cache
 * directory and reports through OnResultListener on the main thread.
 */
package com.meltavio.freelance.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.tool.BitmapUtils;
import com.plugin.util.BitmapUtil;
import com.plugin.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class BitmapProvider {
    /**
     * Request codes for the pick, camera and crop steps; onActivityResult switches on them, so
     * they must differ from the host's other request codes.
     */
    private static final int ACTIVITY_IMAGE_FORM_PICK = 9987;
    private static final int ACTIVITY_IMAGE_FORM_CAMERA = 9988;
    private static final int ACTIVITY_IMAGE_FORM_ZOOM = 9989;
    /**
     * When both an activity and a fragment are attached, the activity is used everywhere: in
     * calContext and in every start call.
     */
    private Fragment supportFragment;
    private Activity activity;
    private OnResultListener listener;
    /**
     * When positive it is passed as the limit to BitmapUtil.compressBitmapByMaxEdge through
     * ZoomTask; zero or less sends results through TransferTask instead.
     */
    private int zoom;
    /**
     * Width and height of the crop output; when positive, picked and captured images go through
     * cropPhoto first, otherwise they are delivered as they are.
     */
    private int crop;

    /**
     * Placeholder entry the camera writes into; it has to outlive the camera screen, which is why
     * onSaveInstanceState stores it.
     */
    private Uri cameraUri;
    /**
     * Placeholder entry the crop screen writes its output into.
     */
    private Uri imageUri;
    /**
     * Static, so every instance writes its result files into the same directory.
     */
    private static final File dir = new File(CachePathUtils.TEMP_CACHE);

    /**
     * @param zoom bitmap to zoom
     */
    public BitmapProvider(int zoom) {
        // A crop of 0 turns cropping off, so picked and captured images go straight to
        // resultBitmap.
        this(zoom, 0);
    }

    /**
     * @param zoom bitmap to zoom
     * @param crop output crop
     */
    public BitmapProvider(int zoom, int crop) {
        this.zoom = zoom;
        this.crop = crop;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void attach(Fragment fragment) {
        this.supportFragment = fragment;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void bitmapForSource() {

    }

    /**
     * Creates the placeholder entry first and hands it to the camera through EXTRA_OUTPUT; nothing
     * starts when there is no activity and the fragment has no host activity.
     */
    public void bitmapForCamera() {
        Context context = calContext();
        if (context != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = insertUri(context);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            if (activity != null) {
                intentForActivity(intent, ACTIVITY_IMAGE_FORM_CAMERA);
            } else {
                if (supportFragment != null) {
                    intentForFragment(intent, ACTIVITY_IMAGE_FORM_CAMERA);
                }
            }
        }
    }

    /**
     * Needs no context, since the gallery writes nothing; the chosen image's Uri comes back as the
     * result intent's data.
     */
    public void bitmapForPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (activity != null) {
            intentForActivity(intent, ACTIVITY_IMAGE_FORM_PICK);
        } else {
            if (supportFragment != null) {
                intentForFragment(intent, ACTIVITY_IMAGE_FORM_PICK);
            }
        }
    }

    /**
     * Stores the default drawable as a new image through MediaStore.insertImage and returns its
     * content Uri, so the camera or crop screen has an existing entry to overwrite. Each call adds
     * one entry that deleteUri or a task must later remove.
     */
    private Uri insertUri(@NonNull Context context) {
        String url = MediaStore.Images.Media.insertImage(
                context.getContentResolver(),
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_img_default), "tempUri", "description");
        return Uri.parse(url);
    }

    private void intentForActivity(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private void intentForFragment(Intent intent, int requestCode) {
        supportFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Throws when no context is available, so callers can fall back to delivering the uncropped
     * image. With crop = 300, for example, the crop screen is asked for a 1:1 image of 300 x 300
     * saved as JPEG into imageUri.
     */
    private void cropPhoto(Uri form) throws Exception {
        Context context = calContext();
        if (context == null) {
            throw new Exception("not attach activity or fragment");
        }
        imageUri = insertUri(context);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(form, "image/*");//图片路径
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 输出图片的比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", crop); // 输出图片的分辨率
        intent.putExtra("outputY", crop);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // With return-data false the cropped image is read back from imageUri, not from the result
        // intent.
        intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出图片的格式
        intent.putExtra("noFaceDetection", true);
        if (activity != null) {
            intentForActivity(intent, ACTIVITY_IMAGE_FORM_ZOOM);
        } else {
            if (supportFragment != null) {
                intentForFragment(intent, ACTIVITY_IMAGE_FORM_ZOOM);
            }
        }
    }

    /**
     * The host must call this for every result; request codes not listed below fall through the
     * switch and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_IMAGE_FORM_PICK:
                    if (crop > 0) {
                        try {
                            // A picked image belongs to the gallery, so it is delivered with
                            // delete false and never removed.
                            cropPhoto(data.getData());
                        } catch (Exception e) {
                            resultBitmap(data.getData(), false);
                            e.printStackTrace();
                        }
                    } else {
                        resultBitmap(data.getData(), false);
                    }
                    break;
                case ACTIVITY_IMAGE_FORM_CAMERA:
                    if (crop > 0) {
                        try {
                            // The camera entry is kept while the crop screen reads it; the ZOOM
                            // case deletes it afterwards.
                            cropPhoto(cameraUri);
                        } catch (Exception e1) {
                            resultBitmap(cameraUri, true);
                            // Cleared because the task now holds the entry and deletes it after
                            // decoding.
                            cameraUri = null;
                            e1.printStackTrace();
                        }
                    } else {
                        resultBitmap(cameraUri, true);
                        cameraUri = null;
                    }
                    break;
                case ACTIVITY_IMAGE_FORM_ZOOM:
                    // The task deletes the cropped entry after decoding. The camera entry is
                    // removed here; deleteUri ignores the null left when the crop began from a
                    // picked image.
                    resultBitmap(imageUri, true);
                    imageUri = null;
                    deleteUri(cameraUri);
                    cameraUri = null;
                    break;
            }
        } else {
            // A cancelled or failed step removes both pending placeholder entries so none stay in
            // the media store.
            deleteUri(cameraUri);
            cameraUri = null;
            deleteUri(imageUri);
            imageUri = null;
        }
    }

    /**
     * Does nothing without a Uri or without an attached context.
     */
    private void deleteUri(Uri uri) {
        if (uri != null) {
            Context context = calContext();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    resolver.delete(uri, null, null);
                }
            }
        }
    }

    /**
     * Returns the attached activity, else the fragment's host activity, else null; a fragment with
     * no host activity also gives null.
     */
    private Context calContext() {
        Context context = null;
        if (activity != null) {
            context = activity;
        } else {
            if (supportFragment != null) {
                context = supportFragment.getActivity();
            }
        }
        return context;
    }



    /**
     * With no listener nobody takes the image, so only the delete flag is acted on. Otherwise
     * onPre fires on the calling thread before the task starts. The task gets its own copy of the
     * listener reference, so a later setListener does not change where this result goes.
     */
    private void resultBitmap(Uri uri, boolean delete) {
        if (listener == null) {
            if (delete) {
                deleteUri(uri);
            }
        } else {
            listener.onPre();
            if (zoom > 0) {
                ZoomTask task = new ZoomTask();
                TaskParam param = new TaskParam();
                param.uri = uri;
                param.context = calContext();
                param.zoom = zoom;
                param.delete = delete;
                param.listener = listener;
                task.execute(param);
            } else {
                TransferTask task = new TransferTask();
                TaskParam param = new TaskParam();
                param.uri = uri;
                param.context = calContext();
                param.delete = delete;
                param.listener = listener;
                task.execute(param);
            }

        }
    }

    /**
     * Names the file as prefix, then current milliseconds, then .png: an empty prefix at time 1234
     * ms gives 1234.png, and two calls in the same millisecond give the same name.
     */
    private static File createTempFile(String extensionName) throws IOException {
        return new File(dir, String.format("%s%d.png", extensionName, System.currentTimeMillis()));
    }

    /**
     * onPre runs when a result arrives, before the background work. onResult receives the saved
     * file, or null when saving failed, but is not called at all when no bitmap could be decoded.
     */
    public interface OnResultListener {
        void onPre();

        void onResult(File file);

    }

    /**
     * Stores the pending Uris as strings so a recreated host can still finish the camera or crop
     * step; null fields are left out.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (cameraUri != null && outState != null)

        {
            outState.putString("cameraUri", cameraUri.toString());
        }

        if (imageUri != null && outState != null)

        {
            outState.putString("imageUri", imageUri.toString());
        }

    }

    /**
     * A missing or empty entry leaves the matching field as it is.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String temp = savedInstanceState.getString("cameraUri");
            if (!TextUtils.isEmpty(temp)) {
                cameraUri = Uri.parse(temp);
            }
            temp = savedInstanceState.getString("imageUri");
            if (!TextUtils.isEmpty(temp)) {
                imageUri = Uri.parse(temp);
            }
        }
    }

    /**
     * Bundles everything a task needs, because the static task classes hold no reference to the
     * provider.
     */
    private static class TaskParam {
        Uri uri;
        Context context;
        int zoom;
        boolean delete;
        OnResultListener listener;
    }

    /**
     * The no-argument form has no listener, so notifyResult does nothing for it.
     */
    private static class TaskResult {
        private File file;
        private OnResultListener listener;

        private TaskResult() {
            this(null, null);
        }

        private TaskResult(File file, OnResultListener listener) {
            this.file = file;
            this.listener = listener;
        }

        /**
         * Without a listener, a saved file is marked for deletion when the JVM exits instead of
         * being delivered.
         */
        private void notifyResult() throws Exception {
            if (listener != null) {
                listener.onResult(file);
            } else if (file != null) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Decodes the image through BitmapUtils.loadBitmap with no size limit and saves it to a new
     * temp file.
     */
    private static class TransferTask extends AsyncTask<TaskParam, Void, TaskResult> {

        @Override
        protected TaskResult doInBackground(TaskParam... params) {
            // No parameter, or an image that will not decode, yields an empty result that notifies
            // no one.
            if (params.length < 1) {
                return new TaskResult();
            }
            TaskParam param = params[0];
            Bitmap b = BitmapUtils.loadBitmap(param.context, param.uri);
            if (b == null) {
                return new TaskResult();
            }
            // The source entry is deleted only after a bitmap has been decoded from it.
            if (param.delete) {
                ContentResolver resolver = param.context.getContentResolver();
                if (resolver != null) {
                    resolver.delete(param.uri, null, null);
                }
            }
            File file = null;
            try {
                file = createTempFile("");
                file = FileUtils.ensureFile(file);
                BitmapUtils.saveBitmap(b, file);
            } catch (IOException e) {
                e.printStackTrace();
                // A save failure still reaches the listener, with a null file.
                return new TaskResult(null, param.listener);
            }
            return new TaskResult(file, param.listener);
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            super.onPostExecute(result);
            try {
                result.notifyResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like TransferTask, but decodes through BitmapUtil.compressBitmapByMaxEdge with
     * param.zoom as the limit.
     */
    private static class ZoomTask extends AsyncTask<TaskParam, Void, TaskResult> {
        @Override
        protected TaskResult doInBackground(TaskParam... params) {
            if (params.length < 1) {
                return new TaskResult();
            }
            TaskParam param = params[0];
            Bitmap b = BitmapUtil.compressBitmapByMaxEdge(param.context, param.uri, param.zoom);
            if (b == null) {
                return new TaskResult();
            }
            if (param.delete) {
                ContentResolver resolver = param.context.getContentResolver();
                if (resolver != null) {
                    resolver.delete(param.uri, null, null);
                }
            }
            File file = null;
            try {
                file = createTempFile("");
                BitmapUtils.saveBitmap(b, file);
            } catch (IOException e) {
                e.printStackTrace();
                return new TaskResult(null, param.listener);
            }
            return new TaskResult(file, param.listener);
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            super.onPostExecute(result);
            try {
                result.notifyResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
