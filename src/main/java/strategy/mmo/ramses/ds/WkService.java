/*
 * Describes one HTTP call: its target url, its request method, the class expected back and its
 * form parameters as Apache NameValuePair entries.
 */
package strategy.mmo.ramses.ds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.enums.HTTPRequestType;

public class WkService {

	public Class<? extends Object> returnDto;
	public List<NameValuePair> params;
	public HTTPRequestType methodType;
	public String url;

	public WkService() {
		this.params = new ArrayList<NameValuePair>(2);
	}

	/**
	 * Parameters keep insertion order and allow duplicate keys; the list is recreated if params
	 * was set to null.
	 */
	public void addParameter(String key, String value) {
		if (this.params == null) {
			this.params = new ArrayList<NameValuePair>(2);
		}
		NameValuePair nvp = new BasicNameValuePair(key, value);
		this.params.add(nvp);
	}

	public void clearParameters(String key, String value) {
		if (this.params != null) {
			this.params.clear();
		}
	}
}
