/*
 * Shows a grid of thumbnails of bundled image assets, opens a detail screen on tap, and offers a
 * long-press menu to set a photo as wallpaper or share it. onCreate sizes the grid columns from
 * the display and attaches PhotoAdapter, whose ThumbnailHolder sends taps to openPhotoDetail and
 * builds a context menu where the group id carries the action and the item id carries the
 * position. onContextItemSelected checks the storage write permission before setting a wallpaper,
 * saving the position in pendingPosition for onRequestPermissionsResult. A wallpaper is set either
 * by copying the asset to the public pictures folder and passing a media-store Uri to a chooser,
 * or by streaming the asset straight to WallpaperManager. wallpaperPending links that request to
 * the receiver that confirms the change.
 */
package owl.wallpaper.queruhd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery97485 extends AndromoActivity implements OnPhotoClickListener {

	protected RecyclerView  recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter  adapter;
	
	/**
	 * Read once when the class loads. When false, the wallpaper menu entry is not offered and both
	 * wallpaper paths return at once.
	 */
	private static boolean allowWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private static boolean allowShare     = true;

	/**
	 * Shared by all instances; only isParentReachable uses it, to test whether the material style
	 * is enabled.
	 */
	private static AndromoActivity.StyleHelper helper = new AndromoActivity.StyleHelper();

	/**
	 * -1 means not loaded yet; onCreate fills it from ConfigLoader only while it still holds -1.
	 */
	int configId = -1;

	private int lastIndex = -1;

	// SetWallpaper.
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

	/**
	 * Set in onCreate; the final value is both the grid column width and the square thumbnail
	 * edge, in pixels.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;

	/**
	 * 0 selects a vertical list and 1 a spaced grid; any other value falls back to the list.
	 */
	private int layoutMode = 1;


	/** Context menu support */
	private static final int CONTEXT_MENU_ITEM_FIRST = 0;
	/**
	 * These values become menu group ids, so onContextItemSelected can tell the actions apart; the
	 * item id holds the adapter position instead.
	 */
	private static final int CONTEXT_MENU_ITEM_USE_AS = 1;
	private static final int CONTEXT_MENU_ITEM_SEEK = 2;
	private static final int CONTEXT_MENU_ITEM_SHARE = 3;

	// Save last context
	int permissionRequestCode;
	/**
	 * Holds the position chosen in the menu while the storage permission request is pending, so
	 * onRequestPermissionsResult can finish the job.
	 */
	private int pendingPosition;

	/**
	 * Copies the asset to the public pictures directory and returns its file Uri.
	 * @param index Offset into the string array.
	 */
	private Uri prepareWallpaperUri(final int index, final boolean external) {

		// Fetch resource.
		Uri imageUri = null;

		// An empty path means the array entry was empty; then nothing is copied and null is
		// returned.
		String assetName = getAssetPath(index);

		if (assetName != "") {
			Uri assetUri = Uri.parse(assetName);

			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, for example "sunset.png" gives ".png".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));

				// In external mode the copy is named "wallpaper" with the asset's extension, so
				// repeated copies become wallpaper.png, wallpaper1.png and so on; otherwise the
				// asset's own name is kept.
				if (external) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					fileExtension = ".jpg";
				}

				File targetDirectory;

				// Devices older than Froyo lack getExternalStoragePublicDirectory, so the Pictures
				// path is assembled by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Owl Wallpaper");
				} else {
					targetDirectory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Owl Wallpaper");
				}

				if (!targetDirectory.exists()) {
					// The mkdirs result is not checked; if the folder cannot be made, the copy
					// below throws and the catch handles it.
					targetDirectory.mkdirs();
				}

				String filePath = targetDirectory.getAbsolutePath();

				if (filePath != null) {
					// Build the file name.
					filePath = buildUniqueFileUrl(filePath, fileName, fileExtension);
				}

				File assetFile = null;

				if (filePath != null) {
					imageUri = Uri.parse(filePath);
					if (imageUri != null) {
						assetFile = new File(imageUri.getPath());
					}
				}

				if (assetFile != null) {

					try {

						// openFd works only for assets stored uncompressed in the APK. Otherwise
						// it throws; the catch below removes any partial copy and tells the user.
						copyAsset (getResources().getAssets().openFd (assetName), assetFile);

						// Asking the media scanner to index the new file lets galleries show it
						// and helps findMediaUri find a media-store row for it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								imageUri));

					} catch (IOException io) {
						io.printStackTrace();
						// Removes any partial copy, but imageUri is still returned to the caller.
						assetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			}
		}

		return imageUri;
	}

	/**
	 * Find a suitable Uri for a default file.
	 */
	private static Uri findMediaUri (final Context context, final File file) {
		Uri result = null;
		String filePath = file.getAbsolutePath();

		// Looks up the images table by its DATA column, which holds absolute paths; a hit gives a
		// Uri ending in the row id, such as .../images/media/42.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {

			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));

			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

		} else if (file.exists()) {
			// filePath is an image file

			ContentValues values = new ContentValues();

			// When no row exists yet, for example because the scanner has not finished, a row
			// holding only the path is inserted so a content Uri is still available.
			values.put(MediaStore.Images.Media.DATA, filePath);

			result = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		// The cursor is closed after either branch. Without a matching row and without the file,
		// the result stays null.
		if (cursor != null) {
			cursor.close();
		}

		 return result;
	}

	/**
	 * Builds a file Url in the given directory that does not collide with an existing file.
	 */
	private static String buildUniqueFileUrl (final String urlBase, final String baseFileName, final String fileExtension) {
		String url = baseFileName + fileExtension;

		File file = new File(urlBase, url);
		int number = 0;

		while (file.exists()) {
			url = baseFileName + ++number + fileExtension;
			file = new File(urlBase, url);
		}

		return "file://" + urlBase + File.separator + url;
	}

	/**
	 * Copies an asset to a local file.
	 * @throws IOException
	 */
	private static void copyAsset (final AssetFileDescriptor fd, final File file) throws IOException {
		InputStream in=null;
		OutputStream out=null;

		// We need to copy the data from the APK file to the SDCARD.
		try {
			byte[] buf=new byte[8192];
			int len;
			in=new BufferedInputStream(fd.createInputStream());
			out=new BufferedOutputStream(new FileOutputStream(file));

			// read returns -1 only at end of stream, so a zero-length read writes nothing and the
			// loop continues.
			while ((len=in.read(buf))>=0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing out flushes the buffered bytes to the file. A close failure is rethrown, so
			// the caller sees it like a copy failure and deletes the file.
			try {
				if (in!=null){
					in.close();
				}
				if (out!=null)  {
					out.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	/**
	 * Returns a path to the given asset, or an empty string if one does not exist.
	 */
	private String getAssetPath(final int index) {

		// Grid positions index this full-size list, while the adapter builds the grid from a
		// separate thumbnail list. The two arrays are therefore expected to line up entry for
		// entry.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery97485_photo_files);
		String fileName = photoFiles[index];
		String assetPath = "";

		if (fileName != "") {
			// Paths are relative to the assets root, for example "a.jpg" becomes
			// "Gallery97485/gallery_0/a.jpg".
			assetPath = "Gallery97485/gallery_0/" + fileName;
		}

		return assetPath;
	}

	/**
	 *  Sets the wallpaper (by streaming the real resource).
	 */
	private void setWallpaper (int index) {

		if (!allowWallpaper) {
			// App doesn't support this.
			return;
		}

		// On Gingerbread and later, or whenever FallbackHelper asks for it, the chooser path is
		// always taken; the direct stream below is reached only on older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackHelper.useChooser()) {
			setAsWallpaperViaChooser(index);
			return;
		}

		String assetName = getAssetPath(index);

		if (assetName != "") {

			try {
				// Set before setStream so the wallpaper-changed broadcast this causes finds it
				// true and shows the success message.
				wallpaperPending = true;
				InputStream stream = getResources().getAssets().open(assetName);

				try {
					WallpaperManager.getInstance(Gallery97485.this).setStream(stream);
				} finally {
					stream.close();
				}
				// The returned title is discarded.
				getActivityTitleForAnalytics();

			} catch (IOException e) {
				// Reset on failure so an unrelated wallpaper change later does not trigger the
				// success toast.
				wallpaperPending = false;
				Toast.makeText(Gallery97485.this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Get wallpaper via Intent to external wallpaper picker.
	 * @param index URI index.
	 */
	private void setAsWallpaperViaChooser (final int index) {

		if (!allowWallpaper) {
			return;
		}

		String assetName = getAssetPath(index);
		Uri fileUri = null;

		if (assetName != "") {

			// Get local resource for file.

			fileUri = prepareWallpaperUri (index, allowWallpaper);

			// Pass as data to wallpaper chooser.
			File file = new File(fileUri.getPath());
			// The intent is given a media-store content Uri, not the file path; without one,
			// nothing is launched.
			Uri mediaUri = findMediaUri (this, file);

			if (mediaUri != null) {
				// ACTION_ATTACH_DATA is the system "set as" action. The "mimeType" extra repeats
				// the type for receivers that read it from extras.
				Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
				attach.setDataAndType(mediaUri,
						"image/*");
				attach.putExtra("mimeType", "image/*");
				attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(attach,
						getString(R.string.set_as_chooser_title));
				// The chooser is started with NEW_TASK, so the chosen app opens in its own task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException e) {
					// When no app handles the action, a FallbackHelper alternative is tried first.
					// Otherwise the asset is streamed straight to WallpaperManager, as in
					// setWallpaper.
					if (FallbackHelper.hasAlternative()) {
						FallbackHelper.openAlternative(Gallery97485.this);
					} else {
						// Set the wallpaper directly from the asset stream.
						try {
							if (assetName != "") {
								try {
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(assetName);

									try {
										WallpaperManager.getInstance(Gallery97485.this).setStream(stream);
									} finally {
										stream.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException io) {
									wallpaperPending = false;
									Toast.makeText(Gallery97485.this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (java.lang.NullPointerException npe) {
							// Ignored.
						}
					}
				}

			}
		}
	}

	/**
	 * Shows a confirmation once a wallpaper set by this activity has been applied.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {

		/**
		 * This fires for every wallpaper change on the device. The pending flag limits the toast
		 * to changes this activity started, and clearing it stops repeats.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	// PhotoAdapter.

	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private OnPhotoClickListener clickListener;
		private int thumbnailSize;
		private BitmapLoader bitmapLoader = null;
		/**
		 * Thumbnail list; its length is the item count. Positions must match the full-size list
		 * that getAssetPath reads.
		 */
		int photoFilesArrayId = R.array.Gallery97485_photo_index_files;
		Resources resources;
		String [] photoFiles;

		public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			// One shared loader instance serves every bind.
			bitmapLoader = BitmapLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbnailSize = size;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

			if (thumbHolder != null) {
				if (thumbHolder.thumbnail != null) {
					// Built the same way as getAssetPath, but there is no check for empty entries
					// here.
					String assetPath = "Gallery97485/gallery_0/" + photoFiles[position];
					ThumbnailRequest thumbRequest = new ThumbnailRequest(thumbHolder.thumbnail, assetPath);

					// The tag records which asset the view is waiting for. It is cleared when
					// loadBitmap returns a drawable at once; otherwise it keeps the path and the
					// request object holds the view and path.
					thumbHolder.thumbnail.setTag(assetPath);

					BitmapDrawable bitmap = bitmapLoader.loadBitmap(assetPath, thumbRequest);
					if (bitmap != null) {
						thumbHolder.thumbnail.setImageDrawable(bitmap);
						thumbHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		/**
		 * Holds a grid thumbnail and handles its click and context menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			/**
			 * Constructor.
			 */
			public ThumbnailHolder(View itemView, int thumbnailWidth, OnPhotoClickListener clickListener) {
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				// A context menu is attached only when at least one of its actions is enabled.
				if (allowWallpaper || allowShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square thumbnails sized to the column width that onCreate computed.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can be NO_POSITION (-1) while an item is being changed;
					// the value is passed on unchanged.
					listener.openPhotoDetail(getAdapterPosition());
				}
			}

			/**
			 * Context Menu.
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (allowWallpaper) {
					// Group id = action and item id = position, both with order 0, so
					// onContextItemSelected can decode them.
					menu.add(CONTEXT_MENU_ITEM_USE_AS, position, CONTEXT_MENU_ITEM_FIRST,
							R.string.photo_context_menu_wallpaper);
				}

				if (allowShare) {
					menu.add(CONTEXT_MENU_ITEM_SHARE, position, CONTEXT_MENU_ITEM_FIRST,
							R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
		}
	}

	/**
	 * Opens the detail activity for the given photo.
	 */
	@Override
	public final void openPhotoDetail(int position) {
		try {
			// The detail class is loaded by name at runtime. If it is absent, the exception is
			// swallowed and the tap does nothing.
			Class<?> cls = Class.forName("owl.wallpaper.queruhd.Gallery97485_Content");
			Intent intent = new Intent(this, cls);
			// With CLEAR_TOP, an existing detail activity in the back stack is brought forward and
			// any activities above it are finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads the tapped grid position from this extra.
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 *
	 * @return the activity title.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery97485_activity_title);
	}

	/**
	 *
	 * @return the activity type.
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 *
	 * @return Whether this activity takes over the window color.
	 */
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
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Up navigation to the parent is offered only when the material style is enabled.
		return helper.isStyleEnabled(this, "material");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}	

	@Override
	/**
	 * OnCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)
	 */
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position set in onCreateContextMenu. NO_POSITION is handed
		// to the superclass.
		int position = item.getItemId();
		boolean handled = true;

		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		int category = item.getGroupId();

		switch (category) {
			case CONTEXT_MENU_ITEM_USE_AS: {
				if (allowWallpaper) {
					int SET_AS_REQUEST = 2;
					// Request code 2 is stored so the rationale dialog can reuse it. The position
					// is kept until the permission result arrives.
					permissionRequestCode = SET_AS_REQUEST;
					pendingPosition = position;

					if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.

							final DialogInterface.OnClickListener wpListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog,
														  final int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											// Only the positive button requests the permission;
											// cancel just closes the dialog and sets nothing.
											ActivityCompat.requestPermissions(Gallery97485.this,
													new String[] {
													Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);

											break;
									}
								}
							};

							// Get the dialog.

							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(R.string.file_save_permission_request)
									.setPositiveButton(android.R.string.ok, wpListener)
									.setNegativeButton(android.R.string.cancel, wpListener)
									.create()
									.show();

						} else {

							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									SET_AS_REQUEST);

							// SET_AS_REQUEST is an
							// app-defined int constant. The callback method gets
							// the
							// result of the request.
						}
					} else {
						// The permission is already held, so the wallpaper is set at once without
						// waiting for a callback.
						setWallpaper(position);
					}
				}
			}
				break;
			// No menu entry uses this group, so it is reported as handled without doing anything.
			case CONTEXT_MENU_ITEM_SEEK: {
				break;
			}
			case CONTEXT_MENU_ITEM_SHARE: {

				Intent chooser = null;

				if (allowShare) {
							/* Android share action. */
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// The type is always image/jpeg, whatever the asset's extension.
					shareIntent.setType("image/jpeg");

					String assetName = getAssetPath(position);

					if (assetName != "") {
						// The stream Uri names the asset inside a content provider, for example
						// ending in Gallery97485/gallery_0/a.jpg. This branch neither copies a
						// file nor checks the storage permission.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
								"content://owl.wallpaper.queruhd.provider.FileAssetProvider/" + assetName));
						chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
				}

				if (chooser != null) {
					startActivity(chooser);
				}
			}
			break;
			default:
				handled = super.onContextItemSelected(item);
		}

        return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the UI is built; onDestroy unregisters it.
		registerReceiver(wallpaperReceiver, filter);

		if (configId == -1) {
			configId = ConfigLoader.loadConfigId(this);
		}

		setToolbarTitle(R.string.Gallery97485_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Example for a 1080x1920 display: min(360, 640) gives 360, 1080/360 gives exactly 3
			// columns, and the width stays 360. For 1920x1080: min(640, 360) gives 360, and
			// 1920/360 is 5.33, so the count starts at 5.
			columnWidth = (Math.min(display.getWidth() / 3, display.getHeight() / 3));

			columnCount = (display.getWidth() / columnWidth);
			// Rounds a fractional column count up; in the landscape example 5 becomes 6.
			if (columnCount < (double) display.getWidth() / columnWidth)
				columnCount++;

			// Spreads the leftover space so the columns fill the width: 1920/6 gives 320 pixels
			// each.
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);
			// The final column width becomes the thumbnail size for every holder.
			adapter = new PhotoAdapter(this, columnWidth, this);

			if (layoutMode == 1) {
				// Spacing of 4.0F is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);

		}

		// Ad.

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// An ad is loaded here and again in onDelayedAdLoad.
		AdHelper.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Ad related hook.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Must equal the code 2 used in onContextItemSelected.
		final int SET_AS_REQUEST = 2;
		switch (requestCode) {
			case SET_AS_REQUEST: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position saved before the request. If the user denied, nothing
					// happens.
					setWallpaper(pendingPosition);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults); // extra catch-all
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}	
}
