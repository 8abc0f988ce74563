/*
 * Stand-in for the Shutterbug image loader's FetchableImageView, which no registry here serves:
 * setImage fetches the image at a URL off the main thread and shows it; no URL shows nothing.
 */
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class FetchableImageView extends ImageView {
	private String url;

	public FetchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike Shutterbug, which caches images, this stub downloads the image again on every call.
	 */
	public void setImage(final String url) {
		this.url = url;
		setImageDrawable(null);
		if (url == null || url.length() == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							// A row reused for another item meanwhile keeps its own image.
							if (url.equals(FetchableImageView.this.url))
								setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Nothing to show.
				}
			}
		}).start();
	}
}
