package unnamed;

/**
 * Part of the replacement for the image picker library: the file a picked picture was copied to.
 */
public class DownloadResult {

	private final String path;

	public DownloadResult(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
