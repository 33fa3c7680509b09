/*
 * Sets share_image from the launching intent's data URI and, on share, wraps a send of that same
 * URI in a chooser.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the saved picture given as the intent's data and shares it as a PNG.
 */
public class Photoshare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshare);

		((ImageView) findViewById(R.id.share_image)).setImageURI(getIntent()
				.getData());
	}

	public void share(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		// The data URI the screen displays is the one handed to the receiving app.
		shareIntent.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
		startActivity(Intent.createChooser(shareIntent, "Share image"));
	}
}
