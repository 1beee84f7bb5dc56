/*
 * Two-level area picker. On start it fetches the first-level list together with a default
 * second-level list, tapping a first-level entry fetches that entry's second-level list, and the
 * confirm button returns the chosen names and ids with result code 2. Requests run on a worker
 * thread and their replies go to the handler on the main thread, which alone fills the name-to-id
 * maps and the list data. Every load shows the dialog kept in pd, which the handler or the worker
 * dismisses, and the current picks are kept in strXzdq and strXzcs.
 */
package com.misavio.zyq.dqxz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.view.dicengActivity;
import com.misavio.zyq.view.grzxgrzlActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:选择地区 说明：
 * 
 */
public class xzdqiosActivity extends dicengActivity implements AdapterView.OnItemClickListener {

	private ListView listsf;
	private ListView listcs;
	/**
	 * strXzdq and strXzcs hold the names of the current first- and second-level picks, and empty
	 * means nothing has been picked yet.
	 */
	private String strXzdq = "";
	private String strXzcs = "";
	private String strretsf = "";
	private String strretcs = "";
	/**
	 * Names are the keys, so a repeated area name keeps only its last id while the list keeps both
	 * entries.
	 */
	Map<String, String> datasf = new ArrayMap<String, String>();
	Map<String, String> datacs = new ArrayMap<String, String>();
	List<String> listdatasf = new ArrayList<String>();
	List<String> listdatacs = new ArrayList<String>();
	/**
	 * Replaced on each loadSfData call, and the reply path dismisses whichever dialog is current.
	 */
	private ProgressDialog pd = null;

