/*
 * init configures the shared ImageLoader. The three show methods turn a URL, a file path or a
 * drawable id into a loader URI. Each displays it with options built from the placeholder
 * resource.
 */
package com.eldefen.utils.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/** Shows online, local and drawable pictures through Universal-Image-Loader, with a picture for no image. */
public class ImageDownLoader {

	/** Sets Universal-Image-Loader up once; the application does it at start. */
	public static void init(Context context) {
		// The isInited check lets init run more than once; only the first configuration takes
		// effect.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
		}
	}

	public static void showOnlineImage(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
	}

	public static void showLocationImage(String path, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options(defaultRes));
	}

	public static void showDrawableImage(int resId, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView, options(defaultRes));
	}

	private static DisplayImageOptions options(int defaultRes) {
		// defaultRes shows both for a null or empty URI and for a failed load. Images are cached
		// in memory and on disk and decoded at the view's target size. They use RGB_565, two bytes
		// a pixel with no alpha, and are rotated per their EXIF data.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}
}
