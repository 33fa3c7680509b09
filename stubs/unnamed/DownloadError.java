package unnamed;

/**
 * Part of the replacement for the image picker library: a failed download. Its callers read
 * nothing from it.
 */
public class DownloadError {
}
