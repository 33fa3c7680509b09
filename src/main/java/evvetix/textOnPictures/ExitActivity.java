/*
 * Inflates R.layout.exit when created; exit, which takes the tapped view as a layout click handler
 * does, only finishes this activity.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The goodbye screen that back on the start screen opens; Exit leaves the app.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
	}

	public void exit(View v) {
		finish();
	}
}
