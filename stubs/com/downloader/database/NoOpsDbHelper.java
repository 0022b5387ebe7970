// Stand-in for PRDownloader's NoOpsDbHelper (com.downloader.database.NoOpsDbHelper): not served by any registry.
// No download state is kept in a database, so there is nothing to resume.
package com.downloader.database;

/**
 * Has no methods, whereas the library's NoOpsDbHelper implements DbHelper with empty bodies.
 */
public class NoOpsDbHelper {
}
