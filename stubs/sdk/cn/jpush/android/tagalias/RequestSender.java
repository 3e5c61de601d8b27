// Stands in for the JPush SDK part cn.jpush.android.tagalias.RequestSender: sends a sequenced request.
package cn.jpush.android.tagalias;

import cn.jpush.protocol.SequencedRequest;

public interface RequestSender {
	void sendRequest(SequencedRequest request, int timeoutMs);
}
