/*
 * Hosts a five-tab screen in which each bottom RadioButton swaps which of five fragments is
 * visible in the R.id.content container. Each fragment is created on its first visit and added
 * once. After that it is only hidden or shown, so a tab keeps its state while another is in front.
 * The viewID field records the last tab shown; it is saved with the instance state and picks the
 * tab to bring back on re-creation. A non-empty "json" extra, at launch or in a later intent,
 * jumps to the question reply tab, and two back presses within two seconds finish the activity.
 */
package com.altavex.troila.zf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.statusbar.StatusBarHelper;
import com.altavex.troila.zf.ui.EnterpriseRosterFragment;
import com.altavex.troila.zf.ui.MineFragment;
import com.altavex.troila.zf.ui.PolicyInformationFragment;
import com.altavex.troila.zf.ui.QuestionReplyFragment;
import com.altavex.troila.zf.ui.StatisticalFragment;

public class MainActivity extends BaseAppActivity {
	private RadioButton btnStatisticalID;//统计分析
	private RadioButton btnEnterpriseRosterID;//企业名录
	private RadioButton btnPolicyInformationFragmentID;//政策信息
	private RadioButton btnQuestionReplyID;//问题反馈
	private RadioButton btnMineID;//我的
	//定义Fragment管理
    private FragmentManager fragmentManager;
    private StatisticalFragment statisticalFragment;
	private EnterpriseRosterFragment enterpriseRosterFragment;
	private PolicyInformationFragment policyInformationFragment;
	private QuestionReplyFragment questionReplyFragment;
	private MineFragment mineFragment;
	
	/**
	 * Resource id of the button whose tab was shown last; each of the five ...In methods stores
	 * its argument here.
	 */
	private int viewID;
	
	/**
	 * Time in milliseconds of the back press that showed the exit toast; starting at 0 makes the
	 * first press always show it.
	 */
	private long clickTime = 0;; //记录第一次点击的时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由下方按viewID重建，不恢复旧Fragment（否则旧页面叠在新页面下）
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		//设置沉浸式模式
		StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
		helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
		//实例化FragmentManager
		fragmentManager=getSupportFragmentManager();
		//初始化设置
		initViews();
		Log.e("onCreate---->","onCreate----");
		// initViews has already shown the statistics tab, so restoring another tab adds or shows
		// that tab and hides statistics in one transaction. A bundle without "viewID" yields 0,
		// which matches no case and leaves the statistics tab in front.
		if(savedInstanceState!=null){
			int viewID=savedInstanceState.getInt("viewID");
			switch (viewID) {
			case R.id.btnStatisticalID:
				HomeIn(R.id.btnStatisticalID);
				break;
			case R.id.btnMineID:
				MineFragmentIn(R.id.btnMineID);
				break;
			case R.id.btnEnterpriseRosterID:
				EnterpriseRosterIn(R.id.btnEnterpriseRosterID);
				break;
			case R.id.btnPolicyInformationFragmentID:
				PolicyInformationFragmentIn(R.id.btnPolicyInformationFragmentID);
				break;
			case R.id.btnQuestionReplyID:
				QuestionReplyFragmentIn(R.id.btnQuestionReplyID);
				break;
			default:
				break;
			}
		}else{
			//启动主页
			HomeIn(R.id.btnStatisticalID);
		}

