/*
 * Shows a statistics page in a WebView whose address comes from the server, with a placeholder
 * image that replaces the page whenever loading fails. getHttpData sends the application's
 * orgDistrict, and a successful reply loads the returned url into the WebView. The same request
 * runs on first inflation, on a tap of either image, and on a "questionCommitSuccessful"
 * broadcast. Every path toggles the same two views, so exactly one of webViewID and noWifiID is
 * left visible.
 */
package com.altavex.troila.zf.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.Statistical;
import com.altavex.troila.zf.common.BaseAppFragment;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 统计
 */

public class StatisticalFragment extends BaseAppFragment {
    /**
     * Shown in place of the web page after any request or page-load failure; tapping it retries
     * the whole request.
     */
    private ImageView noWifiID;
    /**
     * Made visible only just before a returned url is loaded, so a later main-frame load error can
     * hide it again.
     */
    private WebView webViewID;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_statistical_view, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViewID(View view) {
        noWifiID=(ImageView)view.findViewById(R.id.noWifiID);
        // Kept only long enough to attach a listener, so it acts as a manual refresh that repeats
        // the same request.
        ImageView imageRightID=(ImageView)view.findViewById(R.id.imageRightID);
        webViewID=(WebView)view.findViewById(R.id.webViewID);
        webViewID.getSettings().setJavaScriptEnabled(true); //启用javascript
        webViewID.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;//禁用长按事件
            }
        });
        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHttpData();
            }
        });
        imageRightID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHttpData();
            }
        });
        // Keeps navigation inside this WebView and swaps in the placeholder when the page itself
        // cannot load.
        webViewID.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for subresources such as images or scripts are ignored; otherwise one
                // broken asset would hide an otherwise usable page.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.stopLoading();
                webViewID.setVisibility(View.GONE);
                noWifiID.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webViewID.setVisibility(View.GONE);
                noWifiID.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        getHttpData();
    }

    /**
     * Any broadcast matching the filter registered in onCreate triggers a fresh request, which
     * replaces the loaded url.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHttpData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once here and unregistered in onDestroy, so a commit made on another screen
        // still reloads the statistics while this one is stopped.
        IntentFilter intentFilter=new IntentFilter("questionCommitSuccessful");
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 使用完成后，记得取消注册
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取统计数据
     */
    public void getHttpData() {
        // The only parameter is the organisation district held by the application object.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("orgDistrict",getMyApplication().getOrgDistrict());
        RetrofitUtils.statisShowRequest(getActivity(), param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable t, int code,String errorStr) {
                // A transport failure leaves the previous page hidden behind the placeholder until
                // the user taps to retry.
                ToastUtils.showToast(getActivity(),"数据请求失败，请稍后重试");
                webViewID.setVisibility(View.GONE);
                noWifiID.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<ResponseBody> response,ApiHeader apiHeader, int code,String json, String data) {
                // Both checks must pass; a non-200 reply still reaches the header-code branches
                // below.
                if (code==200&&apiHeader.header.code.equals("1")){
                    // Gson returns null when data is null or empty, and the else branch then shows
                    // the placeholder with a toast.
                    Statistical bean=new Gson().fromJson(data,Statistical.class);
                    if (bean!=null){
                        // Log.e throws on a null message, hence String.valueOf for a bean without url.
                        Log.e("url",String.valueOf(bean.url));
                        webViewID.setVisibility(View.VISIBLE);
                        noWifiID.setVisibility(View.GONE);
                        webViewID.loadUrl(bean.url);
                    }else {
                        ToastUtils.showToast(getActivity(),"获取数据失败，请稍后重试");
                        webViewID.setVisibility(View.GONE);
                        noWifiID.setVisibility(View.VISIBLE);
                    }
                }else if (apiHeader.header.code.equals("99")) {
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                    backLogin();
                }else {
                    webViewID.setVisibility(View.GONE);
                    noWifiID.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(apiHeader.header.message)?"请求数据失败，稍后重试":apiHeader.header.message);
                }
            }
        });
    }
}
