/*
 * Covers both ends of saving: the editor writing its square as a PNG under external storage and
 * opening Photoshare with that file's URI, and Photoshare displaying a given file and offering it
 * through a send chooser.
 */
package evvetix.textOnPictures;

import static evvetix.textOnPictures.UserActions.pick;
import static evvetix.textOnPictures.UserActions.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	@Test
	public void doneSavesTheSquareAsPngAndOpensTheShareScreen() {
		FirstActivity editor = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Gallery position 5 is checked below against the top-left colour of theam_big4 at the
		// saved picture's centre.
		pick((Gallery) editor.findViewById(R.id.image_gallery), 5);
		tapText(editor.getWindow().getDecorView(), "Done");

		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getData().getPath());
		// The file sits in a TextOnPictures folder of external storage, and the intent's data is
		// its file URI.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "TextOnPictures"), saved.getParentFile());
		assertEquals(Uri.fromFile(saved), share.getData());

		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The PNG must be square and exactly the width of mainlayout, so the save is at the
		// layout's on-screen size.
		int side = editor.findViewById(R.id.mainlayout).getWidth();
		assertEquals(side, png.getWidth());
		assertEquals(side, png.getHeight());
		assertEquals(BitmapFactory.decodeResource(editor.getResources(), R.drawable.theam_big4).getPixel(0, 0),
				png.getPixel(side / 2, side / 2));
	}

	@Test
	public void shareScreenShowsAndSendsThePicture() throws Exception {
		// A blank 20x20 picture is enough, since only a drawable being set is checked.
		File picture = UserActions.writePng(new File(Environment.getExternalStorageDirectory(), "TextOnPictures/a.png"),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		Photoshare screen = Robolectric.buildActivity(Photoshare.class,
				new Intent().setData(Uri.fromFile(picture))).setup().get();
		assertNotNull(((ImageView) screen.findViewById(R.id.share_image)).getDrawable());

		tapText(screen.getWindow().getDecorView(), "Share");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, which must be an image/png
		// send of the same file URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
