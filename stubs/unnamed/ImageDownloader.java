package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the image picker library: lets the user pick a picture and copies it into a file
 * of the app's, named with the extension of the picture's type, e.g. ".gif" for image/gif.
 */
public class ImageDownloader {

	private final Activity activity;
	private final int requestCode;
	private final boolean inBackground;
	private DownloadListener listener;
	private String filePath;

	/**
	 * inBackground says whether the copy runs off the main thread.
	 */
	public ImageDownloader(Activity activity, int requestCode,
			boolean inBackground) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.inBackground = inBackground;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void start() {
		if (filePath == null)
			filePath = new File(activity.getCacheDir(), "picked_"
					+ System.currentTimeMillis()).getPath();
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
				.setType("image/*"), requestCode);
	}

	public void handleResult(int requestCode, Intent data) {
		if (requestCode != this.requestCode)
			return;
		// The picture is read from the result here, so a result without one throws to the caller.
		final Uri uri = data.getData();
		Runnable copy = new Runnable() {
			@Override
			public void run() {
				copy(uri);
			}
		};
		if (inBackground)
			new Thread(copy).start();
		else
			copy.run();
	}

	private void copy(Uri uri) {
		ContentResolver resolver = activity.getContentResolver();
		// The type's subtype is the extension; a file Uri without a type keeps its own extension.
		String type = resolver.getType(uri);
		String name = type != null ? "." + type.substring(type.indexOf('/') + 1)
				: String.valueOf(uri.getLastPathSegment());
		int dot = name.lastIndexOf('.');
		String path = dot < 0 ? filePath : filePath + name.substring(dot);
		try (InputStream in = resolver.openInputStream(uri);
				OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			listener.onError(path);
			return;
		}
		listener.onResult(new DownloadResult(path));
	}
}
