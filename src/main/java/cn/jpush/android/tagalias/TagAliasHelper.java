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
    private static final String[] decodedStrings;
    private static ConcurrentLinkedQueue<Long> recentRequestTimes;

    // Decodes the obfuscated string table.
    static {
        String[] strArr = new String[24];
        int index = 0;
        String str = "";
        int step = -1;
        l1:
        while (true) {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int pos = 0;
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int key;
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
                    charArray[pos] = (char) (key ^ charArray[pos]);
                    pos++;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    String intern = new String(charArray).intern();
                    switch (step) {
                        case 0:
                            strArr[index] = intern;
                            index = 2;
                            str = "";
                            step = 1;
                            continue l1;
                        case 1:
                            strArr[index] = intern;
                            index = 3;
                            str = "";
                            step = 2;
                            continue l1;
                        case 2:
                            strArr[index] = intern;
                            index = 4;
                            str = "";
                            step = 3;
                            continue l1;
                        case 3:
                            strArr[index] = intern;
                            index = 5;
                            str = "";
                            step = 4;
                            continue l1;
                        case 4:
                            strArr[index] = intern;
                            index = 6;
                            str = "";
                            step = 5;
                            continue l1;
                        case 5:
                            strArr[index] = intern;
                            index = 7;
                            str = "";
                            step = 6;
                            continue l1;
                        case 6:
                            strArr[index] = intern;
                            index = 8;
                            str = "";
                            step = 7;
                            continue l1;
                        case 7:
                            strArr[index] = intern;
                            index = 9;
                            str = "";
                            step = 8;
                            continue l1;
                        case 8:
                            strArr[index] = intern;
                            index = 10;
                            str = "";
                            step = 9;
                            continue l1;
                        case 9:
                            strArr[index] = intern;
                            index = 11;
                            str = "";
                            step = 10;
                            continue l1;
                        case 10:
                            strArr[index] = intern;
                            index = 12;
                            str = "";
                            step = 11;
                            continue l1;
                        case 11:
                            strArr[index] = intern;
                            index = 13;
                            str = "";
                            step = 12;
                            continue l1;
                        case 12:
                            strArr[index] = intern;
                            index = 14;
                            str = "";
                            step = 13;
                            continue l1;
                        case 13:
                            strArr[index] = intern;
                            index = 15;
                            str = "";
                            step = 14;
                            continue l1;
                        case 14:
                            strArr[index] = intern;
                            index = 16;
                            str = "";
                            step = 15;
                            continue l1;
                        case 15:
                            strArr[index] = intern;
                            index = 17;
                            str = "";
                            step = 16;
                            continue l1;
                        case 16:
                            strArr[index] = intern;
                            index = 18;
                            str = "";
                            step = 17;
                            continue l1;
                        case 17:
                            strArr[index] = intern;
                            index = 19;
                            str = "";
                            step = 18;
                            continue l1;
                        case 18:
                            strArr[index] = intern;
                            index = 20;
                            str = "";
                            step = 19;
                            continue l1;
                        case 19:
                            strArr[index] = intern;
                            index = 21;
                            str = "";
                            step = 20;
                            continue l1;
                        case 20:
                            strArr[index] = intern;
                            index = 22;
                            str = "";
                            step = 21;
                            continue l1;
                        case 21:
                            strArr[index] = intern;
                            index = 23;
                            str = "";
                            step = 22;
                            continue l1;
                        case 22:
                            strArr[index] = intern;
                            decodedStrings = strArr;
                            recentRequestTimes = new ConcurrentLinkedQueue<>();
                            break l1;
                        default:
                            strArr[index] = intern;
                            index = 1;
                            str = "";
                            step = 0;
                            continue l1;
                    }
                }
                decodeNext = true;
            }
        }
    }

    public static Set<String> filterTags(Set<String> set) {
        if (set == null) {
            return null;
        }
        if (set.isEmpty()) {
            return set;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int i = 0;
        for (String tag : set) {
            if (!TextUtils.isEmpty(tag) && TagValidator.isValidTag(tag)) {
                linkedHashSet.add(tag);
                i++;
                if (i >= 1000) {
                    Logger.warnAlways(decodedStrings[1], decodedStrings[2]);
                    return linkedHashSet;
                }
            } else {
                Logger.errorAlways(decodedStrings[1], decodedStrings[0] + tag);
            }
        }
        return linkedHashSet;
    }

    // Allows at most 10 requests within 10 seconds.
    private static boolean allowRequest(long now) {
        if (recentRequestTimes.size() < 10) {
            recentRequestTimes.offer(Long.valueOf(now));
            return true;
        } else if (now - recentRequestTimes.element().longValue() <= 10000) {
            return false;
        } else {
            while (recentRequestTimes.size() >= 10) {
                recentRequestTimes.poll();
            }
            recentRequestTimes.offer(Long.valueOf(now));
            return true;
        }
    }

    public static String joinTags(Set<String> set) {
        String joined = null;
        if (set == null) {
            return null;
        }
        if (set.isEmpty()) {
            return "";
        }
        int i = 0;
        for (String tag : set) {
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
                Logger.errorAlways(decodedStrings[1], decodedStrings[23] + tag);
            }
        }
        return joined;
    }

    public static void submitTagAlias(Context context, String alias, Set<String> tags, TagAliasCallback tagAliasCallback) {
        if (context == null) {
            throw new IllegalArgumentException(decodedStrings[7]);
        }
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
        Context context2 = context instanceof Application ? context : context.getApplicationContext();
        if (!PushEnabledChecker.isEnabled(context2)) {
            if (request != null && request.callback != null) {
                request.callback.gotResult(ResultCodes.PUSH_NOT_ENABLED, request.alias, request.tags);
                return;
            }
            return;
        }
        long nextRid = JCoreInterface.getNextRid();
        if (request != null && request.callback != null) {
            TagAliasOperator.getInstance().addRequest(Long.valueOf(nextRid), request);
        }
        Logger.info(decodedStrings[1], decodedStrings[8] + nextRid);
        TagAliasOperator.getInstance().init(context2);
        ArrayList arrayList = null;
        if (tags != null) {
            arrayList = new ArrayList(tags);
        }
        ServiceInterface.setAliasAndTags(context2, alias, arrayList, nextRid);
    }

    private static void sendResultBroadcast(Context context, int code, long requestId) {
        Intent intent = new Intent();
        intent.addCategory(PushEnabledChecker.category);
        intent.setAction(decodedStrings[3]);
        intent.putExtra(decodedStrings[5], code);
        intent.putExtra(decodedStrings[4], requestId);
        context.sendBroadcast(intent);
    }

    public static void handleTagAliasBundle(Context context, Bundle bundle, RequestSender sender) {
        String string = bundle.getString(decodedStrings[21]);
        ArrayList<String> stringArrayList = bundle.getStringArrayList(decodedStrings[19]);
        long requestId = bundle.getLong(decodedStrings[11], 0L);
        HashSet hashSet = null;
        if (stringArrayList != null) {
            hashSet = new HashSet(stringArrayList);
        }
        if (allowRequest(System.currentTimeMillis())) {
            if (string != null) {
                int aliasError = TagValidator.checkAlias(string);
                if (aliasError != 0) {
                    Logger.debug(decodedStrings[1], decodedStrings[17] + string + decodedStrings[20]);
                    sendResultBroadcast(context, aliasError, requestId);
                    return;
                }
            }
            if (hashSet != null) {
                int tagsError = TagValidator.checkTags(hashSet);
                if (tagsError != 0) {
                    Logger.debug(decodedStrings[1], decodedStrings[9]);
                    sendResultBroadcast(context, tagsError, requestId);
                    return;
                }
            }
            String joinTags = joinTags(hashSet);
            if (string == null && joinTags == null) {
                Logger.errorAlways(decodedStrings[1], decodedStrings[22]);
                sendResultBroadcast(context, ResultCodes.EMPTY_REQUEST, requestId);
                return;
            }
            if (joinTags != null) {
                String replaceAll = joinTags.replaceAll("", "");
                int length = 0;
                if (!TextUtils.isEmpty(replaceAll)) {
                    length = 0 + replaceAll.getBytes().length;
                }
                Logger.verbose(decodedStrings[1], decodedStrings[14] + length);
                if (!(length <= 7000)) {
                    sendResultBroadcast(context, ResultCodes.TAGS_TOO_LONG, requestId);
                    Logger.warnAlways(decodedStrings[1], decodedStrings[16]);
                    return;
                }
            }
            Logger.debug(decodedStrings[1], decodedStrings[18] + string + decodedStrings[13] + joinTags);
            JSONObject jSONObject = new JSONObject();
            try {
                if (string != null) {
                    jSONObject.put(decodedStrings[21], string);
                }
                if (joinTags != null) {
                    jSONObject.put(decodedStrings[19], joinTags);
                }
                String body = jSONObject.toString();
                SequencedRequest request = new SequencedRequest(requestId, JCoreInterface.getAppKey(), body);
                if (sender != null) {
                    sender.sendRequest(request, 20000);
                } else {
                    Logger.error(decodedStrings[1], decodedStrings[15]);
                }
            } catch (JSONException e) {
                StringBuilder append = new StringBuilder().append(decodedStrings[10]).append(e.getMessage());
                Logger.warn(decodedStrings[1], append.toString());
            }
        } else {
            Logger.warn(decodedStrings[1], decodedStrings[12]);
            sendResultBroadcast(context, ResultCodes.RATE_LIMITED, requestId);
        }
    }
}
