package pelnonex.isymphonyz.golfchannelthailandhd.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images off the UI thread. A row's image view carries its URL as its tag, so a bitmap
 * that arrives after the row was recycled for another URL is not shown.
 */
public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Activity activity) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = Utils.getBitmapFromURL(url);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