		// Checked after the tab restore so that a "json" extra wins over the saved tab. The radio
		// button is checked by hand because the ...In methods only change fragments.
		String json=getIntent().getStringExtra("json");
		if(!TextUtils.isEmpty(json)){
			QuestionReplyFragmentIn(R.id.btnQuestionReplyID);
			btnQuestionReplyID.setChecked(true);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the extra from the intent passed in, since onCreate does not run again for this
		// instance.
		String json=intent.getStringExtra("json");
		if(!TextUtils.isEmpty(json)){
			QuestionReplyFragmentIn(R.id.btnQuestionReplyID);
			btnQuestionReplyID.setChecked(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current tab for the restore switch in onCreate.
		outState.putInt("viewID", viewID);
	}

	//初始化设置
	private void initViews() {
		btnStatisticalID=(RadioButton)findViewById(R.id.btnStatisticalID);
		btnEnterpriseRosterID=(RadioButton)findViewById(R.id.btnEnterpriseRosterID);
		btnPolicyInformationFragmentID=(RadioButton)findViewById(R.id.btnPolicyInformationFragmentID);
		btnQuestionReplyID=(RadioButton)findViewById(R.id.btnQuestionReplyID);
		btnMineID=(RadioButton)findViewById(R.id.btnMineID);
		MyRadioButtonClickListener radioButtonClickListener=new MyRadioButtonClickListener();
		btnStatisticalID.setOnClickListener(radioButtonClickListener);
		btnEnterpriseRosterID.setOnClickListener(radioButtonClickListener);
		btnPolicyInformationFragmentID.setOnClickListener(radioButtonClickListener);
		btnQuestionReplyID.setOnClickListener(radioButtonClickListener);
		btnMineID.setOnClickListener(radioButtonClickListener);
		// Shows the statistics tab before onCreate looks at the saved state, so a fragment is
		// visible even when no restore case matches.
		HomeIn(R.id.btnStatisticalID);
	}
	//隐藏页面
	private void hideFragments(FragmentTransaction transaction){
		if (statisticalFragment != null) {
			transaction.hide(statisticalFragment);
		}
		if(enterpriseRosterFragment !=null){ 
				transaction.hide(enterpriseRosterFragment); 
		}
		if(policyInformationFragment !=null){ 
				transaction.hide(policyInformationFragment); 
		}
		if(questionReplyFragment !=null){ 
				transaction.hide(questionReplyFragment); 
		}
		if(mineFragment !=null){ 
				transaction.hide(mineFragment); 
		}	
	}
	//主页面
	public void HomeIn(int viewID){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		this.viewID=viewID;
		if(statisticalFragment==null){
			statisticalFragment=new StatisticalFragment();
			transaction.add(R.id.content, statisticalFragment);
		}else{
			transaction.show(statisticalFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	//企业名录
	public void EnterpriseRosterIn(int viewID){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		this.viewID=viewID;
		if(enterpriseRosterFragment==null){
			enterpriseRosterFragment=new EnterpriseRosterFragment();
			transaction.add(R.id.content, enterpriseRosterFragment);
		}else{
			transaction.show(enterpriseRosterFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	//政策信息
	public void PolicyInformationFragmentIn(int viewID){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		this.viewID=viewID;
		if(policyInformationFragment==null){
			policyInformationFragment=new PolicyInformationFragment();
			transaction.add(R.id.content, policyInformationFragment);
		}else{
			transaction.show(policyInformationFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	//问题反馈
	public void QuestionReplyFragmentIn(int viewID){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		this.viewID=viewID;
		if(questionReplyFragment==null){
			questionReplyFragment=new QuestionReplyFragment();
			transaction.add(R.id.content, questionReplyFragment);
		}else{
			transaction.show(questionReplyFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	//我的
	public void MineFragmentIn(int viewID){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		this.viewID=viewID;
		if(mineFragment==null){
			mineFragment=new MineFragment();
			transaction.add(R.id.content, mineFragment);
		}else{
			transaction.show(mineFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	//监听返回事件，实现两次back退出应用程序
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed by returning true, so the default handling, which would finish at
			// once, never runs.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		private void exit(){
			// The test is strictly greater than 2000 ms. With clickTime 10000, a press at 11500
			// (1500 ms later) finishes. A press at 12500 (2500 ms later) shows the toast again and
			// resets clickTime to 12500.
			if((System.currentTimeMillis()-clickTime)>2000){
				Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
				clickTime = System.currentTimeMillis();
			}
			else{
				finish();
			}

		}
		//RadioButton的点击事件
		class MyRadioButtonClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				RadioButton btn= (RadioButton)v;
				switch (btn.getId()) {
				case R.id.btnStatisticalID:
					HomeIn(R.id.btnStatisticalID);
					break;
				case R.id.btnEnterpriseRosterID:
					EnterpriseRosterIn(R.id.btnEnterpriseRosterID);
					break;
				case R.id.btnPolicyInformationFragmentID:
					PolicyInformationFragmentIn(R.id.btnPolicyInformationFragmentID);
					break;
				case R.id.btnQuestionReplyID:
					QuestionReplyFragmentIn(R.id.btnQuestionReplyID);
					break;
				case R.id.btnMineID:
					MineFragmentIn(R.id.btnMineID);
					break;
				default:
					break;
				}
			}
		}
}
