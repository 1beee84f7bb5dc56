/*
 * Hosts five tab fragments behind five bottom buttons, kept in parallel arrays where index 0 is
 * home and index 3 is the chat history list. Only the first fragment is added at start; each of
 * the others is added the first time its tab is chosen, and after that fragments are shown and
 * hidden. While it exists it listens for chat events, and on each one it shows a notice, refreshes
 * the unread badge and reloads the chat list if that list is on screen.
 */
package com.misavio.zyq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.misavio.zyq.chat.BaseActivity;
import com.misavio.zyq.chat.ChatAllHistoryFragment;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.fuwunewActivity;
import com.misavio.zyq.view.msgrzxActivity;
import com.misavio.zyq.view.xmsyActivity;
import com.misavio.zyq.view.xuqiuActivity;

/**
 * 主页面：底部五个按钮切换首页、需求、服务、消息和个人中心（秘书或聘主的）。新消息到来时提示，并更新未读数和会话列表。
 */
public class mainActivity extends BaseActivity implements EMEventListener {
	// 帐号在别处登录
	public boolean isConflict = false;
	// 帐号被移除
	private boolean isCurrentAccountRemoved = false;
	private Button[] mTabs;
	private Fragment[] fragments;
	private TextView unreadLabel;
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		unreadLabel = (TextView) findViewById(R.id.main_unread_msg_number);
		// The button order must match the fragments array, because onTabClicked maps a button to
		// its fragment by index.
		mTabs = new Button[] { (Button) findViewById(R.id.main_btn_sy), (Button) findViewById(R.id.main_btn_xq),
				(Button) findViewById(R.id.main_btn_fw), (Button) findViewById(R.id.main_btn_xx),
				(Button) findViewById(R.id.main_btn_wd) };
		// The fifth page depends on dlrSf, read once here: 1 gives msgrzxActivity and any other
		// value gives pzgrzxActivity, so a later role change does not swap it.
		fragments = new Fragment[] { new xmsyActivity(), new xuqiuActivity(), new fuwunewActivity(),
				new ChatAllHistoryFragment(), versionHelper.dlrSf == 1 ? new msgrzxActivity() : new pzgrzxActivity() };
		getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragments[0]).commit();
		mTabs[0].setSelected(true);
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before destruction so the chat service stops calling back into a finished
		// activity.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroy();
	}

	// 收到新消息（聊天服务的线程上）：在界面线程提示
	@Override
	public void onEvent(final EMNotifierEvent event) {
		runOnUiThread(new Runnable() {
			public void run() {
				notifyNewMessage((EMMessage) event.getData());
				updateUnreadLabel();
				// Refreshed only when the history page is showing; a hidden one is not refreshed
				// here.
				if (fragments[3].isVisible())
					((ChatAllHistoryFragment) fragments[3]).refresh();
			}
		});
	}

	// 底部按钮：隐藏当前页，显示所点的页（第一次显示时加入）
	public void onTabClicked(View view) {
		// A view that is not one of the tabs leaves index at 0, which selects the home tab.
		int index = 0;
		for (int i = 0; i < mTabs.length; i++)
			if (mTabs[i] == view)
				index = i;
		// Tapping the current tab makes no transaction; the selection flags are only set again on
		// the same button.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded())
				trx.add(R.id.main_fragment_container, fragments[index]);
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on every resume, because messages may have been read on other screens in the
		// meantime.
		updateUnreadLabel();
	}

	// 消息按钮旁显示未读消息总数
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
}
