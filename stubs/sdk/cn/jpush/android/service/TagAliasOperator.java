// Stands in for the JPush SDK part cn.jpush.android.service.TagAliasOperator: holds tag/alias requests
// waiting for an answer.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.TagAliasRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagAliasOperator {
	private static final TagAliasOperator instance = new TagAliasOperator();
	private final Map<Long, TagAliasRequest> requests = new ConcurrentHashMap<>();
	private Context context;

	public static TagAliasOperator getInstance() {
		return instance;
	}

	public void addRequest(Long rid, TagAliasRequest request) {
		requests.put(rid, request);
	}

	public void init(Context context) {
		this.context = context;
	}
}
