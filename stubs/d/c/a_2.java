// Stand-in for PRDownloader's Error (com.downloader.Error, obfuscated d.c.a): not served by any registry.
// What went wrong with a download: a server answer (response code) or a connection or file failure.
package d.c;

public class a_2 {

    public final boolean serverError;
    public final int responseCode;
    public final Exception connectionException;

    public a_2(boolean serverError, int responseCode, Exception connectionException) {
        this.serverError = serverError;
        this.responseCode = responseCode;
        this.connectionException = connectionException;
    }

    @Override
    public String toString() {
        return serverError ? "server error " + responseCode : "connection error " + connectionException;
    }
}
