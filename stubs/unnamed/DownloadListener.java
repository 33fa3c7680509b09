package unnamed;

/**
 * Part of the replacement for the image picker library: hears how a pick and copy ended.
 */
public interface DownloadListener {

	void onResult(DownloadResult result);

	void onError(String path);

	void onDownloadError(DownloadError error);
}
