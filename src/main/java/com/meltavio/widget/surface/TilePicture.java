/*
 * Opens a BitmapRegionDecoder on a new thread and hands the result to onFutureDone on the main
 * looper. layout then works out which part of the screen the image covers and which image pixels
 * that is, and picks a sample size from the controller's scale. draw decodes that region for each
 * frame and stretches it over the screen rectangle. getTile and destroy share the object's lock.
 */
package com.meltavio.widget.surface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meltavio.widget.util.Future;
import com.meltavio.widget.util.FutureListener;
import com.meltavio.widget.util.MathUtil;

import java.io.IOException;

/**
 * Tile adapter over an image file. The region decoder is opened on a worker thread; once it is
 * ready the image size goes to the PositionController and the listener is asked to redraw. Each
 * frame decodes only the visible part, subsampled by the largest power of two the current scale
 * allows. The image is drawn as stored (orientation 0).
 */
public class TilePicture implements TileImageView.TileAdapter, FutureListener<BitmapRegionDecoder> {

    public interface Listener {
        void reDraw();
    }

    private final PositionController mController;
    private final Listener mListener;
    private volatile BitmapRegionDecoder mDecoder;
    private volatile boolean mDestroyed;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Visible part of the image in view pixels, and the same part in image pixels.
     */
    private final Rect mViewRect = new Rect();
    private final Rect mImageRect = new Rect();
    /**
     * Set by layout and read by getTile, so layout has to run before each draw for the sample size
     * to match the current scale.
     */
    private int mSampleSize = 1;

    public TilePicture(final String path, PositionController controller, Listener listener) {
        mController = controller;
        mListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapRegionDecoder decoder = null;
                try {
                    decoder = BitmapRegionDecoder.newInstance(path, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final BitmapRegionDecoder result = decoder;
                // The result is posted even when opening failed, so onFutureDone always runs on
                // the main thread, with a null decoder after an IOException.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onFutureDone(new Future<BitmapRegionDecoder>() {
                            @Override
                            public BitmapRegionDecoder get() {
                                return result;
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFutureDone(Future<BitmapRegionDecoder> future) {
        BitmapRegionDecoder decoder = future.get();
        // A file that cannot be opened leaves the image size at 0 and asks for no redraw.
        if (decoder == null) return;
        // If destroy ran before the decoder was ready, it is released here, because destroy found
        // no decoder to recycle.
        if (mDestroyed) {
            decoder.recycle();
            return;
        }
        // The controller gets the size before mDecoder is set, so getImageWidth stays 0 until the
        // controller knows the real size.
        mController.setImageSize(decoder.getWidth(), decoder.getHeight(), getOrientation());
        mDecoder = decoder;
        mListener.reDraw();
    }

    @Override
    public int getImageWidth() {
        return mDecoder == null ? 0 : mDecoder.getWidth();
    }

    @Override
    public int getImageHeight() {
        return mDecoder == null ? 0 : mDecoder.getHeight();
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    /**
     * The image scaled by scaleRatio and centred on viewCenter.
     */
    @Override
    public RectF calLayout(PointF viewCenter, float scaleRatio, Rect bounds) {
        // For a 400x300 image at scale 0.5 centred on (540, 960), the half sizes are 100 and 75,
        // which gives RectF(440, 885, 640, 1035).
        float w = getImageWidth() * scaleRatio / 2f;
        float h = getImageHeight() * scaleRatio / 2f;
        return new RectF(viewCenter.x - w, viewCenter.y - h, viewCenter.x + w, viewCenter.y + h);
    }

    @Override
    public Bitmap getTile(Rect cropRect) {
        BitmapRegionDecoder decoder = mDecoder;
        if (decoder == null || cropRect.isEmpty()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = mSampleSize;
        // destroy() recycles under the same lock, so a frame never decodes from a recycled decoder.
        synchronized (this) {
            return mDestroyed ? null : decoder.decodeRegion(cropRect, options);
        }
    }

    @Override
    public Bitmap getTile(int left, int top, int right, int bottom) {
        return getTile(new Rect(left, top, right, bottom));
    }

    @Override
    public void layout(Rect bounds) {
        RectF image = mController.getBound();
        float scale = mController.getImageScale();
        Rect shown = new Rect();
        image.round(shown);
        // An empty mViewRect, caused by no decoder, a non-positive scale or an image off screen,
        // makes draw return at once.
        if (mDecoder == null || scale <= 0 || !mViewRect.setIntersect(bounds, shown)) {
            mViewRect.setEmpty();
            return;
        }
        // Screen pixels are mapped to image pixels by subtracting the image origin and dividing by
        // the scale. Left and top round down and right and bottom round up, so partly shown edge
        // pixels are included. With image.left = -200 and scale 0.5, screen x 0 maps to image x
        // 400.
        mImageRect.set((int) ((mViewRect.left - image.left) / scale), (int) ((mViewRect.top - image.top) / scale),
                (int) Math.ceil((mViewRect.right - image.left) / scale), (int) Math.ceil((mViewRect.bottom - image.top) / scale));
        // Rounding up can step one pixel past the image, so the rectangle is clamped to the image
        // size.
        mImageRect.intersect(0, 0, getImageWidth(), getImageHeight());
        // The exponent is never below 0, so when zoomed in the sample size is 1. At scale 0.25,
        // 1/scale is 4, whose log2 is exactly 2, so the sample size is 4.
        mSampleSize = 1 << Math.max(0, MathUtil.floorLog2(1f / scale));
    }

    @Override
    public void draw(@NonNull Canvas canvas, Rect bounds) {
        if (mViewRect.isEmpty()) return;
        // The tile is decoded at 1/mSampleSize resolution, and drawBitmap stretches it to fill
        // mViewRect. It is recycled right after, so each frame decodes again.
        Bitmap tile = getTile(mImageRect);
        if (tile != null) {
            canvas.drawBitmap(tile, null, mViewRect, mPaint);
            tile.recycle();
        }
    }

    @Override
    public synchronized void destroy() {
        mDestroyed = true;
        if (mDecoder != null) {
            mDecoder.recycle();
        }
    }
}
