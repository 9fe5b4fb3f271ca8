/*
 * Records one shared expense: the user types an amount and a remark, picks the payer on a wheel
 * and ticks the people who share it in a list fragment, then confirms a dialog that shows each
 * person's share. The confirmed save goes to DealNoteSubmitClickListener, which receives this
 * activity. The fields amount, remark, payerName and selectedUsers have no private modifier, so
 * listener objects in this package that are given the activity can reach them. The options menu
 * adds sharing, settings, backup or restore, data clearing and about. A receiver for the
 * "com.tallavo.exit" broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.tallavo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tallavo.model.User;
import com.tallavo.common.AppUtils;
import com.tallavo.common.Constants;
import com.tallavo.common.FileUtils;
import com.tallavo.common.widget.wheelview.ArrayWheelAdapter;
import com.tallavo.common.widget.wheelview.WheelView;
import com.tallavo.service.DatabaseBackupTask;
import com.tallavo.service.UserService;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class DealNoteActivity extends SherlockFragmentActivity{
	Intent launchIntent;
	Context context;
	String payerName;
	private Button saveButton;
	private EditText moneyInput;
	private EditText remarkInput;
	/**
	 * Labels for the payer wheel. Index 0 may be a placeholder rather than a user name: the
	 * public-fund entry in public-fund mode, or the add-people prompt when no users exist.
	 */
	ArrayList payUserNames=new ArrayList();
	/**
	 * Index into payUserNames from which payerName is read. setupPayUserWheel also resets the
	 * wheel itself to item 0.
	 */
	private int selectedPayUserIndex =0;
	ArrayList selectedUsers=new ArrayList();
	String remark = "";
	double amount = 0.0D;
	private BroadcastReceiver exitReceiver = new DealNoteExitReceiver(this);
	
	private void setupPayUserWheel(){
		//列出用户
		ArrayList<User> users=UserService.getUserList(this);
		int userCount=0;
		payUserNames.clear();
		// A null list and an empty list both give a count of zero, so the loop below is skipped
		// and a null list is never dereferenced.
		if(users==null||users.size()==0) userCount=0; else userCount=users.size();
//	    user Group
		if(AppUtils.isPublicFundMode(context)) payUserNames.add("--公共小金库--");
		else{
		    // Outside public-fund mode, users are listed only when some exist, so the placeholder
		    // appears only when there are none.
		    if(userCount==0) payUserNames.add("--请添加人员--");
		}
		for(int i=0;i<userCount;i++){
			payUserNames.add(users.get(i).getName());
		}
		
		WheelView wheelView=(WheelView)findViewById(R.id.payUser);
		ArrayWheelAdapter adapter=new ArrayWheelAdapter(payUserNames.toArray(),payUserNames.size());
		wheelView.setAdapter(adapter);
		wheelView.resetLayout();
		wheelView.setLabel("支付");
		wheelView.setCurrentItem(0);
		// payUserNames always holds at least one entry at this point, because each branch above
		// adds one or more. In public-fund mode the default payer is therefore the fund entry, not
		// the first user.
		payerName=(String) payUserNames.get(selectedPayUserIndex);
		//scroll listener
		wheelView.addChangingListener(new DealNoteWheelListener(this));
		//set the wheel's width for the screen density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The item width comes from the screen density, so the wheel's labels are sized to the
		// device.
		wheelView.itemsWidth = AppUtils.getWheelWidth(metrics.densityDpi);
	}

	// 0: back up the database, otherwise restore it from the backup file after confirmation
	static void backupOrRestore(DealNoteActivity activity, int which){
		if(which==0){
			new DatabaseBackupTask(activity).execute(new String[]{"backupDatabase"});
		}else if(new File(Environment.getExternalStorageDirectory(),"autosoft/eatLog.db").exists()){
			File backupFile=new File(Environment.getExternalStorageDirectory(),"autosoft/eatLog.db");
			new AlertDialog.Builder(activity.context)
			.setTitle("请再次确认").setMessage("确定还原数据到"+FileUtils.getLastModifiedTime(backupFile)+"？")
			.setPositiveButton("是",new DealNoteRestoreClickListener(activity))
			.setNegativeButton("否", null).show();
		}else{
			AppUtils.showToast(activity.context,"系统找不到备份文件，需要备份以后才可以还原!");
		}
	}

	/**
	 * clearType indexes Constants.DELETE_TYPES and is also handed to the delete listener. The
	 * "allow_clear" preference defaults to false, so clearing is refused until the user turns it
	 * on in settings.
	 */
	public final void clearData(int clearType){
		SharedPreferences sharedRead = AppUtils.getPreferences(context);
		boolean access=sharedRead.getBoolean("allow_clear", false);
		if(access){
			new AlertDialog.Builder(context)
			.setTitle("请再次确认").setMessage("确定"+Constants.DELETE_TYPES[clearType]+"？")
			.setPositiveButton("是",new DealNoteDeleteClickListener(this,clearType))
			.setNegativeButton("否", null).show();
		}else
		{
			AppUtils.showMessage(context,"系统设置不允许清空数据.\n要清空请到:\n'系统设置'->'允许清空记录'打上勾！");
		}
	} 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored. A toast is shown only when the returned intent
		// carries a non-empty "MSG" extra.
		if (data!=null&&data.getStringExtra("MSG")!=null&&!"".equals(data.getStringExtra("MSG"))) {
			AppUtils.showToast(getApplicationContext(), data.getStringExtra("MSG"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.deal_note);
		moneyInput=(EditText)findViewById(R.id.etDealMoney);
		remarkInput=(EditText)findViewById(R.id.etDealRemark);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle("滚轮中选择本次付款人");
		// context must be assigned before setupPayUserWheel runs, because that method passes it to
		// AppUtils.isPublicFundMode.
		context=this;
		launchIntent = getIntent();
		saveButton=(Button)findViewById(R.id.btSaveDeal);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On medium-density or lower screens the on-screen save button is hidden. Saving stays
		// reachable through the menu item with id Menu.FIRST.
		if(metrics.densityDpi<=DisplayMetrics.DENSITY_MEDIUM){
			saveButton.setVisibility(View.GONE);
		}

		setupPayUserWheel();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tallavo.exit");
		// Paired with unregisterReceiver in onDestroy; registering without that unregister would
		// leak the receiver.
		registerReceiver(exitReceiver,filter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are what onMenuItemSelected switches on: 0 shares, Menu.FIRST saves, and
		// FIRST+1 to FIRST+4 open settings, clearing, about and backup. The order argument differs
		// from the id, so backup (FIRST+4) is listed before clearing (FIRST+2).
		MenuItem share=menu.add(Menu.NONE,0,0,"分享");
		share.setIcon(R.drawable.actionbar_share_default).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		//显示其他图标
		MenuItem save=menu.add(Menu.NONE, Menu.FIRST, 1, "保存");
		save.setIcon(R.drawable.ic_common_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem prefItem=menu.add(Menu.NONE, Menu.FIRST+1, 2, "系统设置");
		prefItem.setIcon(android.R.drawable.ic_menu_manage);
		MenuItem backupOrRecover=menu.add(Menu.NONE, Menu.FIRST+4, 3, "备份/还原");
		backupOrRecover.setIcon(android.R.drawable.ic_menu_gallery);
		MenuItem delItem=menu.add(Menu.NONE, Menu.FIRST+2, 4, "清除数据");
		delItem.setIcon(android.R.drawable.ic_menu_delete);
		MenuItem about=menu.add(Menu.NONE, Menu.FIRST+3, 5, "关于");
		about.setIcon(android.R.drawable.ic_menu_myplaces);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case Menu.FIRST: onSaveDealClick(null); break;
			//添加选项
			case Menu.FIRST+1:startActivity(new Intent(this,PrefsActivity.class));break;
			case Menu.FIRST+2:
				// The list starts with nothing checked (-1). The chosen index is handled by
				// DealNoteDialogClickListener.
				new AlertDialog.Builder(this).setTitle("请选择要删除的类型").setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(Constants.DELETE_TYPES, -1, new DealNoteDialogClickListener(this)).setNegativeButton("取消", null).show();
				break;
			case Menu.FIRST+3:startActivity(new Intent(this,AboutActivity.class));break;
			case Menu.FIRST+4:
				new AlertDialog.Builder(this).setTitle("请选择要操作的类型").setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(Constants.BACKUP_TYPES, -1, new DealNoteBackupChoiceListener(this)).setNegativeButton("取消", null).show();
				break;
			case 0: { 
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				// The share text comes from the "share_preference" setting and falls back to the
				// built-in text when that setting is unset. A fixed suffix is always appended.
				String shareBody = AppUtils.getPreferences(getBaseContext()).getString("share_preference", "嗨！给你推荐个AA团体活动记账软件,一次旅行、同事拼饭或团体活动都能用，自己用过感觉挺好的。");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"--**记账");
				startActivity(Intent.createChooser(sharingIntent, "分享"));
				break;
			}
			case android.R.id.home://返回按钮
				// Result code 2 is returned on the up button before finishing.
				setResult(2, getIntent());
				finish();
				break;
		}
		// Every item, handled here or not, is still passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public void onSaveDealClick(View view){
		//准备付款参数
		String strInputAmount=moneyInput.getText().toString();
		// Empty input counts as 0, which is then rejected below; input without a dot gets ".00",
		// e.g. "12" becomes "12.00", which is 12.0. Text that is no number, such as a lone ".",
		// counts as 0 too.
		if("".equals(strInputAmount)) strInputAmount="0.0";
		if(strInputAmount.indexOf(".")==-1) strInputAmount+=".00";
		// After the padding above, input such as "12" is parsed as "12.00".
		amount = AppUtils.parseMoney(strInputAmount);
		// Only an amount of exactly zero is turned away here.
		if(amount!=0){
			remark=remarkInput.getText().toString();
			// The participant list is the fragment with id userList. Each row is a HashMap whose
			// "ckUser" value is the string "true" when ticked and whose "tvUserName" value holds
			// the name.
			ListFragment fragment= (ListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.userList);
			ListView lv=fragment.getListView();
			int lvcount = lv.getCount();
			Adapter adapter = lv.getAdapter();
			// Cleared first so that repeated taps do not pile up names from an earlier attempt.
			selectedUsers.clear();
			StringBuilder recvUserNames=new StringBuilder();
			boolean selected=false;
			for(int i=0;i<lvcount;i++){
				HashMap userItem=(HashMap)adapter.getItem(i);
				if("true".equals(userItem.get("ckUser"))){
					selectedUsers.add((String)userItem.get("tvUserName"));
					// The separator is added before every name except the first, giving for
					// example A、B、C.
					if(selected) recvUserNames.append("、");
					recvUserNames.append((String)userItem.get("tvUserName"));
					selected=true;
				}
			}
			// Past this check selectedUsers holds at least one name, so the split below never
			// divides by zero. The split keeps two decimals and rounds down: 100 shared by 3 shows
			// 33.33 each.
			if(!selected){
				AppUtils.showToast(this, "请至少选择一个人员！");
				return;
			}
			//计算平均
			double average=BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(selectedUsers.size()), 2, RoundingMode.DOWN).doubleValue();
			//确认对话框
			new AlertDialog.Builder(this).setTitle("请再次确认")
			.setMessage("本次共消费【"+amount+"】元\n由【"+payerName+"】支付\n"+
						"费用将平摊到"+selectedUsers.size()+"个人,分别是：\n"+recvUserNames+"\n"+
						"每人消费【"+average+"】元？")
			.setPositiveButton("是", new DealNoteSubmitClickListener(this)).setNegativeButton("否", null).show();
			
		}else{
			// Reached for empty input or input that parses to zero.
			AppUtils.showToast(getBaseContext(), "消费金额不能为0！");
			return;
		}
	}
	
}
