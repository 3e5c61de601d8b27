package com.altavex.troila.zf.bean;

/**
 * 登录
 */
public class Login {
    public String orgDistrict;//区代码
    public String userid;//用户ID
    public String token;//验证参数
    public boolean hasPermission;
}
