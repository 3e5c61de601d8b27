// Stands in for the JPush SDK part cn.jpush.android.util.TagValidator: checks tags and aliases
// (letters, digits and '_', at most 40 characters); the checks answer 0 when valid, 6 for a bad alias,
// 7 for a bad tag (next to the codes 1-5 of ResultCodes).
package cn.jpush.android.util;

import java.util.Set;

public class TagValidator {
	public static boolean isValidTag(String tag) {
		return tag != null && tag.matches("[\\p{L}\\p{N}_]{1,40}");
	}

	// "" clears the alias
	public static int checkAlias(String alias) {
		return alias.isEmpty() || isValidTag(alias) ? 0 : 6;
	}

	public static int checkTags(Set<String> tags) {
		for (String tag : tags) {
			if (!isValidTag(tag)) {
				return 7;
			}
		}
		return 0;
	}
}
