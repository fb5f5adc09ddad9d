/*
 * Builds the address from the server_url format and a world prefix. It sends the parameters as a
 * query for GET or as a form body for other methods, then parses a 200 answer with Gson. Cookies
 * go out from and come back into one static CookieManager. Any other status or any exception gives
 * null, so callers cannot tell a failure from an empty body.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.enums.HTTPRequestType;

/**
 * Sends one request to the game server and returns its JSON answer parsed into returnDto, or null
 * on any failure. The address is the server_url setting with the world prefix filled in; the
 * server's session cookie is kept between calls.
 */
public class ServiceUtil {

	/**
	 * Shared by all calls and threads, so a session cookie set by one request goes out with later
	 * requests to the same address.
	 */
	private static final CookieManager cookies = new CookieManager();

	public static Object call(Context con, String url, List<NameValuePair> params, HTTPRequestType method,
			Class<?> returnDto) {
		return call(con, url, params, method, returnDto, false);
	}

	public static Object call(Context con, String url, List<NameValuePair> params, HTTPRequestType method,
			Class<?> returnDto, boolean fromDefaultServer) {
		HttpURLConnection conn = null;
		try {
			String defaultPre = con.getString(R.string.default_server_pre);
			// fromDefaultServer ignores the stored world; otherwise the stored world is used, with
			// the default prefix as the fallback.
			String pre = fromDefaultServer ? defaultPre : PreferenceUtil.getLastWorld(con, defaultPre);
			String address = String.format(con.getString(R.string.server_url), pre) + url;
			String query = encode(params);
			if (method == HTTPRequestType.GET && query.length() > 0) {
				// Uses & when the address already holds a query. For example, order_id=7 on
				// shop/verify_purchase gives shop/verify_purchase?order_id=7.
				address += (address.contains("?") ? "&" : "?") + query;
			}
			URI uri = new URI(address);
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>>emptyMap())
					.entrySet()) {
				for (String value : header.getValue()) {
					conn.addRequestProperty(header.getKey(), value);
				}
			}
			if (method != HTTPRequestType.GET) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Stored before the status check, so cookies from an error answer are kept too.
			cookies.put(uri, conn.getHeaderFields());
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, and with a non-empty buffer it does not
			// return 0. The loop therefore stops only at the end.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new Gson().fromJson(body.toString("UTF-8"), returnDto);
		} catch (Exception e) {
			Log.e("ServiceUtil", url + ": " + e, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder res = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (res.length() > 0) {
					res.append('&');
				}
				// A null value is sent as an empty one. URLEncoder turns a space into +, so
				// Children of Ra becomes Children+of+Ra.
				res.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return res.toString();
	}
}
