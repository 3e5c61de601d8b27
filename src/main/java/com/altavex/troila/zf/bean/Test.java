/*
 * Retrofit interface with one GET call on /HPImageArchive.aspx, taking format, idx and n query
 * parameters and parsing the body into TestBean.
 */
package com.altavex.troila.zf.bean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Test {
    @GET("/HPImageArchive.aspx")
    Call<TestBean> testH(@Query("format") String format, @Query("idx") int idx, @Query("n") int n);
}
