// Stands in for the JPush SDK part cn.jpush.android.api.TagAliasCallback: the result of a tag/alias request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
