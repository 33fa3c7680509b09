/*
 * Drives the editor screen through its picture gallery, camera, cropper, tab and back paths with
 * Robolectric and native graphics, checking results by reading pixels drawn from the editor's
 * square layout. Picks go through UserActions.pick, started activities are read back from the
 * shadow and their results fed in with receiveResult, and waitFor covers the work the editor
 * finishes off the main thread. Each test gets a fresh editor because JUnit builds a new instance
 * per test.
 */
package evvetix.textOnPictures;

import static evvetix.textOnPictures.UserActions.draw;
import static evvetix.textOnPictures.UserActions.pick;
import static evvetix.textOnPictures.UserActions.tapText;
import static evvetix.textOnPictures.UserActions.touch;
import static evvetix.textOnPictures.UserActions.waitFor;
import static evvetix.textOnPictures.UserActions.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	private final FirstActivity editor = Robolectric.buildActivity(FirstActivity.class).setup().get();

	/**
	 * A 200x100 bitmap whose left half (x below 100) is one colour and right half the other, so
	 * the colour a crop shows tells where it came from.
	 */
	private Bitmap halves(int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		for (int x = 100; x < 200; x++)
			for (int y = 0; y < 100; y++)
				bitmap.setPixel(x, y, right);
		return bitmap;
	}

	/**
	 * Colour at the centre of the square as it is drawn now.
	 */
	private int squareCentre() {
		Bitmap square = draw(editor.findViewById(R.id.mainlayout));
		return square.getPixel(square.getWidth() / 2, square.getHeight() / 2);
	}

	/**
	 * Opens the cropper on the given intent, drags horizontally at mid height from x 10 by dragBy,
	 * taps Done and returns the result after checking RESULT_OK.
	 */
	private Intent runCropper(Intent intent, float dragBy) {
		ImageCropper cropper = Robolectric.buildActivity(ImageCropper.class, intent).setup().get();
		View cropView = cropper.findViewById(R.id.crop_view);
		float y = cropView.getHeight() / 2f;
		touch(cropView, 10, y, 10 + dragBy, y);
		tapText(cropper.getWindow().getDecorView(), "Done");
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		return shadowOf(cropper).getResultIntent();
	}

	/**
	 * Frame position 0 then image position 2: both the centre and the corner at (2, 2) must show
	 * the theme's top-left colour, so no frame colour is left over the edge.
	 */
	@Test
	public void themeFillsTheSquareAndClearsTheFrame() {
		pick((Gallery) editor.findViewById(R.id.frame_ga), 0);
		pick((Gallery) editor.findViewById(R.id.image_gallery), 2);
		int theme = BitmapFactory.decodeResource(editor.getResources(), R.drawable.theam_big1).getPixel(0, 0);
		assertEquals(theme, squareCentre());
		assertEquals(theme, draw(editor.findViewById(R.id.mainlayout)).getPixel(2, 2));
	}

	/**
	 * Gallery position 0 asks for content with request code 291; the editor shows a progress
	 * dialog, copies the file off the main thread to another PNG at its full 200 width, then opens
	 * the cropper on the copy. A zero drag keeps the square on the red left half.
	 */
	@Test
	public void pickedPictureIsCopiedCroppedAndShown() throws Exception {
		File picture = writePng(new File(editor.getCacheDir(), "phone/photo.png"), halves(Color.RED, Color.BLUE));
		pick((Gallery) editor.findViewById(R.id.image_gallery), 0);
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals(291, request.requestCode);

		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ImageCropper.class.getName(), crop.intent.getComponent().getClassName());
		String copy = crop.intent.getStringExtra("imagePath");
		assertTrue(copy.endsWith(".png") && !copy.equals(picture.getPath()));
		assertEquals(200, BitmapFactory.decodeFile(copy).getWidth());

		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, runCropper(crop.intent, 0));
		assertEquals(Color.RED, squareCentre());
	}

	/**
	 * The result reaches a recreated editor directly through onActivityResult, and it must still
	 * start the cropper and leave no progress dialog showing.
	 */
	@Test
	public void pickStillWorksAfterTheEditorIsRecreated() throws Exception {
		File picture = writePng(new File(editor.getCacheDir(), "phone/photo.png"), halves(Color.RED, Color.BLUE));
		ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
		pick((Gallery) controller.get().findViewById(R.id.image_gallery), 0);
		IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		FirstActivity recreated = controller.recreate().get();

		recreated.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> shadowOf(recreated).peekNextStartedActivityForResult() != null);
		assertEquals(ImageCropper.class.getName(),
				shadowOf(recreated).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * An OK result with no intent must show the not-found toast and close the progress dialog
	 * rather than leave it up.
	 */
	@Test
	public void pickerResultWithoutAPictureClosesTheProgress() {
		pick((Gallery) editor.findViewById(R.id.image_gallery), 0);
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("image path not found.."));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Two picks before any result must start only one request.
	 */
	@Test
	public void aDoubleTapStartsOnlyOnePick() {
		pick((Gallery) editor.findViewById(R.id.image_gallery), 0);
		pick((Gallery) editor.findViewById(R.id.image_gallery), 0);
		assertEquals(291, shadowOf(editor).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}

	/**
	 * The file holds valid PNG bytes, so only its .gif name separates it from the accepted case;
	 * the refusal arrives as a toast and no cropper starts.
	 */
	@Test
	public void pickedGifIsRefused() throws Exception {
		File gif = new File(editor.getCacheDir(), "anim.gif");
		writePng(gif, halves(Color.RED, Color.BLUE));
		pick((Gallery) editor.findViewById(R.id.image_gallery), 0);
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("image path not found..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}

	/** The phone's media store, which a camera intent asks to scan its output file; it hands back the file. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers a call by returning a file URI for the path argument under EXTRA_STREAM; the
		 * other operations are empty stubs.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Gallery position 1 starts an image capture whose output file sits directly in external
	 * storage; the test writes that file itself as a camera would and returns null data, so the
	 * editor must open the cropper on the EXTRA_OUTPUT path it chose.
	 */
	@Test
	public void cameraShotGoesToTheCropper() throws Exception {
		// The provider is registered under the media store's authority before the pick, so the
		// editor's calls there reach MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		pick((Gallery) editor.findViewById(R.id.image_gallery), 1);
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), new File(output.getPath()).getParent());

		writePng(new File(output.getPath()), halves(Color.RED, Color.BLUE));
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ImageCropper.class.getName(), crop.getComponent().getClassName());
		assertEquals(output.getPath(), crop.getStringExtra("imagePath"));
	}

	/**
	 * Dragging by 1000 is clamped at the right edge, so the 100x100 crop, the picture's shorter
	 * side, lies wholly on the blue half and both corners are blue.
	 */
	@Test
	public void cropperReturnsTheSquareTheUserDraggedTo() throws Exception {
		File picture = writePng(new File(editor.getCacheDir(), "wide.png"), halves(Color.RED, Color.BLUE));
		Intent result = runCropper(new Intent().putExtra("imagePath", picture.getPath()), 1000);
		Bitmap crop = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		assertEquals(Color.BLUE, crop.getPixel(0, 0));
		assertEquals(Color.BLUE, crop.getPixel(99, 99));
	}

	/**
	 * Each tab tapped by its label must show its own gallery layout and leave the other two not
	 * visible.
	 */
	@Test
	public void tabsShowTheirGalleryAndHideTheOthers() {
		View images = editor.findViewById(R.id.imagegallery_lay), frames = editor.findViewById(R.id.framegallery_lay),
				stickers = editor.findViewById(R.id.stickersgallery_lay), root = editor.getWindow().getDecorView();
		tapText(root, "Frames");
		assertEquals(View.VISIBLE, frames.getVisibility());
		assertTrue(images.getVisibility() != View.VISIBLE && stickers.getVisibility() != View.VISIBLE);
		tapText(root, "Stickers");
		assertEquals(View.VISIBLE, stickers.getVisibility());
		assertTrue(images.getVisibility() != View.VISIBLE && frames.getVisibility() != View.VISIBLE);
		tapText(root, "Images");
		assertEquals(View.VISIBLE, images.getVisibility());
		assertTrue(frames.getVisibility() != View.VISIBLE && stickers.getVisibility() != View.VISIBLE);
	}

	/**
	 * A second editor checks the back key because the first is already finishing after the Back
	 * button.
	 */
	@Test
	public void backButtonAndBackKeyCloseTheEditor() {
		tapText(editor.getWindow().getDecorView(), "Back");
		assertTrue(editor.isFinishing());

		FirstActivity other = Robolectric.buildActivity(FirstActivity.class).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}
