/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/** Loads images: decodes the one that the Uri names, through the ContentResolver. */
public final class ImageManager {
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context.getApplicationContext());
	}

	/** The listener gets a BitmapDrawable on the main thread, or null when it can't decode one. */
	public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
		new Handler(context.getMainLooper()).post(() -> {
			Drawable drawable = null;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					drawable = new BitmapDrawable(context.getResources(), bitmap);
				}
			} catch (IOException | RuntimeException e) {
				// nothing to decode
			}
			listener.onImageLoaded(uri, drawable, true);
		});
	}
}
