/*
 * Builds on AndromoActivity. Its onCreate lays out photo_detail_main and shows a toolbar with Up
 * enabled. This onCreate then sets the title and asks BitmapLoader for the photo. Up starts the
 * first class in activity_000_classes that can be loaded.
 */
package owl.wallpaper.queruhd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the position passed as "index_position".
 */
public class Gallery97485_Content extends AndromoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery97485_activity_title);

		// A missing extra falls back to 0, the first photo; an index past the array's end throws
		// ArrayIndexOutOfBoundsException.
		int position = getIntent().getIntExtra("index_position", 0);
		String assetPath = "Gallery97485/gallery_0/"
				+ getResources().getStringArray(R.array.Gallery97485_photo_files)[position];

		ImageView photo = findViewById(R.id.photo);
		// The tag names the asset this view waits for; it is cleared once the image is in place,
		// whether the image came from the cache or from the later callback.
		photo.setTag(assetPath);

		BitmapDrawable bitmap = BitmapLoader.getInstance(this).loadBitmap(assetPath,
				new ThumbnailRequest(photo, assetPath));
		if (bitmap != null) {
			photo.setImageDrawable(bitmap);
			photo.setTag(null);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery97485_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_detail_main);
	}
}
