/*
 * Loads remote images into ImageView widgets through Glide, either as they are or cropped to a
 * circle. The shorter overloads of each display method fill in the default holder drawable and
 * showDefault=true, then hand off to the four-argument form. A null or empty URL never starts a
 * request and at most sets the holder drawable. Every request shows a loading image first, then
 * the result or an error image through PlaceTarget, which decides which failures replace the
 * loading image.
 */
package com.meltavio.freelance.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meltavio.freelance.R;
import com.meltavio.tool.BitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class GlideTool {
	public static void displayImage(ImageView imageView, String imgUrl) {
		displayImage(imageView, imgUrl, R.drawable.ic_img_default, true);
	}

	public static void displayImage(ImageView imageView, String imgUrl, @DrawableRes int drawableHolder) {
		displayImage(imageView, imgUrl, drawableHolder, true);
	}

	public static void displayImage(ImageView imageView, String imgUrl, boolean showDefault) {
		displayImage(imageView, imgUrl, R.drawable.ic_img_default, showDefault);
	}

	public static void displayImage(ImageView imageView, String imgUrl, @DrawableRes int drawableHolder, boolean showDefault) {
		// With an empty URL and showDefault false, nothing is set or cleared, so the view keeps
		// whatever it showed before.
		if (TextUtils.isEmpty(imgUrl)) {
			if (showDefault) {
				imageView.setImageResource(drawableHolder);
			}
			return;
		}
		Context context = imageView.getContext();
		RequestManager requestManager = Glide.with(context);
		requestManager.load(imgUrl)
				.placeholder(R.mipmap.ic_image_loading)
				.error(R.mipmap.ic_image_error)
				.into(new PlaceTarget(imageView));
	}

	public static void displayCircleImage(ImageView imageView, String imgUrl) {
		displayCircleImage(imageView, imgUrl, R.drawable.ic_img_default);
	}

	public static void displayCircleImage(ImageView imageView, String imgUrl, @DrawableRes int drawableHolder) {
		displayCircleImage(imageView, imgUrl, drawableHolder, true);
	}

	public static void displayCircleImage(ImageView imageView, String imgUrl, boolean showDefault) {
		displayCircleImage(imageView, imgUrl, R.drawable.ic_img_default, showDefault);
	}

	public static void displayCircleImage(ImageView imageView, String imgUrl, @DrawableRes int drawableHolder, boolean showDefault) {
		if (TextUtils.isEmpty(imgUrl)) {
			if (showDefault) {
				imageView.setImageResource(drawableHolder);
			}
			return;
		}
		Context context = imageView.getContext();
		RequestManager requestManager = Glide.with(context);
		requestManager.load(imgUrl)
				.placeholder(R.mipmap.ic_image_loading)
				.error(R.mipmap.ic_image_error)
				.transform(new CircleTransform(context))
				.into(new PlaceTarget(imageView));
	}

	/**
	 * View target that shows Glide's results in the ImageView; it changes only how failures are
	 * handled.
	 */
	private static class PlaceTarget extends GlideDrawableImageViewTarget {

		public PlaceTarget(ImageView view) {
			super(view);
		}

		public PlaceTarget(ImageView view, int maxLoopCount) {
			super(view, maxLoopCount);
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			// Failures with no exception or message, or whose message starts with "Request failed ",
			// show the error image. Any other failure leaves the loading image in place.
			if (e == null || e.getMessage() == null || e.getMessage().startsWith("Request failed ")) {
				super.onLoadFailed(e, errorDrawable);
			}
		}
	}

	/**
	 * Asks the pool for a square ARGB_8888 bitmap whose side is the source's shorter edge (a
	 * 300x200 source gives 200x200). BitmapUtils.transCircleBitmap then produces the circle and
	 * may use or ignore that pooled bitmap.
	 */
	private static class CircleTransform extends BitmapTransformation {
		public CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// A null input returns null before the pool is touched.
			if (toTransform == null) {
				return null;
			}
			int width = toTransform.getWidth();
			int height = toTransform.getHeight();
			int size = Math.min(width, height);

			Bitmap toReuse = pool.get(size, size, Bitmap.Config.ARGB_8888);
			Bitmap circleBitmap = BitmapUtils.transCircleBitmap(toReuse, toTransform);

			// Hand the unused pooled bitmap back, or free it if the pool is full
			if (toReuse != null && toReuse != circleBitmap) {
				boolean isSaveCache = pool.put(toReuse);
				if (!isSaveCache) {
					toReuse.recycle();
				}
			}

			return circleBitmap;
		}

		/**
		 * The id is the class name, so all CircleTransform instances share one cache key and reuse
		 * each other's cached results.
		 */
		public String getId() {
			return getClass().getName();
		}
	}
}
