package com.dallanex.creditcard.android;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts request forms to the payment server (serverUrl in TerminalConfig) on a thread of their
 * own and answers the handler: what 1 with a PaymentResult (the caller's id, the answer body),
 * what 0 when the request could not be made or answered.
 */
public final class RequestManager {
	/** The id the order query's answer carries. */
	static final int QUERY_ID = 1;
	private static RequestManager instance;
	private final String serverUrl;

	private RequestManager(Context context) {
		this.serverUrl = new TerminalConfig(context).getValue("serverUrl");
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	public void postQuery(ArrayList fields, Handler handler) {
		post(fields, QUERY_ID, handler);
	}

	/**
	 * fields is a list of NameValuePair; null (a request that could not be built) answers what 0.
	 */
	public void post(final ArrayList fields, final int requestId, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String body = send(fields);
					handler.obtainMessage(1, new PaymentResult(requestId, body)).sendToTarget();
				} catch (Exception e) {
					Log.e("RequestManager", "request " + requestId + " failed: " + e);
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}).start();
	}

	private String send(ArrayList fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Object field : fields) {
			NameValuePair pair = (NameValuePair) field;
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(StringUtils.orEmpty(pair.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return new String(answer.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
