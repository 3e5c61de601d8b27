// Stands in for the JPush SDK part cn.jpush.android.api.TagAliasRequest: a pending tag/alias request.
package cn.jpush.android.api;

import java.util.Set;

public class TagAliasRequest {
	public final String alias;
	public final Set<String> tags;
	public final TagAliasCallback callback;

	public TagAliasRequest(String alias, Set<String> tags, TagAliasCallback callback) {
		this.alias = alias;
		this.tags = tags;
		this.callback = callback;
	}
}
