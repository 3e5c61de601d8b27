/*
 * Declares the Retrofit service for the app's backend: every method is a form-encoded POST to a
 * path relative to the base URL of the Retrofit instance that builds it. Each method takes a map
 * that Retrofit encodes as form fields in the request body. Each returns an unparsed
 * Call<ResponseBody>, so callers read and decode the raw JSON themselves. Login takes string-only
 * values; the other methods accept Object values, which are sent as their string form.
 */
package com.altavex.troila.zf.httpservice;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiHttpService {

    //登录
    @FormUrlEncoded
    @POST("altavex_ids/api/user/login")
    Call<ResponseBody> loginApi(@FieldMap Map<String, String> parameter);

    //获取隐患列表
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/list")
    Call<ResponseBody> problemListApi(@FieldMap Map<String, Object> parameter);

    //隐患详情
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/detail")
    Call<ResponseBody> problemDetailsApi(@FieldMap Map<String, Object> parameter);

    //检查目标节点
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/targetnodes")
    Call<ResponseBody> problemTargetnodesApi(@FieldMap Map<String, Object> parameter);

    //检查目标节点
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/targetnodesup")
    Call<ResponseBody> targetnodesupApi(@FieldMap Map<String, Object> parameter);

    //处理隐患
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/dealproblem")
    Call<ResponseBody> problemDealproblemApi(@FieldMap Map<String, Object> parameter);

    //获取企业列表
    @FormUrlEncoded
    @POST("altavex_gmp/api/enterprise/list")
    Call<ResponseBody> enterpriseListApi(@FieldMap Map<String, Object> parameter);

    //获取企业详情
    @FormUrlEncoded
    @POST("altavex_gmp/api/enterprise/info")
    Call<ResponseBody> enterpriseDetailsApi(@FieldMap Map<String, Object> parameter);

    //统计数据
    @FormUrlEncoded
    @POST("altavex_gmp/api/statis/show")
    Call<ResponseBody> statisShowApi(@FieldMap Map<String, Object> parameter);

    /**
     * Takes the same kind of form map as the targetnodes endpoints above but posts to a separate
     * path, and also returns the raw body.
     */
    @FormUrlEncoded
    @POST("altavex_gmp/api/problem/targetnodeshdb")
    Call<ResponseBody> problemTargetnodeshdbApi(@FieldMap Map<String, Object> parameter);

    //首页通知公告数据
    @FormUrlEncoded
    @POST("altavex_gmp/api/information/list")
    Call<ResponseBody> informationListApi(@FieldMap Map<String, Object> parameter);

    //APP版本更新
    @FormUrlEncoded
    @POST("altavex_gmp/api/app/checkVersion")
    Call<ResponseBody> appCheckVersionApi(@FieldMap Map<String, Object> parameter);


    /**
     * Posts the given form fields to the user info path; the response body is returned unparsed.
     */
    @FormUrlEncoded
    @POST("altavex_gmp/api/user/findInfo")
    Call<ResponseBody> userFindInfoApi(@FieldMap Map<String, Object> parameter);
}
