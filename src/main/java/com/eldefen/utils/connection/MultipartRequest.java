/*
 * Builds the whole multipart body in memory. Each text entry becomes a part, then each file
 * becomes a part with its bytes copied in, then the closing boundary is added. The reply goes
 * through GsonRequest.parse like a form request's.
 */
package com.eldefen.utils.connection;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

/** A multipart/form-data POST of text and file parts whose JSON reply Gson reads into clazz. */
public class MultipartRequest<T> extends Request<T> {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Fixed when the request is created; getBodyContentType announces this same value, so the
	 * header and the body's separators always agree.
	 */
	private final String boundary = "----eldefen" + System.currentTimeMillis();

	private final MultipartRequestParams params;
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public MultipartRequest(String url, MultipartRequestParams params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Text parts come first, in MultipartRequestParams' insertion order; a null value is
			// sent as an empty field.
			for (Map.Entry<String, String> e : params.getStrings().entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
			}
			for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
				File file = e.getValue();
				// The filename is the file's own name, not the part key, and every file is
				// labelled application/octet-stream whatever its kind.
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				// A missing file throws FileNotFoundException, an IOException, which the catch
				// below turns into the request's error.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the file, which ends the copy; each read
					// brings at most 8192 bytes.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// CRLF ends the file data before the next boundary line begins.
				write(out, "\r\n");
			}
			// The trailing "--" marks the last boundary; with no parts at all the body is only
			// this line.
			write(out, "--" + boundary + "--\r\n");
		} catch (IOException e) {
			// getBody may throw only AuthFailureError, so an unreadable file is wrapped in one; it
			// reaches the error listener.
			throw new AuthFailureError("cannot read a file part", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		// UTF-8 keeps non-ASCII keys, values and file names intact in the header lines.
		out.write(text.getBytes(UTF8));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return GsonRequest.parse(response, clazz);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
