package app.media;

/**
 * The name most callers use for {@link DownloadFiles}; it adds nothing of its own.
 */
public class FileUtils extends DownloadFiles {
}
