/*
 * Shows the signed-in user's real name, organization and picture, fetched with userFindinfoRequest
 * when the view is built and again whenever the no-network image is tapped. On a failed fetch that
 * image replaces the content layout, so the two views always switch as a pair. The version check
 * sends the installed versionCode; when the reply says an update is needed, a dialog offers to
 * hand the update URL to the system DownloadManager. A header code "99" from either request shows
 * a message and then calls backLogin, which the logout button also calls.
 */
package com.altavex.troila.zf.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.altavex.troila.zf.MyApplication;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.AppCheckVersion;
import com.altavex.troila.zf.bean.UserInFo;
import com.altavex.troila.zf.common.AnimateFirstDisplayListener;
import com.altavex.troila.zf.common.BaseAppFragment;
import com.altavex.troila.zf.common.SystemUtils;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.custom.DialogDownView;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/*
我的信息展示
*/

public class MineFragment extends BaseAppFragment {

    private TextView realnameID;

    private TextView orgNameID;

    private ImageView imagelinkID;

    private ImageView noWifiID;

    private LinearLayout layoutID;

    private MyApplication myApplication;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bg,
            R.drawable.icon_enterprise_picture_bg);

    /**
     * One listener is shared by every picture load in this fragment.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /*
    加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_mine_view,container,false);
        initViewID(viewLayout);
        return viewLayout;
    }

    /*
    初始化控件ID以及点击事件
     */
    public void initViewID(View view){
        myApplication = (MyApplication)getActivity().getApplication();
        TextView btuLoginOutID = (TextView) view.findViewById(R.id.btuLoginOutID);
        TextView aboutID = (TextView) view.findViewById(R.id.aboutID);
        TextView appCheckVersionID = (TextView) view.findViewById(R.id.appCheckVersionID);
        realnameID = (TextView) view.findViewById(R.id.realnameID);
        orgNameID = (TextView) view.findViewById(R.id.orgNameID);
        imagelinkID = (ImageView) view.findViewById(R.id.imagelinkID);
        noWifiID = (ImageView) view.findViewById(R.id.noWifiID);
        // layoutID holds the profile content; noWifiID is the retry image that stands in for it
        // after a failed fetch.
        layoutID = (LinearLayout) view.findViewById(R.id.layoutID);

        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHttpData();
            }
        });

        aboutID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),AboutActivity.class));
            }
        });

        appCheckVersionID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppCheack();
            }
        });

        btuLoginOutID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogin();
            }
        });
        // The profile fetch starts as soon as the views are bound, so each onCreateView triggers a
        // new request.
        getHttpData();
    }

    // APP版本信息检测接口
    public void getAppCheack(){
        HashMap<String,Object> param = new HashMap<>();
        try {
            // versionCode is the integer from the installed package, for example 3; if the package
            // lookup throws, the request is still sent, only without version_code.
            param.put("version_code",getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitUtils.appCheckVersionRequest(getActivity(), param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable e, int code, String errorStr) {
                ToastUtils.showToast(getActivity(),"数据请求失败，请稍后重试");
            }
            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                // HTTP 200 with code "1" is a usable reply; code "99" returns to login after the
                // toast, while any other code only shows the server message or a default text.
                if(code == 200 && apiHeader.header.code.equals("1")){
                    AppCheckVersion bean =new Gson().fromJson(data,AppCheckVersion.class);
                    if(bean.needUpdate){
                        showDownDialog(bean.updateUrl);
                    }else {
                        ToastUtils.showToast(getActivity(),"当前是最新版本");
                    }
                }else if(apiHeader.header.code.equals("99")){
                    ToastUtils.showToast(getActivity(),TextUtils.isEmpty(apiHeader.header.message)?"数据请求失败，稍后重试":apiHeader.header.message);
                    backLogin();
                }else {
                    ToastUtils.showToast(getActivity(),TextUtils.isEmpty(apiHeader.header.message)?"数据请求失败，稍后重试":apiHeader.header.message);
                }
            }
        });
    }

    // 个人信息页数据请求
    public void getHttpData(){
        // The parameter map is empty, so the request carries no fields of its own.
        HashMap<String,Object> param = new HashMap<>();
        RetrofitUtils.userFindinfoRequest(getActivity(), param, new ApiCallBackListener() {
            @Override
            public void onError(Throwable e, int code, String errorStr) {
                ToastUtils.showToast(getActivity(),"数据请求失败，请稍后重试");
                // Showing the retry image on a network error lets the user tap it to call this
                // method again.
                noWifiID.setVisibility(View.VISIBLE);
                layoutID.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
                if(code == 200 && apiHeader.header.code.equals("1")){
                    noWifiID.setVisibility(View.GONE);
                    layoutID.setVisibility(View.VISIBLE);
                    final UserInFo bean =new Gson().fromJson(data,UserInFo.class);
                    if(bean != null){
                        // TextUtils.isEmpty treats null as empty, so missing names are set as
                        // empty strings.
                        realnameID.setText(TextUtils.isEmpty(bean.realname)?"":bean.realname);
                        orgNameID.setText(TextUtils.isEmpty(bean.orgName)?"":bean.orgName);
                        // The shared ImageLoader loads the picture asynchronously into imagelinkID
                        // with the placeholder options defined above.
                        imageLoader.displayImage(bean.imagelink,imagelinkID, options, animateFirstListener);
                    }
                }else if(apiHeader.header.code.equals("99")){
                    ToastUtils.showToast(getActivity(),TextUtils.isEmpty(apiHeader.header.message)?"数据请求失败，稍后重试":apiHeader.header.message);
                    backLogin();
                }else {
                    noWifiID.setVisibility(View.VISIBLE);
                    layoutID.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(),TextUtils.isEmpty(apiHeader.header.message)?"数据请求失败，稍后重试":apiHeader.header.message);
                }
            }
        });
    }

    // 展示下载框
    private void showDownDialog(final String url){
        // Both text views in the dialog dismiss it; only the download one also starts the
        // transfer, passing on the url captured here.
        final DialogDownView dialogDownView = new DialogDownView(getActivity());
        dialogDownView.show();
        dialogDownView.textDownID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDownView.dismiss();
                ToastUtils.showToast(getActivity(),"正在下载，请稍候");
                startDownload(url);
            }
        });
        dialogDownView.textCancelID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDownView.dismiss();
            }
        });
    }

    // 开始下载APK
    private void startDownload(String downUrl) {
        // 获取下载管理器
        DownloadManager dm = (DownloadManager)
                getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
        // 下载任务对象
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        // The APK MIME type marks the finished file as an Android package; it is saved under a
        // fixed file name in the public Downloads folder, so every update uses the same name.
        request.setMimeType("application/vnd.android.package-archive");// 下载的文件类型
        // 设置下载目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"zqhtzfApp.apk");
        // The notification stays visible while downloading and remains after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载的时候对完成的状态进行显示
        request.setTitle("政府互通APP"); // 在下载通知中显示的标题
        // enqueue returns at once and the system service runs the transfer, so leaving this
        // fragment does not stop it.
        dm.enqueue(request); // 提交下载任务
    }
}
