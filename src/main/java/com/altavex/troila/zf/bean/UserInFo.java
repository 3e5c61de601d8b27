package com.altavex.troila.zf.bean;

/**
 * 用户信息
 */
public class UserInFo {
    /**
     * Profile of the logged-in user. imagelink holds the avatar path.
     */
    public String orgId;//组织机构ID
    public String imagelink;//头像
    public String orgName;//组织机构名称
    public String realname;//名称
    public String id;//ID
}
