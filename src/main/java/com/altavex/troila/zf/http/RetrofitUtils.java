/*
 * Sends each backend call of the app through one shared Retrofit instance and turns every reply
 * into calls on an ApiCallBackListener. createApi builds that Retrofit lazily on first use, so the
 * base URL given by the first caller (or the api.baseUrl system property, if set) serves all later
 * requests. Each request method adds fixed parameters to the caller's map, and all of them except
 * login also add the token and user id held by MyApplication. Each then enqueues its call
 * asynchronously and returns it at once. Replies with status 200 are read, parsed into an
 * ApiHeader plus a data string and passed to onSuccess; non-200 statuses, transport failures and
 * read or parse errors go to onError.
 */
package com.altavex.troila.zf.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.altavex.troila.zf.MyApplication;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.httpservice.ApiHttpService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitUtils {
    /**
     * 请求失败返回异常
     */
    private static final int FailureCode = -1;
    /**
     * Shared Retrofit built by the first createApi call and reused by every later one. Nothing in
     * this class resets it, so its base URL and client stay fixed for the life of the process.
     */
    private static Retrofit singleton;

    /**
     * 根据传入的baseUrl，和api创建retrofit（仅首次调用时的baseUrl生效）
     */
    public static <T> T createApi(Context context, String baseUrl, Class<T> clazz) {
        // The outer check skips the lock once the instance exists; the inner check stops a second
        // thread that was waiting on the lock from building another instance after the first one
        // finished.
        if (singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // A non-null api.baseUrl system property wins over the argument, which is used
                    // only when the property is unset. Retrofit rejects a base URL whose path does
                    // not end in a slash, so an override that carries a path must keep the
                    // trailing slash.
                    builder.baseUrl(System.getProperty("api.baseUrl", baseUrl));
                    // The OkHttp client comes from OkHttpUtils, so timeouts, interceptors and
                    // other client settings are whatever that helper configures.
                    builder.client(OkHttpUtils.getInstance(context));
                    singleton = builder.build();
                }
            }
        }
        // create returns a new proxy for the interface on every call, but every proxy shares the
        // one Retrofit and therefore the one base URL and client.
        return singleton.create(clazz);
    }

    /*用户登录*/
    public static Call loginRequest(Context context, HashMap<String, String> paramMap, final ApiCallBackListener backListener) {
        // The caller's map is changed in place. These puts overwrite any values the caller set
        // under the same keys, and the keys are still in the map after the method returns. Unlike
        // every other request here, login adds no token or userid.
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        // The base URL passed here takes effect only if no earlier call has already built the
        // shared Retrofit.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).loginApi(paramMap);
        // enqueue runs the request in the background. The listener is called later from this
        // callback, after the method has already returned the Call, which the caller can keep in
        // order to cancel it.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            // Only status 200 counts as success. Any other status, other 2xx codes included, goes
            // to onError with a null throwable and the status as both code and message, so a 404
            // reply becomes onError(null, 404, "404").
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body into memory and consumes it, so the text is
                        // kept in a string and both parsers below work from that copy rather than
                        // from the body.
                        String json = new String(response.body().bytes());
                        // Gson maps the top-level fields into ApiHeader. org.json then extracts
                        // the data member separately; get throws JSONException when data is
                        // absent, so a reply such as {"code":0} ends in onError even though the
                        // header parsed.
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        // toString gives JSON text for an object or array value, the plain text
                        // for a string value and the digits for a number, so data is not always
                        // itself JSON.
                        String data = new JSONObject(json).get("data").toString();
                        // onSuccess receives the raw Response, the parsed header, the status (200
                        // on this branch), the full JSON text and the data text, so each listener
                        // can use whichever form suits it.
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Failures while reading the body stream are reported with FailureCode
                        // rather than the HTTP status, which was 200.
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // Syntax errors from either parser share this branch. JsonSyntaxException
                        // is unchecked, so without it a malformed body from Gson would escape the
                        // callback instead of reaching the listener.
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport problems such as no connection, a timeout or a cancelled
                // call. The throwable's message can be null and is passed on unchanged.
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        // Returned before any reply arrives; the result is delivered only through backListener.
        return responseBodyCall;
    }

    /*企业列表*/
    public static Call enterpriseListRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // The application context must be a MyApplication, or this cast throws ClassCastException
        // before any request is made. The token and user id are read from it at call time, so the
        // request carries whatever values the application holds at that moment.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        // token and userid are put after the caller's entries, so they replace any values the
        // caller supplied under those keys.
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // The reply handling below is the same as in loginRequest, so a change to the success or
        // error rules has to be made in every request method to keep them consistent.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).enterpriseListApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // As everywhere in this class, the header content is not checked: a 200 reply
                // whose header reports an error still reaches onSuccess if it contains a data
                // member.
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    // The message is just the status number as text; the response body of a failed
                    // status is not read or forwarded.
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The builder sets no callback executor, so on Android Retrofit delivers this and
                // onResponse on the main thread, which is where listener code runs.
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*企业详情*/
    public static Call enterpriseDetailsRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Same cast and same parameter set as enterpriseListRequest.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Only the service method differs from enterpriseListRequest: enterpriseDetailsApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).enterpriseDetailsApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // The body is decoded with the platform default charset because no charset
                        // is passed to the String constructor.
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*信息列表*/
    public static Call informationListRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Requires a MyApplication context like the other authenticated requests.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // district is fixed to "-1" and overwrites any district the caller put in the map; this is
        // the only request in the class that sets it.
        paramMap.put("district", "-1");
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).informationListApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Redirects and other non-200 statuses that OkHttp hands back fall through to the
                // else branch below.
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*问题列表*/
    public static Call problemListRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Requires a MyApplication context; the parameters below match the other authenticated
        // requests.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // The copy is made after the token is added, and the token is removed from the copy only,
        // so the logged map leaves it out while the request still sends it. The copy is shallow:
        // its values are the same objects as in paramMap.
        HashMap<String, Object> logParamMap = new HashMap<>(paramMap);
        logParamMap.remove("token");
        // Logged at error level under the tag param-> before the call is created, so the entry
        // appears even if the request later fails.
        Log.e("param->",logParamMap.toString());
        // The original map, token included, is what goes to problemListApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).problemListApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*问题详情*/
    public static Call problemDetailsRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Same parameters as problemListRequest, plus the same token-free logging.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // The token has to be removed from a copy rather than from paramMap, because removing it
        // from paramMap would send the request without it.
        HashMap<String, Object> logParamMap = new HashMap<>(paramMap);
        logParamMap.remove("token");
        // Logged under the tag eeee, unlike the param-> tag used by problemListRequest.
        Log.e("eeee",logParamMap.toString());
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).problemDetailsApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*问题目标节点*/
    public static Call problemTargetnodesRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Standard authenticated parameter set, with no logging.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Sends through problemTargetnodesApi; the reply handling is the shared 200-or-error
        // pattern.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).problemTargetnodesApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*问题目标节点*/
    public static Call problemTargetnodeshdbRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Parameters are identical to problemTargetnodesRequest.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Differs from problemTargetnodesRequest only in calling problemTargetnodeshdbApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).problemTargetnodeshdbApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*问题节点上报*/
    public static Call targetnodesupRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Standard authenticated parameter set; the caller's map keeps these entries after the
        // call.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Sends through targetnodesupApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).targetnodesupApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }


    /*问题处置*/
    public static Call problemDealproblemRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Standard authenticated parameter set.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Sends through problemDealproblemApi. The returned Call is the only handle for cancelling
        // it, and a cancelled call is reported through onFailure.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).problemDealproblemApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*数据展示*/
    public static Call statisShowRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Standard authenticated parameter set.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Sends through statisShowApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).statisShowApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*用户信息查询*/
    public static Call userFindinfoRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // Standard authenticated parameter set.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // The service method is spelled userFindInfoApi, with a capital I, unlike this method's
        // name.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).userFindInfoApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }

    /*版本检查*/
    public static Call appCheckVersionRequest(Context context, HashMap<String, Object> paramMap, final ApiCallBackListener backListener) {
        // The fixed version entry "2.0" is sent here too and overwrites any version the caller
        // placed in paramMap under that key.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        paramMap.put("device_type", "1");
        paramMap.put("version", "2.0");
        paramMap.put("sysid", "gmp");
        paramMap.put("token", myApplication.getAppToken());
        paramMap.put("userid", myApplication.getUserID());
        // Sends through appCheckVersionApi.
        Call<ResponseBody> responseBodyCall = createApi(context, "http://203.0.113.10:8081/", ApiHttpService.class).appCheckVersionApi(paramMap);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        ApiHeader header = new Gson().fromJson(json, ApiHeader.class);
                        String data = new JSONObject(json).get("data").toString();
                        backListener.onSuccess(response, header, response.code(), json, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        backListener.onError(e, FailureCode, e.getMessage());
                    }
                } else {
                    // As in every request method, a non-200 status gives a null throwable, so
                    // listeners must not assume one is present in onError.
                    backListener.onError(null, response.code(), response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                backListener.onError(t, FailureCode, t.getMessage());
            }
        });
        return responseBodyCall;
    }
}
