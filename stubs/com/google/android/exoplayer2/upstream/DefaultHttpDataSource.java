// Stand-in for ExoPlayer 2.9's DefaultHttpDataSource: opens the URL over HTTP(S) with HttpURLConnection (kept in
// connection while open), requires a 2xx answer, reports the length from the headers, reads the body.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultHttpDataSource implements DataSource {
    private static final Pattern CONTENT_RANGE_HEADER = Pattern.compile("^bytes (\\d+)-(\\d+)/\\d+$");

    /** Thrown when the server answers with a status other than 2xx. */
    public static final class InvalidResponseCodeException extends IOException {
        /**
         * Carries only a message, while ExoPlayer's exception also holds the response code, the
         * header fields and the data spec as public fields.
         */
        public InvalidResponseCodeException(int responseCode, Uri uri) {
            super("Response code: " + responseCode + " for " + uri);
        }
    }

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    public HttpURLConnection connection;
    private InputStream inputStream;
    private long bytesToRead;
    private long bytesRead;

    /**
     * Ignores contentTypePredicate and defaultRequestProperties, while ExoPlayer rejects a
     * response whose content type fails the predicate with InvalidContentTypeException and sends
     * the default properties with every request.
     */
    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, Object defaultRequestProperties) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        bytesRead = 0;
        HttpURLConnection connection = openConnection(new URL(dataSpec.uri.toString()), dataSpec);
        this.connection = connection;
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new IOException("Unable to connect to " + dataSpec.uri, e);
        }
        if (responseCode < 200 || responseCode > 299) {
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, dataSpec.uri);
        }
        // A server that ignores the range answers 200 from the start: skip to the position.
        long bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        if (dataSpec.length != -1) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = getContentLength(connection);
            bytesToRead = contentLength != -1 ? (contentLength - bytesToSkip) : -1;
        }
        try {
            inputStream = connection.getInputStream();
            while (bytesToSkip > 0) {
                long skipped = inputStream.skip(bytesToSkip);
                if (skipped <= 0) {
                    if (inputStream.read() == -1) {
                        throw new EOFException();
                    }
                    skipped = 1;
                }
                bytesToSkip -= skipped;
            }
        } catch (IOException e) {
            closeConnection();
            throw e;
        }
        return bytesToRead;
    }

    private HttpURLConnection openConnection(URL url, DataSpec dataSpec) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != -1) {
                range += (dataSpec.position + dataSpec.length - 1);
            }
            connection.setRequestProperty("Range", range);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.setRequestProperty("Accept-Encoding", "identity");
        // With allowCrossProtocolRedirects true, automatic following is turned off and nothing
        // here follows a redirect, so a 3xx answer ends as InvalidResponseCodeException; ExoPlayer
        // follows such redirects itself, up to 20, across HTTP and HTTPS.
        connection.setInstanceFollowRedirects(!allowCrossProtocolRedirects);
        return connection;
    }

    private static long getContentLength(HttpURLConnection connection) {
        long contentLength = -1;
        String contentLengthHeader = connection.getHeaderField("Content-Length");
        if (!TextUtils.isEmpty(contentLengthHeader)) {
            try {
                contentLength = Long.parseLong(contentLengthHeader.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        String contentRangeHeader = connection.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRangeHeader)) {
            Matcher matcher = CONTENT_RANGE_HEADER.matcher(contentRangeHeader.trim());
            if (matcher.find()) {
                long contentLengthFromRange = Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
                contentLength = contentLength < 0 ? contentLengthFromRange : Math.max(contentLength, contentLengthFromRange);
            }
        }
        return contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != -1) {
            long bytesRemaining = bytesToRead - bytesRead;
            if (bytesRemaining == 0) {
                return -1;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }
        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            if (bytesToRead != -1) {
                throw new EOFException();
            }
            return -1;
        }
        bytesRead += read;
        return read;
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            closeConnection();
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
