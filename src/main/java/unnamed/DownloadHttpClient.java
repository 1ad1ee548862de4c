/*
 * Sends an Apache-style request over HttpURLConnection and wraps the status, message and body in
 * an Apache BasicHttpResponse; release disconnects the connection of the latest execute.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP client for one download, named by its user agent. It sends the request over the
 * platform's HttpURLConnection (the platform's own Apache classes leave no room for a full
 * Apache client); release disconnects it.
 */
public final class DownloadHttpClient {
    private final String userAgent;
    private HttpURLConnection connection;

    private DownloadHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static DownloadHttpClient create(String userAgent) {
        return new DownloadHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        connection.setRequestMethod(request.getMethod());
        connection.setRequestProperty("User-Agent", userAgent);
        // Request headers are set after User-Agent, so a User-Agent header in the request replaces
        // the client's own.
        for (Header header : request.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        // Sends the request and blocks until the status line arrives.
        int code = connection.getResponseCode();
        // A status of 400 or above reads the error stream, which can be null when the response has
        // no body.
        InputStream content = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        // A null body becomes an empty stream; an unknown content length comes back as -1, which
        // marks the entity's length as unknown.
        response.setEntity(new InputStreamEntity(content != null ? content : new ByteArrayInputStream(new byte[0]),
                connection.getContentLengthLong()));
        return response;
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
