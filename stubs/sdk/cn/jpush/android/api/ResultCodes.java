// Stands in for the JPush SDK part cn.jpush.android.api.ResultCodes: tag/alias result codes (0 is success).
package cn.jpush.android.api;

public class ResultCodes {
	public static final int PUSH_STOPPED = 1;
	public static final int PUSH_NOT_ENABLED = 2;
	public static final int EMPTY_REQUEST = 3;
	public static final int TAGS_TOO_LONG = 4;
	public static final int RATE_LIMITED = 5;
}
