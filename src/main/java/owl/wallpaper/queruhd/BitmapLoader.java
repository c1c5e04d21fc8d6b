/*
 * Decodes asset images on one background thread and caches them by asset path in a single
 * process-wide instance. A cached path is returned at once. Otherwise loadBitmap queues a decode
 * and returns null. Later, on the main thread, the result is stored and handed to the
 * ThumbnailRequest, which decides whether its view still wants it.
 */
package owl.wallpaper.queruhd;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes assets off the main thread and keeps them, one loader per process.
 */
public final class BitmapLoader {

	private static BitmapLoader instance = null;

	private final Context context;
	private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
	/**
	 * One worker thread, so decodes run one at a time in the order they were requested.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BitmapLoader(Context context) {
		this.context = context;
	}

	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the shared instance from holding on to
			// whichever activity asked first; later callers' contexts are ignored.
			instance = new BitmapLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return the cached drawable, or null while the asset is decoded for the request.
	 */
	public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailRequest request) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapDrawable decoded = null;
				try {
					InputStream in = context.getAssets().open(assetPath);
					decoded = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				final BitmapDrawable bitmap = decoded;
				// The cache is written only here, on the main thread. A failed decode leaves no
				// entry and runs no callback, so a later call for the same path tries again.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							cache.put(assetPath, bitmap);
							request.onBitmapLoaded(bitmap);
						}
					}
				});
			}
		});
		return null;
	}
}
