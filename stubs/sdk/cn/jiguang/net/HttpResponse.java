// Stands in for the JPush SDK part cn.jiguang.net.HttpResponse: the result of a request.
package cn.jiguang.net;

public class HttpResponse {
	private final int responseCode;

	HttpResponse(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
