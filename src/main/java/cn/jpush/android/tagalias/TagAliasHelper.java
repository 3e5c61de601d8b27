/*
 * Validates tag and alias requests and forwards them for push registration. submitTagAlias checks
 * that push is running and enabled, registers any callback with TagAliasOperator under a fresh
 * request id, and hands the alias and tags to ServiceInterface. handleTagAliasBundle takes an
 * alias, a tag list and a request id from a Bundle, applies a shared rate limit, validation and a
 * size check, and then either sends a JSON SequencedRequest through the given RequestSender or
 * reports a failure code with sendResultBroadcast. All methods share the static string table and
 * the timestamp queue, and both are set up at the end of the static initializer.
 */
package cn.jpush.android.tagalias;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.PushEnabledChecker;
import cn.jpush.android.api.ResultCodes;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasRequest;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.TagAliasOperator;
import cn.jpush.android.util.ConnectivityChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.TagValidator;
import cn.jpush.protocol.SequencedRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagAliasHelper {
    /**
     * Filled once by the static initializer with 24 entries. They serve as log tags and messages,
     * the broadcast action and extra keys, and keys shared by the Bundle and the JSON body; entry
     * 1 is the log tag in every Logger call here.
     */
    private static final String[] decodedStrings;
    /**
     * Millisecond timestamps of recently allowed requests, oldest at the head; allowRequest keeps
     * it at about 10 entries.
     */
    private static ConcurrentLinkedQueue<Long> recentRequestTimes;

    // Decodes the obfuscated string table.
    static {
        // One slot per decoded entry; the step sequence below fills indices 0 through 23 in order.
        String[] table = new String[24];
        int index = 0;
        String encoded = "";
        // Starting at -1 sends the first decoded string to the default case, which writes slot 0.
        // After that each case k writes slot k+1, so case 22 writes the last slot, 23.
        int step = -1;
        next:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // The inner loop alternates between the bounds check below and decoding one character,
            // so every position is transformed before the string is stored.
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int key;
                    // The key repeats with period five over character positions, so position 7 is
                    // XORed with the same key as position 2.
                    switch (pos % 5) {
                        case 0:
                            key = 88;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 92;
                            break;
                        case 3:
                            key = 21;
                            break;
                        default:
                            key = 4;
                            break;
                    }
                    chars[pos] = (char) (key ^ chars[pos]);
                    pos++;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue next;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue next;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue next;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue next;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue next;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue next;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue next;
                        case 7:
                            table[index] = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue next;
                        case 8:
                            table[index] = decoded;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue next;
                        case 9:
                            table[index] = decoded;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue next;
                        case 10:
                            table[index] = decoded;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue next;
                        case 11:
                            table[index] = decoded;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue next;
                        case 12:
                            table[index] = decoded;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue next;
                        case 13:
                            table[index] = decoded;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue next;
                        case 14:
                            table[index] = decoded;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue next;
                        case 15:
                            table[index] = decoded;
                            index = 17;
                            encoded = "";
                            step = 16;
                            continue next;
                        case 16:
                            table[index] = decoded;
                            index = 18;
                            encoded = "";
                            step = 17;
                            continue next;
                        case 17:
                            table[index] = decoded;
                            index = 19;
                            encoded = "";
                            step = 18;
                            continue next;
                        case 18:
                            table[index] = decoded;
                            index = 20;
                            encoded = "";
                            step = 19;
                            continue next;
                        case 19:
                            table[index] = decoded;
                            index = 21;
                            encoded = "";
                            step = 20;
                            continue next;
                        case 20:
                            table[index] = decoded;
                            index = 22;
                            encoded = "";
                            step = 21;
                            continue next;
                        case 21:
                            table[index] = decoded;
                            index = 23;
                            encoded = "";
                            step = 22;
                            continue next;
                        case 22:
                            table[index] = decoded;
                            // The table is published and the queue created only after the last
                            // slot is written; allowRequest relies on the queue being non-null,
                            // and class initialization finishes before any method can run.
                            decodedStrings = table;
                            recentRequestTimes = new ConcurrentLinkedQueue<>();
                            break next;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue next;
                    }
                }
                decodeNext = true;
            }
        }
    }

    /**
     * Returns a new insertion-ordered set of the tags that are non-empty and pass
     * TagValidator.isValidTag, logging each rejected tag with its value. A null input gives null,
     * and an empty input is returned as the same instance. After 1000 valid tags it logs a warning
     * and stops, so with 1005 valid tags only the first 1000 in iteration order are kept.
     */
    public static Set<String> filterTags(Set<String> tags) {
        if (tags == null) {
            return null;
        }
        if (tags.isEmpty()) {
            return tags;
        }
        LinkedHashSet validTags = new LinkedHashSet();
        int i = 0;
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag) && TagValidator.isValidTag(tag)) {
                validTags.add(tag);
                i++;
                if (i >= 1000) {
                    Logger.warnAlways(decodedStrings[1], decodedStrings[2]);
                    return validTags;
                }
            } else {
                Logger.errorAlways(decodedStrings[1], decodedStrings[0] + tag);
            }
        }
        return validTags;
    }

    // Allows at most 10 requests within 10 seconds.
    private static boolean allowRequest(long now) {
        // While fewer than 10 timestamps are held, every request is allowed and recorded.
        if (recentRequestTimes.size() < 10) {
            recentRequestTimes.offer(Long.valueOf(now));
            return true;
        } else if (now - recentRequestTimes.element().longValue() <= 10000) {
            // A full queue whose oldest entry is at most 10000 ms old means 10 requests already
            // fall in the window. The refused call is not recorded, so it does not push the window
            // forward. Example: with allowed requests at 0, 1000, ..., 9000, a call at 10000 is
            // refused and one at 10001 is allowed.
            return false;
        } else {
            // Drops from the head until fewer than 10 remain, so the new timestamp takes the place
            // of the oldest.
            while (recentRequestTimes.size() >= 10) {
                recentRequestTimes.poll();
            }
            recentRequestTimes.offer(Long.valueOf(now));
            return true;
        }
    }

    /**
     * Concatenates the tags that are non-empty and pass TagValidator.isValidTag, in the set's
     * iteration order, and stops after 1000 such tags without a warning. A null set gives null and
     * an empty set gives an empty string. A non-empty set whose tags are all invalid also gives
     * null, which handleTagAliasBundle treats as having no tags.
     */
    public static String joinTags(Set<String> tags) {
        String joined = null;
        if (tags == null) {
            return null;
        }
        if (tags.isEmpty()) {
            return "";
        }
        int i = 0;
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag) && TagValidator.isValidTag(tag)) {
                if (joined == null) {
                    joined = tag;
                } else {
                    joined = joined + "" + tag;
                }
                i++;
                if (i >= 1000) {
                    return joined;
                }
            } else {
                // Invalid tags are logged with their value and skipped, and they do not count
                // toward the 1000 limit.
                Logger.errorAlways(decodedStrings[1], decodedStrings[23] + tag);
            }
        }
        return joined;
    }

    /**
     * Early exits report PUSH_STOPPED or PUSH_NOT_ENABLED directly through the callback, on the
     * calling thread, and do not reach the service. Without a callback these exits return
     * silently.
     */
    public static void submitTagAlias(Context context, String alias, Set<String> tags, TagAliasCallback tagAliasCallback) {
        if (context == null) {
            // A null context is thrown as an exception rather than reported through the callback.
            throw new IllegalArgumentException(decodedStrings[7]);
        }
        // The connectivity check only logs in debug mode; an offline device still goes on with the
        // request.
        if (JCoreInterface.getDebugMode() && !ConnectivityChecker.isConnected(context)) {
            Logger.debug(decodedStrings[1], decodedStrings[6]);
        }
        TagAliasRequest request = new TagAliasRequest(alias, tags, tagAliasCallback);
        if (ServiceInterface.isPushStopped(context)) {
            if (request != null && request.callback != null) {
                request.callback.gotResult(ResultCodes.PUSH_STOPPED, request.alias, request.tags);
                return;
            }
            return;
        }
        // An Application is used as is, and any other context is replaced by its application
        // context. That context is what the enabled check, the operator and the service receive.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        if (!PushEnabledChecker.isEnabled(appContext)) {
            if (request != null && request.callback != null) {
                request.callback.gotResult(ResultCodes.PUSH_NOT_ENABLED, request.alias, request.tags);
                return;
            }
            return;
        }
        // The same new id is used both to register the callback and in the service call, which is
        // what links the two.
        long nextRid = JCoreInterface.getNextRid();
        if (request != null && request.callback != null) {
            // Only a request that has a callback is registered, so a call without one leaves no
            // entry in the operator.
            TagAliasOperator.getInstance().addRequest(Long.valueOf(nextRid), request);
        }
        Logger.info(decodedStrings[1], decodedStrings[8] + nextRid);
        // init runs on every call, after the request has been registered.
        TagAliasOperator.getInstance().init(appContext);
        ArrayList tagList = null;
        // Tags are copied into a list in the set's iteration order. A null set stays null, so the
        // service gets no tag list rather than an empty one.
        if (tags != null) {
            tagList = new ArrayList(tags);
        }
        ServiceInterface.setAliasAndTags(appContext, alias, tagList, nextRid);
    }

    /**
     * Reports a result code for a request id by broadcasting an intent with the push category, a
     * fixed action and both values as extras. handleTagAliasBundle uses it for every failure it
     * finds up to the size check.
     */
    private static void sendResultBroadcast(Context context, int code, long requestId) {
        Intent intent = new Intent();
        intent.addCategory(PushEnabledChecker.category);
        intent.setAction(decodedStrings[3]);
        intent.putExtra(decodedStrings[5], code);
        intent.putExtra(decodedStrings[4], requestId);
        context.sendBroadcast(intent);
    }

    /**
     * Each failure up to and including the size check sends exactly one result broadcast and
     * returns. Later problems, a missing sender or a JSON error, are only logged.
     */
    public static void handleTagAliasBundle(Context context, Bundle bundle, RequestSender sender) {
        String alias = bundle.getString(decodedStrings[21]);
        ArrayList<String> tagList = bundle.getStringArrayList(decodedStrings[19]);
        // A missing request id reads as 0, and that 0 is what any result broadcast carries.
        long requestId = bundle.getLong(decodedStrings[11], 0L);
        HashSet tags = null;
        if (tagList != null) {
            // Copying into a HashSet removes duplicate tags but loses the list's order, so the
            // joined string may list tags in a different order.
            tags = new HashSet(tagList);
        }
        // The rate limit is checked before validation, so a request that later fails validation
        // still takes a slot in the window.
        if (allowRequest(System.currentTimeMillis())) {
            if (alias != null) {
                // A non-zero result from checkAlias is itself the code broadcast back; a null
                // alias skips the check.
                int aliasError = TagValidator.checkAlias(alias);
                if (aliasError != 0) {
                    Logger.debug(decodedStrings[1], decodedStrings[17] + alias + decodedStrings[20]);
                    sendResultBroadcast(context, aliasError, requestId);
                    return;
                }
            }
            if (tags != null) {
                // As with the alias, a non-zero checkTags result is broadcast unchanged, and a
                // null tag set is not checked.
                int tagsError = TagValidator.checkTags(tags);
                if (tagsError != 0) {
                    Logger.debug(decodedStrings[1], decodedStrings[9]);
                    sendResultBroadcast(context, tagsError, requestId);
                    return;
                }
            }
            String joinedTags = joinTags(tags);
            // A request is empty only when both are null. An empty tag set yields a non-null
            // string from joinTags and passes here, as does an alias with no tags.
            if (alias == null && joinedTags == null) {
                Logger.errorAlways(decodedStrings[1], decodedStrings[22]);
                sendResultBroadcast(context, ResultCodes.EMPTY_REQUEST, requestId);
                return;
            }
            if (joinedTags != null) {
                String strippedTags = joinedTags.replaceAll("", "");
                int length = 0;
                // The limit is in bytes of the platform default charset, not in characters. For
                // example, 7000 ASCII characters are exactly at the limit and pass, while 7001
                // bytes fail with TAGS_TOO_LONG.
                if (!TextUtils.isEmpty(strippedTags)) {
                    length = 0 + strippedTags.getBytes().length;
                }
                Logger.verbose(decodedStrings[1], decodedStrings[14] + length);
                if (!(length <= 7000)) {
                    sendResultBroadcast(context, ResultCodes.TAGS_TOO_LONG, requestId);
                    Logger.warnAlways(decodedStrings[1], decodedStrings[16]);
                    return;
                }
            }
            Logger.debug(decodedStrings[1], decodedStrings[18] + alias + decodedStrings[13] + joinedTags);
            JSONObject json = new JSONObject();
            try {
                // Only fields that are present are written, so an alias-only request carries no
                // tags key, and a tags-only request carries no alias key.
                if (alias != null) {
                    json.put(decodedStrings[21], alias);
                }
                if (joinedTags != null) {
                    json.put(decodedStrings[19], joinedTags);
                }
                String body = json.toString();
                // The body is wrapped with the request id from the Bundle and the app key from
                // JCoreInterface.
                SequencedRequest request = new SequencedRequest(requestId, JCoreInterface.getAppKey(), body);
                if (sender != null) {
                    sender.sendRequest(request, 20000);
                } else {
                    // Without a sender the request is dropped after logging, and no result
                    // broadcast is sent for it.
                    Logger.error(decodedStrings[1], decodedStrings[15]);
                }
            } catch (JSONException e) {
                // A JSON failure is likewise only logged, with no result broadcast.
                Logger.warn(decodedStrings[1], new StringBuilder().append(decodedStrings[10]).append(e.getMessage()).toString());
            }
        } else {
            // A rate-limited request is reported with RATE_LIMITED and its request id.
            Logger.warn(decodedStrings[1], decodedStrings[12]);
            sendResultBroadcast(context, ResultCodes.RATE_LIMITED, requestId);
        }
    }
}
