// Stand-in for PRDownloader's NoOpsDbHelper (com.downloader.database.NoOpsDbHelper, obfuscated d.c.b.c): not
// served by any registry. No download state is kept in a database, so there is nothing to resume.
package d.c.b;

public class c_2 {
}
