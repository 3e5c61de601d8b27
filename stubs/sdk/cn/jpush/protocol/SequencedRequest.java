// Stands in for the JPush SDK part cn.jpush.protocol.SequencedRequest: a request body with its id and app key.
package cn.jpush.protocol;

public class SequencedRequest {
	private final long rid;
	private final String appKey;
	private final String body;

	public SequencedRequest(long rid, String appKey, String body) {
		this.rid = rid;
		this.appKey = appKey;
		this.body = body;
	}
}
