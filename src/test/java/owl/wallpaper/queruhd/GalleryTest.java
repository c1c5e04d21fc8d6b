/*
 * Robolectric tests that start the real launcher activity through the manifest's launch intent.
 * They check the thumbnails and ad on start, a tap to the detail screen and Up back, and
 * set-as-wallpaper through a MediaStore copy. They also cover the permission prompt, setting the
 * wallpaper directly when no chooser can start, and sharing through FileAssetProvider. Helpers
 * wrap the shared steps: launch builds the activity, shown waits for async loads, choose picks a
 * context menu entry, chosen unwraps the chooser intent, assertCopied checks the saved file.
 * Native graphics lets sameAs compare decoded bitmaps pixel for pixel.
 */
package owl.wallpaper.queruhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Gallery97485 launch() {
		// Going through the launcher intent also checks that the manifest names Gallery97485 as
		// the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Gallery97485.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the toolbar and the
		// laid-out grid exist on return.
		return Robolectric.buildActivity(Gallery97485.class, launch).setup().get();
	}

	/** Lets the loader's thread decode and the main thread put the bitmap in place. */
	private static Bitmap shown(ImageView view) throws InterruptedException {
		// Polls up to 200 times, 10 ms apart, about 2 seconds. The sleep gives BitmapLoader's
		// worker time to decode, and idle() runs the posted callback that sets the drawable. If
		// the drawable is still null, getBitmap throws a NullPointerException and the test fails.
		for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private byte[] asset(int position) throws Exception {
		InputStream in = app.getAssets().open("Gallery97485/gallery_0/"
				+ app.getResources().getStringArray(R.array.Gallery97485_photo_files)[position]);
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	private Bitmap photo(int position) throws Exception {
		byte[] bytes = asset(position);
		// Decoding the raw bytes separately gives the reference bitmap that sameAs compares with
		// what the app displays.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static View cell(Gallery97485 activity, int position) {
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// findViewHolderForAdapterPosition returns null for an item that isn't laid out, so these
		// helpers only work on positions visible in the grid.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Long-presses the cell and takes the context menu entry with that title. */
	private static void choose(Gallery97485 activity, int position, int title) {
		cell(activity, position).performLongClick();
		// The long press is expected to show a framework AlertDialog with a list, unlike the
		// support AlertDialog of the permission prompt.
		ListView entries = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < entries.getCount(); i++) {
			// Entries are matched by their visible text, so the helper does not depend on the
			// order of the menu.
			if (activity.getString(title).equals(entries.getItemAtPosition(i).toString())) {
				shadowOf(entries).performItemClick(i);
				// Runs the work the click posts before the caller looks for started activities.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + activity.getString(title));
	}

	private static Intent chosen(Gallery97485 activity, String action) {
		// Each call takes one intent off the shadow's queue of started activities, so two calls
		// check two successive launches.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real target travels inside the chooser as EXTRA_INTENT.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	/** The copy in Pictures/Owl Wallpaper/, registered in MediaStore, that the chooser was given. */
	private void assertCopied(Intent attach, String name, byte[] asset) throws Exception {
		// Authority "media" means the Uri came from MediaStore, not from FileAssetProvider.
		assertEquals("media", attach.getData().getAuthority());
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Owl Wallpaper/" + name);
		// Byte-for-byte equality: the copy must be the asset as stored, not re-encoded.
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		// Only the latest insert is checked; its DATA column must be the copy's absolute path.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		assertEquals(copy.getAbsolutePath(),
				inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void startShowsTheGridOfThumbnailsAndTheAd() throws Exception {
		Gallery97485 activity = launch();
		String[] photos = app.getResources().getStringArray(R.array.Gallery97485_photo_index_files);
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

		assertEquals(activity.getString(R.string.Gallery97485_activity_title),
				activity.getSupportActionBar().getTitle());
		// The grid's children are only laid-out cells, so this holds only while every photo in the
		// index list fits on screen.
		assertEquals(photos.length, grid.getChildCount());
		for (int i = 0; i < photos.length; i++) {
			// Each thumbnail must equal the full photo file at that position, decoded separately;
			// photos is used only for its length.
			assertTrue(photo(i).sameAs(shown((ImageView) cell(activity, i).findViewById(R.id.thumbnail))));
		}
		// Exactly one child: AdHelper clears the layout before adding its banner.
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());

		// The gallery is not parent-reachable: no up, and home does nothing.
		assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// The base onOptionsItemSelected starts a parent only when isParentReachable is true, so
		// here nothing must be started.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void recycledThumbnailKeepsTheAssetItWaitsFor() throws Exception {
		ImageView view = new ImageView(app);
		// The view now waits for photo_02 when a late result for photo_01 arrives; the request
		// must drop it and leave the tag for the pending load.
		view.setTag("Gallery97485/gallery_0/photo_02.jpg");
		new ThumbnailRequest(view, "Gallery97485/gallery_0/photo_01.jpg")
				.onBitmapLoaded(new BitmapDrawable(app.getResources(), photo(0)));
		assertNull(view.getDrawable());
		assertEquals("Gallery97485/gallery_0/photo_02.jpg", view.getTag());
	}

	@Test
	public void tapOpensThePhotoAndUpReturnsToTheGallery() throws Exception {
		Gallery97485 activity = launch();
		cell(activity, 2).performClick();

		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery97485_Content.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("index_position", -1));

		// Built from the very intent the tap sent, so index_position is the one the gallery chose.
		Gallery97485_Content detail = Robolectric.buildActivity(Gallery97485_Content.class, open).setup().get();
		assertTrue(photo(2).sameAs(shown((ImageView) detail.findViewById(R.id.photo))));

		// Up must start the gallery with CLEAR_TOP and finish the detail screen.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(detail).getNextStartedActivity();
		assertEquals(Gallery97485.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
		// Granting the permission up front skips the rationale dialog.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery97485 activity = launch();

		choose(activity, 1, R.string.photo_context_menu_wallpaper);
		// ATTACH_DATA is the set-as action; its data Uri points at the MediaStore copy.
		Intent first = chosen(activity, Intent.ACTION_ATTACH_DATA);
		assertCopied(first, "wallpaper.jpg", asset(1));

		// A second set-as of the same photo must not overwrite the first copy: it is saved as
		// wallpaper1.jpg and gets a different Uri.
		choose(activity, 1, R.string.photo_context_menu_wallpaper);
		Intent second = chosen(activity, Intent.ACTION_ATTACH_DATA);
		assertCopied(second, "wallpaper1.jpg", asset(1));
		assertFalse(first.getData().equals(second.getData()));
	}

	@Test
	public void wallpaperAsksForPermissionThenSetsThePressedPhoto() throws Exception {
		// Permission not granted and a rationale requested, so choosing wallpaper first shows an
		// explanation dialog.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery97485 activity = launch();

		choose(activity, 3, R.string.photo_context_menu_wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button leads to the permission request, recorded with request code 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Takes the permission screen off the queue so that chosen later sees the chooser.
		shadowOf(activity).getNextStartedActivity(); // the system's permission screen

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Replays the system's answer by hand. The copy must hold asset 3, so the activity has to
		// remember the pressed position across the request.
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertCopied(chosen(activity, Intent.ACTION_ATTACH_DATA), "wallpaper.jpg", asset(3));
	}

	@Test
	public void wallpaperWithoutChooserIsSetDirectlyAndToastedOnce() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that no activity resolves throws, so the
		// chooser can't start and the test expects the wallpaper to be set directly.
		shadowOf(app).checkActivities(true);
		Gallery97485 activity = launch();

		choose(activity, 0, R.string.photo_context_menu_wallpaper);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(photo(0).sameAs(wallpaper));

		// Two change broadcasts, yet exactly one toast must appear; idle() delivers both.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheProvidersUriOfThePhoto() throws Exception {
		// No storage permission is granted here: sharing sends the provider's Uri rather than a
		// copy.
		Gallery97485 activity = launch();

		choose(activity, 3, R.string.photo_context_menu_share);
		Uri stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
		// Position 3 is photo_04.jpg: positions count from 0, the file names from 1.
		assertEquals("content://owl.wallpaper.queruhd.provider.FileAssetProvider/Gallery97485/gallery_0/photo_04.jpg",
				stream.toString());
		// The resolver opens the stream through FileAssetProvider.openAssetFile, so this proves
		// the Uri maps back to the right asset.
		InputStream in = app.getContentResolver().openInputStream(stream);
		assertArrayEquals(asset(3), in.readAllBytes());
		in.close();
	}
}
