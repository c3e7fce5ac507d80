/*
 * Builds a multipart/form-data body in memory for Volley. getBody writes each text field, then
 * each file with a content type guessed from its name, then the closing delimiter, all separated
 * by a boundary fixed when the request is made. Subclasses feed it by overriding getParams and
 * getByteData. The listener receives the whole NetworkResponse, headers and bytes, not parsed
 * text.
 */
package com.evbezo.crm_android_app.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * A multipart/form-data request: one text part per getParams() entry, then one file part per
 * getByteData() entry. The raw NetworkResponse is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";

    private final Response.Listener<NetworkResponse> listener;
    /**
     * The boundary is chosen once per request from the clock, so the same value appears in the
     * content type header and in every delimiter of the body.
     */
    private final String boundary = "crm-" + System.currentTimeMillis();

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts, keyed by form field name. None unless a subclass gives some.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For params {note=hi} this writes --crm-<millis>, then a Content-Disposition line
                // naming note, then a blank line, then hi, each ended by CRLF; keys and values go
                // in as they are.
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END
                        + entry.getValue() + LINE_END);
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // The type is guessed from the file name's extension; a name with no known
                // extension yields null and falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(part.fileName);
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + part.fileName + "\"" + LINE_END
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
                        + LINE_END);
                body.write(part.content, 0, part.content.length);
                // The CRLF after the raw bytes ends the part, so the next delimiter starts on its
                // own line.
                write(body, LINE_END);
            }
        }
        write(body, "--" + boundary + "--" + LINE_END);
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) {
        try {
            // Headers and text use the request's params encoding, the same one Volley uses for
            // getParams. Wrapping the exception as unchecked lets getBody keep only
            // AuthFailureError in its signature.
            byte[] bytes = text.getBytes(getParamsEncoding());
            body.write(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * A file to send: its name and its bytes.
     */
    public static class DataPart {

        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