	// 消息处理
	private Handler handler = new Handler() {
		// what 1 fills both lists from "data" and "defaultCity". what 2 replaces only the second
		// list. The dialog is dismissed in finally either way.
		public void handleMessage(Message msg) {
			// msg.obj is the reply object that loadSfData put there, and what was chosen there
			// from whether an id was sent.
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					// Only returnflag "200" counts as success. Otherwise case 1 shows "err" and
					// case 2 does nothing.
					if (result.getString("returnflag").equals("200")) {
						JSONArray sfdata = result.getJSONArray("data");
						try {
							// Each area adds its name to the shown list and a name-to-id entry,
							// which is used for later requests and for the result.
							for (int i = 0; i < sfdata.length(); i++) {
								datasf.put(sfdata.getJSONObject(i).getString("areaname"),
										sfdata.getJSONObject(i).getString("areaid"));
								listdatasf.add(sfdata.getJSONObject(i).getString("areaname"));
							}
							listsf.setAdapter(new ArrayAdapter(xzdqiosActivity.this, R.layout.activity_dqitem_sf,
									listdatasf));
							JSONArray csdata = result.getJSONArray("defaultCity");
							for (int i = 0; i < csdata.length(); i++) {
								datacs.put(csdata.getJSONObject(i).getString("areaname"),
										csdata.getJSONObject(i).getString("areaid"));
								listdatacs.add(csdata.getJSONObject(i).getString("areaname"));
							}
							listcs.setAdapter(new ArrayAdapter(xzdqiosActivity.this, R.layout.activity_dqitem_sf,
									listdatacs));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// The error text comes from the reply's "err" field. If that field is
						// missing, a JSONException is thrown and is only logged.
						Toast.makeText(xzdqiosActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Dismissed whether the reply succeeded, failed or did not parse.
					pd.dismiss();
				}
				break;
			case 2:
				try {
					if (result.getString("returnflag").equals("200")) {
						JSONArray csdata = result.getJSONArray("data");
						// Cleared first so the second list holds only entries for the latest
						// choice.
						datacs.clear();
						listdatacs.clear();
						for (int i = 0; i < csdata.length(); i++) {
							datacs.put(csdata.getJSONObject(i).getString("areaname"),
									csdata.getJSONObject(i).getString("areaid"));
							listdatacs.add(csdata.getJSONObject(i).getString("areaname"));
						}
						// A new adapter over the refilled list redraws the second column.
						listcs.setAdapter(new ArrayAdapter(xzdqiosActivity.this, R.layout.activity_dqitem_sf,
								listdatacs));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_xzqd);
		listsf = (ListView) findViewById(R.id.user_alert_xzdqlistsf);
		listcs = (ListView) findViewById(R.id.user_alert_xzdqlistcs);
		listsf.setOnItemClickListener(this);
		listcs.setOnItemClickListener(this);
		// An empty id loads the first list and the default second list (what 1). A non-empty id
		// loads the second list for that entry (what 2).
		loadSfData("");
	}

	/**
	 * Closes without setting a result, so the caller receives the default cancelled code.
	 */
	public void back(View v) {
		this.finish();
	}

	public void fun_Qd(View v) {
		Intent inta = new Intent(this, grzxgrzlActivity.class);
		// With no pick, the first entry is used. This throws IndexOutOfBoundsException if the list
		// is empty.
		if (strXzdq.equals("")) {
			strXzdq = listdatasf.get(0);
		}
		inta.putExtra("sf", strXzdq);
		inta.putExtra("cs", strXzcs);
		// Ids are looked up by name. The result is null for a name not in the map, such as an
		// empty strXzcs.
		inta.putExtra("sfid", datasf.get(strXzdq));
		inta.putExtra("csid", datacs.get(strXzcs));
		// Result code 2 and the extras sf, cs, sfid and csid are the reply the calling screen
		// receives.
		setResult(2, inta);
		this.finish();
	}

	private void loadSfData(final String strSf) {
		// Shown on the main thread before the worker starts, and each call replaces pd.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		new Thread(new Runnable() {
			public void run() {
				// 向服务器请求数据
				JSONObject jsonObj = new JSONObject();
				try {
					// The request body is action getAreaList with proid set to the given id, which
					// is "" on the first load.
					jsonObj.put("action", "getAreaList");
					jsonObj.put("proid", strSf);
					// The request JSON is Base64 encoded with NO_WRAP so the payload has no line
					// breaks.
					JSONObject retObj = httpHelper.getOneData(new String(
							Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
					// A null reply, from a network or parse failure, never reaches the handler, so
					// the dialog is dismissed here from the worker thread and the lists stay as
					// they were.
					if (retObj == null || retObj.toString().equals("")) {
						pd.dismiss();
					} else {
						// 消息中存放JSONObject
						Message msg = handler.obtainMessage();
						// Example: onCreate's "" gives what 1, while a tapped entry's id such as
						// "12" gives what 2.
						if (strSf.equals("")) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						msg.obj = retObj;
						// loop() blocks this worker thread until its looper quits. The handler
						// belongs to the main thread, so the message is handled there.
						Looper.prepare();
						handler.sendMessage(msg);
						// Queued on this thread's new looper before loop() starts; it quits the
						// loop after 4000 ms so the thread can end.
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The parent list's id tells which of the two lists was tapped.
		if (((ListView) view.getParent()).getId() == R.id.user_alert_xzdqlistsf) {
			// Only the name is kept here; its id is looked up in datasf when reloading below and
			// again at confirm.
			strXzdq = listdatasf.get(position);
			// The second list is reloaded for the new entry, so any earlier pick in it is cleared.
			strXzcs = "";
			// getChildCount covers only the rows on screen, so only those are reset before the
			// tapped row is highlighted.
			for (int i = 0; i < listsf.getChildCount(); i++) {
				listsf.getChildAt(i).setBackgroundResource(R.color.white);
			}
			// Calling getView with the tapped row as convertView rebinds that same row, which is
			// then coloured as picked.
			listsf.getAdapter().getView(position, view, listsf).setBackgroundResource(R.color.btn_red);
			// The id from datasf is not empty here, so the reply is handled as what 2 and replaces
			// only the second list.
			loadSfData(datasf.get(listdatasf.get(position)));
		} else {
			for (int i = 0; i < listcs.getChildCount(); i++) {
				listcs.getChildAt(i).setBackgroundResource(R.color.white);
			}
			listcs.getAdapter().getView(position, view, listcs).setBackgroundResource(R.color.btn_red);
			// Only the name is stored, and its id is looked up in datacs when confirming.
			strXzcs = listdatacs.get(position);
		}
	}
}
