/*
 * Performs a blocking HTTP GET and gathers status, body and timing into an HttpResponse2, printing
 * and swallowing every failure. Callers tell outcomes apart by the fields: statusCode stays -1
 * when no status was read, and body stays null when reading failed or the body was empty.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpClient2
{


	static {
		// Sets a process-wide system property when the class is first loaded.
		System.setProperty("http.keepAlive", "true");
	} 

	/**
	 * Fetch the resource
	 * @param aUrl
	 * @return the HttpResponse2
	 */
	public static HttpResponse2 fetch(String aUrl) {
		HttpResponse2 repsonse = new HttpResponse2();
		
		if (TextUtils.isEmpty(aUrl)) {
			return repsonse;
		}
		
		HttpURLConnection conn = null;
		try {
			URL lUrl = new URL(aUrl);
			conn = (HttpURLConnection) lUrl.openConnection();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return repsonse;
		} catch (IOException e1) {
			e1.printStackTrace();
			return repsonse;
		}

		if (conn == null) {
			return repsonse;
		}

		// Set up properties
		conn.setDoInput(true);
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			return repsonse;
		}
		conn.setUseCaches(false);
		// 10 s to connect, 60 s allowed per read of the body.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		conn.setRequestProperty("Connection", "close");

		conn.setInstanceFollowRedirects(true);

		// elapsedMillis covers connecting and waiting for the status, not reading the body.
		long now = System.currentTimeMillis();
		try {
			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();
			repsonse.elapsedMillis = System.currentTimeMillis() - now;
			return repsonse;
		}

		try {
			repsonse.statusCode = conn.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}

		repsonse.elapsedMillis = System.currentTimeMillis() - now;

		InputStream dis = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();

		try {
			// HttpURLConnection throws here for statuses of 400 and above, so such responses keep
			// statusCode but get no body.
			dis = new DataInputStream(conn.getInputStream());
			
			int len = 0;
			byte[] buffer = new byte[2048];
			while (-1 != (len = dis.read(buffer, 0, buffer.length))) {
				bs.write(buffer, 0, len);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			// a failed read leaves the body unset
			return repsonse;
		}
		finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The error stream is closed as well before disconnect releases the connection.
				InputStream es = conn.getErrorStream();
				if (es != null) {
					es.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			conn.disconnect();
		}

		// An empty body stays null rather than a zero-length array.
		if (bs.size() > 0) {
			repsonse.body = bs.toByteArray();
		}
		return repsonse;
	}

	public static final class HttpResponse2 {

		/**
		 * -1 means no status was obtained.
		 */
		public int statusCode = -1;
		public byte[] body = null;
		public long elapsedMillis = 0;

		public HttpResponse2() {
			super();
		}

	}

}
