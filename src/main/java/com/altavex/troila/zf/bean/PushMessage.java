/*
 * Push notification payload: title, message text and an id string.
 */
package com.altavex.troila.zf.bean;

/**
 * 推送消息实体
 */
public class PushMessage {
    public String message;
    public String title;
    public String id;//PROBLEM_ISSUE：下发问题单;PROBLEM_FEED_BACK：返回问题单至下级;PROBLEM_CANCEL：注销问题单
}
