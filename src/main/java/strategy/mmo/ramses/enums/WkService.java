/*
 * Describes each remote service as one constant holding a URL, the expected parameters as
 * name/type pairs, an HTTP verb and the class its reply maps to. Callers read these four values
 * through the getters and do not rebuild them.
 */
package strategy.mmo.ramses.enums;

import strategy.mmo.ramses.ds.NameValueType;
import strategy.mmo.ramses.dtos.TestDto;

public enum WkService {

	/**
	 * The single entry has an empty URL, one String parameter named "a_api", uses GET and maps its
	 * reply to TestDto.
	 */
	TEST_SERVICE("", new NameValueType[] { new NameValueType("a_api",
			String.class) }, HTTPRequestType.GET, TestDto.class);

	String url;
	NameValueType[] params;
	HTTPRequestType methodType;
	Class<? extends Object> returnDto;

	private WkService(String url, NameValueType[] params,
			HTTPRequestType methodType,
			Class<? extends Object> returnDto) {
		this.url = url;
		this.params = params;
		this.methodType = methodType;
		this.returnDto = returnDto;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the params
	 */
	public NameValueType[] getParams() {
		// Returns the constant's own array, so a change made by a caller is seen by every later
		// caller.
		return params;
	}

	/**
	 * @return the methodType
	 */
	public HTTPRequestType getMethodType() {
		return methodType;
	}

	/**
	 * @return the returnDto
	 */
	public Class<? extends Object> getReturnDto() {
		return returnDto;
	}

}
