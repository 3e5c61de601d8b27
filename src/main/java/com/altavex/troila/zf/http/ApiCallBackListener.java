package com.altavex.troila.zf.http;

import com.altavex.troila.zf.bean.ApiHeader;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 接口请求回调
 */
public interface ApiCallBackListener {
    /**
     * HTTP 200：json为完整响应，data为其中"data"字段
     */
    void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data);

    /**
     * 非200时t为null、code为HTTP状态码；请求失败或200响应无法解析、缺"data"字段时code为-1
     */
    void onError(Throwable t, int code, String errorStr);
}
