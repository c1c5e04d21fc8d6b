package owl.wallpaper.queruhd;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap in its view, unless the view has been recycled for another asset.
 */
public final class ThumbnailRequest {

	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailRequest(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	public void onBitmapLoaded(BitmapDrawable bitmap) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(bitmap);
			imageView.setTag(null);
		}
	}
}
