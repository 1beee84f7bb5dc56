/*
 * Chat history list with two tabs over the chat SDK's conversations: normal chats (filterType 0)
 * and order chats (filterType 1). Order contacts are the comma-joined usernames in
 * versionHelper.strDzzlb, which fun_getddzlb refreshes from the server through handler. Every
 * refresh clears conversationList, which is the list the adapter holds. It then refills it from
 * loadConversationsWithRecentChat, which pins the admin or xunmi conversation first and sorts the
 * rest newest first. Unknown senders get a placeholder entry in versionHelper.listmsr, which
 * fun_getusravatr fills from the server in the background before caching the profile in
 * xmw_lxrtximg.
 */
package com.misavio.zyq.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.misavio.zyq.DemoApplication;
import com.misavio.zyq.R;
import com.misavio.zyq.adapter.ChatAllHistoryAdapter;
import com.misavio.zyq.db.InviteMessgeDao;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ChatActivity;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class ChatAllHistoryFragment extends Fragment implements View.OnClickListener{

	private InputMethodManager inputMethodManager;
	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	private EditText query;
	private ImageButton clearSearch;
	private boolean hidden;
	private TextView orderTab, normalTab;
	private int pos = 0; 
	// Static reference set in onActivityCreated so other code can reach the live fragment.
	public static ChatAllHistoryFragment instance;
	public RelativeLayout errorItem;
	public TextView errorText;
	public RelativeLayout lxr;
    // Holds the last placeholder map added to versionHelper.listmsr; each unknown user gets a
    // fresh map.
    Map<String, Object> msrlist;		
	private int maxpos=0;
	// The same list object is handed to the adapter, so refresh clears and refills it in place
	// instead of rebuilding the adapter.
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	// 0 selects the normal tab and 1 the order tab; onClick sets it and
	// loadConversationsWithRecentChat reads it.
	private int filterType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try{
			// If inflation throws, the user is logged out and sent to SplashActivity with the task
			// cleared, and a null view is returned.
			view = inflater.inflate(com.misavio.zyq.R.layout.fragment_conversation_history, container, false);
		}catch(Exception e){
			        httpHelper.logout();		
		            Intent intent = new Intent(getActivity(),SplashActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		            startActivity(intent);					
		            getActivity().finish();
		}
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If onSaveInstanceState recorded a login conflict, setup is skipped and no listeners or
		// list are attached.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			      
        errorItem = (RelativeLayout) getView().findViewById(com.misavio.zyq.R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(com.misavio.zyq.R.id.tv_connect_errormsg);
		lxr=(RelativeLayout)getView().findViewById(com.misavio.zyq.R.id.user_lxlsjl_lxr);
		instance = this;
	
		listView = (ListView) getView().findViewById(com.misavio.zyq.R.id.list);
					
		// Must come after listView is found, since it builds the adapter and attaches it to that
		// view.
		fun_loadhistory();
		normalTab = (TextView) getView().findViewById(com.misavio.zyq.R.id.user_xxindex_ptxx);
		orderTab = (TextView) getView().findViewById(com.misavio.zyq.R.id.user_xxindex_ddxx);
		normalTab.setOnClickListener(this);
		orderTab.setOnClickListener(this);
		lxr.setOnClickListener(this);
		// Starts on the normal tab, matching filterType's initial value of 0.
		orderTab.setBackgroundDrawable(null);
		normalTab.setTextColor(getResources().getColor(R.color.bt_red));
		final String strCantChat = getResources().getString(com.misavio.zyq.R.string.Cant_chat_with_yourself);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				// Tapping the current user's own conversation only shows a toast.
				if (username.equals(DemoApplication.getInstance().getUserName()))
					Toast.makeText(getActivity(), strCantChat, Toast.LENGTH_SHORT).show();
				else {
					// start chat acitivity
					Intent intent = new Intent(getActivity(), ChatActivity.class);
				    if (conversation.isGroup()) {							
						// Group chats pass chatType 2 with groupId; single chats pass only userId.
						intent.putExtra("chatType", 2);	
						intent.putExtra("groupId", username);
					} else {
						// it's single chat
						intent.putExtra("userId", username);
					}
				    startActivity(intent);
				}
			}
		});
	
		//注册上下文菜单
		registerForContextMenu(listView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the list still receives the touch for scrolling and clicks
				// after the keyboard is hidden.
				hideSoftKeyboard();
				return false;
			}
		});
	}

	private void fun_loadhistory(){
		// Clear before addAll so that rebuilding does not duplicate entries.
		conversationList.clear();
	    conversationList.addAll(loadConversationsWithRecentChat());
	    adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
	    listView.setAdapter(adapter);
	    listView.deferNotifyDataSetChanged();
		try{
	    	listView.scrollTo(0,5);
	    }
	    catch(Exception ee){}
	    }
	
	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already in the hidden input state and
		// some view has focus.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(com.misavio.zyq.R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == com.misavio.zyq.R.id.delete_message) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Deletes the long-pressed conversation from the chat SDK and removes its stored
			// invite messages. It then drops it from the adapter and rebuilds the list, after
			// which the unread badge in mainActivity is recomputed.
			EMConversation tobeDeleteCons = adapter.getItem(info.position);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(),tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());				
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
			refresh();
			((mainActivity)getActivity()).updateUnreadLabel();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// fun_getddzlb starts an async request, so the reload below still uses the previous
		// strDzzlb; the new order list only takes effect on the next refresh.
		conversationList.clear();	
		fun_getddzlb();		
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null) 
	    	adapter.notifyDataSetChanged();	
		try{
	    	listView.scrollTo(0,5);
	    }
	    catch(Exception ee){}
	}
	
	
	// Requests the order contact list (job "order") on a worker thread and, on returnflag 200,
	// posts it to handler as message 68.
	private void fun_getddzlb() {		 
		new Thread(new Runnable() {
			@Override
			public void run() {	
				Log.e("ddzlog", "ddzstart");
				JSONObject jsonObj = new JSONObject();
				try {		
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "order");				 					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				JSONObject  pzList = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
				if (null != pzList && !pzList.equals("")) {
					try {
						if(pzList.getInt("returnflag")==200)	
						{		
							Log.e("hylog","ddz数据返回");						
						    Message msg = handler.obtainMessage();
							msg.what = 68;					
							msg.obj = pzList;
							Looper.prepare();
							handler.sendMessage(msg);
							httpHelper.fun_endLoop();
							Looper.loop();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}).start();
	}
	
	// Created when the fragment is built, so message 68 is handled on that thread. It rebuilds
	// strDzzlb as comma-terminated usernames, e.g. data [{username:"a"},{username:"b"}] gives
	// "a,b,".
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			switch (msg.what) {			
			case 68: 
				try {
					Log.e("ddzlog", "ddzok");
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					JSONArray result = jsonObj.getJSONArray("data");
					try{
						// Cleared first so that usernames dropped by the server do not linger.
						versionHelper.strDzzlb="";
			        	for(int i=0;i<result.length();i++){
			        		versionHelper.strDzzlb=versionHelper.strDzzlb+result.getJSONObject(i).getString("username")+",";
			        	}
			
					}
					catch(Exception ee)
					{
						Log.e("ddzlist", ee.getMessage());
					}
					Log.e("ddzlog", "ddzok11");
				}catch (JSONException e) {						
					e.printStackTrace();
				}				
				break;			
			}
			super.handleMessage(msg);
			}
		};
	
	
	@SuppressLint("NewApi")
	public List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list=new ArrayList<EMConversation>();
    	List<EMConversation> list1=new ArrayList<EMConversation>();
    	try{
			// 过滤掉messages size为0的conversation
			for (EMConversation conversation : conversations.values()) {
				// A substring test on the comma-joined string, so strDzzlb "u1,u2," matches "u2".
				// Order contacts have their entries removed from listmsr, scanning backwards so
				// removals do not shift the indices still to be checked.
				if(versionHelper.strDzzlb.contains(conversation.getUserName()))
				{
					for(int k=versionHelper.listmsr.size()-1;k>=0;k--){
	   		    		 if(versionHelper.listmsr.get(k).get("username").equals(conversation.getUserName()))
	   		    		 {
	   		    			 versionHelper.listmsr.remove(k);				    		
					   	 }
	   		    	 }	
				}
				else
				{
					if(conversation.getUserName().equals("admin"))
					{
						// admin is listed only on the order tab and xunmi only on the normal tab.
						// Both skip the message filter below and are added to list1 before any
						// sorted entries, so they appear at the top.
						if(filterType==1)
						   list1.add(conversation);																			
					    continue;
					}
					if(conversation.getUserName().equals("xunmi"))
					{
						if(filterType==0)
						   list1.add(conversation);																			
					    continue;
					}
					// Checked against listmsr's string form, so any map text containing the name
					// counts as present. Otherwise a placeholder with empty fields is appended,
					// and its index is passed to the background profile fetch.
					if (!versionHelper.listmsr.toString().contains(conversation.getUserName())) {
						 msrlist = new ArrayMap<String, Object>();
						 msrlist.put("userid",  "");						    		 				
						 msrlist.put("username", conversation.getUserName());
		    		     msrlist.put("realname", ""); 						    		
			             msrlist.put("monolog", ""); 
			             msrlist.put("avatar", ""); 
			             msrlist.put("sf", ""); 
			             msrlist.put("xb", ""); 						         
	                     pos=versionHelper.listmsr.size();
	                     versionHelper.listmsr.add(msrlist);
	                     fun_getusravatr(pos,conversation.getUserName());
	    		     }    
				}
			
				// Conversations with no messages are never shown. Tab 0 keeps non-order users and
				// tab 1 keeps order users.
				if (conversation.getAllMessages().size() != 0) {
					if(filterType==0)
					{		
						if (!versionHelper.strDzzlb.contains(conversation.getUserName()))
					   	  list.add(conversation);
				    }
					else if(filterType==1)
					{
						if(versionHelper.strDzzlb.contains(conversation.getUserName()))
					       list.add(conversation);
					}
				}
				
			}
			sortConversationByLastChatTime(list);
			for (int i = 0; i < list.size(); i++) {
				list1.add(list.get(i));
			}		          						
			return list1;
			
    	}catch (Exception ee) {
    		ee.printStackTrace();
    	}
		
		return list1;
	}

	// 从服务器获取联系人资料并保存到数据库
	private void fun_getusravatr(int postion,final String strname) {
		Thread thgz=new Thread(new Runnable() {  
		     @Override  
		     public void run() {   
		  	          JSONObject jsonObj = new JSONObject();
   	    				try {		
   	    					jsonObj.put("action", "getMemberFriendList");
   	    					jsonObj.put("job","search");						
   	    					jsonObj.put("username", strname);
   	    					jsonObj.put("userid", versionHelper.strUserId);
   	    					String[] para = httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
   	    				} catch (JSONException e1) {
   	    					e1.printStackTrace();
   	    				}
   	    				
   	    				JSONObject yzm= httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "data");		
		  				if(yzm!=null)
		  				{
		  				try{
		  					if(!yzm.toString().equals("") && yzm.getString("returnflag").equals("200"))
			  				{
		  						
				    			int post1=-1;	
				    			// The loop does not stop at the first match, so post1 ends as the
				    			// last matching index, or -1 if the entry was removed meanwhile;
				    			// in that case nothing is stored.
				    			for(int k=0;k<versionHelper.listmsr.size();k++){
		    		    		   if(versionHelper.listmsr.get(k).get("username").equals(strname))
		    		    		   {
		    		    		      post1=k;
		    		    		   }
		    		    	    }	
				    			
		    		    	    if(post1>=0){		
		    		    	    	versionHelper.listmsr.get(post1).put("userid", yzm.getJSONObject("data").get("userid").toString());		    		    	    						    		    	    		
		    		    	    	versionHelper.listmsr.get(post1).put("realname", yzm.getJSONObject("data").get("realname").toString());		    		    	    						    		    	    		
		    		    	    	versionHelper.listmsr.get(post1).put("monolog", yzm.getJSONObject("data").get("content").toString());
		    		     	        versionHelper.listmsr.get(post1).put("avatar", yzm.getJSONObject("data").get("avatar").toString());		    		     	        
		    		     	        versionHelper.listmsr.get(post1).put("sf", yzm.getJSONObject("data").get("utype").toString());		    		     	        
		    		     	        versionHelper.listmsr.get(post1).put("xb", yzm.getJSONObject("data").get("sex").toString());
		    		     	       
				                    String strSql="insert into xmw_lxrtximg (username,userid,tximg,realname) values ('"+
		    		        			escapeSql(strname)+"','"+
		    		                    escapeSql(yzm.getJSONObject("data").getString("userid"))+"'"+",'"+
		    		                    escapeSql(versionHelper.strUrl + yzm.getJSONObject("data").getString("avatar"))+"','"+
		    		        		    escapeSql(yzm.getJSONObject("data").getString("realname"))+"')";
		    		                  
				                    List<List<String>> lst = new ArrayList<List<String>>();
       	                             String strSql1="select _id,username,userid,tximg from xmw_lxrtximg where username='"+escapeSql(strname)+"'";
       	                             lst = com.misavio.zyq.tools.dbHelper.select(ChatAllHistoryFragment.this.getActivity(), strSql1, null);
       	                             // If a row for this username already exists, the insert is
       	                             // replaced by an update of only the avatar and realname, so
       	                             // the table keeps one row per name.
       	                             if(lst.size()>0)
       					                strSql="update xmw_lxrtximg set tximg='"+ escapeSql(versionHelper.strUrl + yzm.getJSONObject("data").getString("avatar"))+
       					                   "' ,realname='"+escapeSql(yzm.getJSONObject("data").getString("realname"))+
       					                    "' where username='"+escapeSql(strname)+"' ";
       	                               
       		        			    try{
			     						  com.misavio.zyq.tools.dbHelper.insertOrUpdate(ChatAllHistoryFragment.this.getActivity(), strSql, null);
			     					    }
	     						   	 catch(Exception ee)
	     						     {
	     							   // A storage failure only shows a toast; the in-memory
	     							   // listmsr entry has already been filled.
	     							   Toast.makeText(ChatAllHistoryFragment.this.getActivity(), "存储错误，请重试", Toast.LENGTH_SHORT).show();	
	     							 }
			     					
		    		     	        if(ChatAllHistoryFragment.this.adapter!=null)		    		     	        
		    		     	        	ChatAllHistoryFragment.this.adapter.notifyDataSetChanged();
	                                return;
		    		    	    }        
			  				}
		  				 }catch(JSONException ww)
		  				 {
		  					 
		  				 }
		  				 catch(Exception we)
		  			     {
		  					
		  			     }
		  				}
		     }  
		  });
		  thgz.start();	
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts newest first. With last-message times 100 for con1 and 200 for con2, compare
		// returns 1, so con2 is placed before con1.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();			
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
				    return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the refresh while hidden or while mainActivity reports a login conflict.
		if (!hidden && !((mainActivity)getActivity()).isConflict) {
			refresh();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
    }
 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These flags survive recreation; onActivityCreated checks isConflict and skips setup when
		// it is set.
		if (((mainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((mainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Both tabs swap background and text color to mark the selected one before changing
		// filterType and rebuilding the list.
		Drawable dra=getResources().getDrawable(R.drawable.txtxxhistory);
		if (v.getId() == R.id.user_xxindex_ptxx){			
			orderTab.setBackgroundDrawable(null);		
			normalTab.setBackgroundDrawable(dra);
			normalTab.setTextColor(getResources().getColor(R.color.bt_red));
			orderTab.setTextColor(getResources().getColor(R.color.bt_black));
			filterType=0;							
			refresh();		
			
		}else if(v.getId() == R.id.user_xxindex_ddxx)
		{

			normalTab.setBackgroundDrawable(null);	
			orderTab.setBackgroundDrawable(dra);
			normalTab.setTextColor(getResources().getColor(R.color.bt_black));
			orderTab.setTextColor(getResources().getColor(R.color.bt_red));
			
			filterType=1;
							
			refresh();

		}else if(v.getId() == R.id.user_lxlsjl_lxr){

			Intent iten=new Intent();
			iten.setClass(getActivity(), chatlxrlist.class);
			// Starts a fresh order-list request before opening chatlxrlist; the result arrives
			// through handler asynchronously.
			fun_getddzlb();
			startActivity(iten);
		}	
		
		try{
	    	// Runs after every click, matching the scroll offset applied after each load and
	    	// refresh.
	    	listView.scrollTo(0,5);
	    }
	    catch(Exception ee){}		
		
	}

	
}
