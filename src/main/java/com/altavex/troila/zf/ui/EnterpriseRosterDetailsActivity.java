/*
 * Shows the details of one enterprise, chosen by the "infoId" extra that the previous screen
 * passes in. onCreate binds every view to a field first and then calls getHttpData, because the
 * asynchronous callback writes straight into those fields. A successful reply (HTTP 200 and header
 * code "1") is parsed with Gson and copied into the text views. Its colorType picks the state
 * icon, and imgPath is handed to the image loader. Header code "99" shows the server message and
 * then calls backLogin; any other failure only shows a toast.
 */
package com.altavex.troila.zf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ApiHeader;
import com.altavex.troila.zf.bean.EnterpriseDetails;
import com.altavex.troila.zf.common.AnimateFirstDisplayListener;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.common.SystemUtils;
import com.altavex.troila.zf.common.ToastUtils;
import com.altavex.troila.zf.http.ApiCallBackListener;
import com.altavex.troila.zf.http.RetrofitUtils;
import com.altavex.troila.zf.statusbar.StatusBarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/** 
 * 类名称：EnterpriseRosterDetailsActivity
 * 类描述：企业名单详情界面
 */
public class EnterpriseRosterDetailsActivity extends BaseAppActivity {

	private ImageView enterpriseStateID, imgPathID;
	private TextView enterpriseNameID, registerAddressID, tradeTypeCnID, tradeTypeCn2ID, enterpriseSizeCnID, operateStateCnID, stakeStateCnID;
	private TextView legalRepresentativeID, registerFundsID, foundingTimeStrID, socialCreditNumberID, enterpriseOrgCodeID;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once per activity, with the same placeholder drawable passed for both arguments, and
	 * reused for the single image load in the success callback.
	 */
	private DisplayImageOptions options = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bg, R.drawable.icon_enterprise_picture_bg);
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_roster_details);
		StatusBarHelper statusBarHelper = new StatusBarHelper(this, 1, 1);
		statusBarHelper.setColor(getResources().getColor(R.color.colorPrimaryDark));

		// 初始化界面控件ID，并绑定数据
		tradeTypeCn2ID = (TextView) findViewById(R.id.tradeTypeCn2ID);
		tradeTypeCnID = (TextView) findViewById(R.id.tradeTypeCnID);
		enterpriseSizeCnID = (TextView) findViewById(R.id.enterpriseSizeCnID);
		operateStateCnID = (TextView) findViewById(R.id.operateStateCnID);
		stakeStateCnID = (TextView) findViewById(R.id.stakeStateCnID);
		legalRepresentativeID = (TextView) findViewById(R.id.legalRepresentativeID);
		registerFundsID = (TextView) findViewById(R.id.registerFundsID);
		foundingTimeStrID = (TextView) findViewById(R.id.foundingTimeStrID);
		socialCreditNumberID = (TextView) findViewById(R.id.socialCreditNumberID);
		enterpriseOrgCodeID = (TextView) findViewById(R.id.enterpriseOrgCodeID);
		enterpriseNameID = (TextView) findViewById(R.id.enterpriseNameID);
		registerAddressID = (TextView) findViewById(R.id.registerAddressID);
		// The back arrow is only needed for its click listener, so it is kept as a local rather
		// than a field.
		ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
		enterpriseStateID = (ImageView) findViewById(R.id.enterpriseStateID);
		imgPathID = (ImageView) findViewById(R.id.imgPathID);

		// 获取上个界面传递过来的值
		Intent intent = getIntent();
		// Passed on as is: if the extra is missing this is null and the request is still sent with
		// a null "infoId".
		String infoId = intent.getStringExtra("infoId");

		// 调用接口获取数据，并绑定数据
		getHttpData(infoId);

		// 左上角返回
		imageLeftID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 方法：获取数据
	 */
	public void getHttpData(String infoId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("infoId", infoId);

		// The callback runs after onCreate has returned, so all view fields must already be
		// assigned when this request is made.
		RetrofitUtils.enterpriseDetailsRequest(this, params, new ApiCallBackListener() {

			@Override
			public void onError(Throwable e, int code, String errorMsg) {
				ToastUtils.showToast(EnterpriseRosterDetailsActivity.this, "数据请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(Response<ResponseBody> response, ApiHeader apiHeader, int code, String json, String data) {
				// Both the HTTP status and the header code must match for the body to be parsed;
				// otherwise the header code alone chooses between the "99" branch and the generic
				// toast.
				if (code == 200 && apiHeader.header.code.equals("1")) {
					// Gson returns null here when data is null or empty, which leads to the toast
					// in the else branch instead of a crash.
					EnterpriseDetails details = new Gson().fromJson(data, EnterpriseDetails.class);
					if (details != null) {
						// Every field is written, and a null or empty value becomes "", so no view
						// keeps its layout placeholder text.
						enterpriseNameID.setText(TextUtils.isEmpty(details.enterpriseName) ? "" : details.enterpriseName);
						registerAddressID.setText(TextUtils.isEmpty(details.registerAddress) ? "" : details.registerAddress);
						tradeTypeCnID.setText(TextUtils.isEmpty(details.tradeTypeCn) ? "" : details.tradeTypeCn);
						// The same tradeTypeCn value fills two separate views.
						tradeTypeCn2ID.setText(TextUtils.isEmpty(details.tradeTypeCn) ? "" : details.tradeTypeCn);
						enterpriseSizeCnID.setText(TextUtils.isEmpty(details.enterpriseSizeCn) ? "" : details.enterpriseSizeCn);
						operateStateCnID.setText(TextUtils.isEmpty(details.operateStateCn) ? "" : details.operateStateCn);
						stakeStateCnID.setText(TextUtils.isEmpty(details.stakeStateCn) ? "" : details.stakeStateCn);
						legalRepresentativeID.setText(TextUtils.isEmpty(details.legalRepresentative) ? "" : details.legalRepresentative);
						registerFundsID.setText(TextUtils.isEmpty(details.registerFunds) ? "" : details.registerFunds);
						foundingTimeStrID.setText(TextUtils.isEmpty(details.foundingTimeStr) ? "" : details.foundingTimeStr);
						socialCreditNumberID.setText(TextUtils.isEmpty(details.socialCreditNumber) ? "" : details.socialCreditNumber);
						enterpriseOrgCodeID.setText(TextUtils.isEmpty(details.enterpriseOrgCode) ? "" : details.enterpriseOrgCode);

						// Calling equals on the literal keeps a null colorType from throwing; null
						// and any value other than "1", "2" or "3" fall through to icon_null.
						if ("1".equals(details.colorType))
							enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state1_bg);
						else if ("2".equals(details.colorType))
							enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state2_bg);
						else if ("3".equals(details.colorType))
							enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state3_bg);
						else
							enterpriseStateID.setImageResource(R.drawable.icon_null);

						// The URL is passed unchecked, and the options decide what is shown while
						// the image loads or if it fails.
						imageLoader.displayImage(details.imgPath, imgPathID, options, animateFirstListener);
					} else {
						ToastUtils.showToast(EnterpriseRosterDetailsActivity.this, "请求数据失败，稍后重试");
					}
				} else if (apiHeader.header.code.equals("99")) {
					// Uses the server's message when it has one, otherwise a fixed fallback text,
					// before backLogin is called.
					ToastUtils.showToast(EnterpriseRosterDetailsActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
					backLogin();
				} else {
					ToastUtils.showToast(EnterpriseRosterDetailsActivity.this, TextUtils.isEmpty(apiHeader.header.message) ? "请求数据失败，稍后重试" : apiHeader.header.message);
				}
			}
		});
	}

}
