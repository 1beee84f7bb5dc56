/*
 * Shows a caller-owned list of string-keyed maps as list rows, one row per map in list order.
 * getView reuses a recycled row through the ViewHolder kept in its tag, then fills the title and
 * the selection mark from that row's map. The delete, edit and play views share one listener,
 * which passes the row position to the OnDeleteListioner set through setOnDeleteListioner. The
 * list is held by reference, so the rows show whatever the caller's list holds at draw time.
 */
package com.misavio.zyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class fwlbAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The empty list created here is replaced by the constructor argument, so the adapter reads
	 * the caller's list and not this one.
	 */
	private List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
	private boolean delete = false;
	private OnDeleteListioner mOnDeleteListioner;
	
	public fwlbAdapter(Context context,List<Map<String,Object>> list){
		this.mContext = context;
		this.mlist= list;
	}
	
	public void setDelete(boolean delete){
		this.delete = delete;
	}
	
	public boolean isDelete(){
		return delete;
	}
	
	/** 设置自定义接口 **/
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return mlist.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is just the position, so a given item's id changes when items before it are
		// inserted or removed.
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup p) {
		final ViewHolder viewHolder;
		// Inflation and the findViewById lookups run only for a new row; a recycled row gets its
		// holder back from the tag set below.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_grzx_fwlb_childitem, null);
			viewHolder = new ViewHolder();
			viewHolder.yyname = (TextView)convertView.findViewById(R.id.user_fwlbchild_txt);
			viewHolder.SelectImg = (ImageView)convertView.findViewById(R.id.user_fwlbchild_img);
			viewHolder.delete_action = (TextView)convertView.findViewById(R.id.user_fwlbchild_delete);
			viewHolder.edit_action = (TextView)convertView.findViewById(R.id.user_fwlbchild_edit);
			viewHolder.play_action = (RelativeLayout)convertView.findViewById(R.id.user_xzfwlb_one);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// A new listener is built on every call because it captures this call's pos, and a
		// recycled row must lose the listener bound to its earlier position. mOnDeleteListioner is
		// read at click time, so a listener set after the rows are drawn still gets clicks, and
		// while it is null clicks do nothing.
		OnClickListener mOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.user_fwlbchild_delete) {
					if(mOnDeleteListioner!=null)
						mOnDeleteListioner.onDelete(pos);
				} else if (v.getId() == R.id.user_xzfwlb_one) {
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onPlay(pos);
				} else if (v.getId() == R.id.user_fwlbchild_edit) {
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onEdit(pos);				
				}
			}
		};
		
		viewHolder.delete_action.setOnClickListener(mOnClickListener);
		viewHolder.yyname.setText(mlist.get(pos).get("title").toString());
		
		// xzzt is compared as a string: "1" shows the selection image and any other value hides
		// it, so a recycled row never keeps an earlier row's mark.
		if(mlist.get(pos).get("xzzt").toString().equals("1"))
			viewHolder.SelectImg.setVisibility(View.VISIBLE);
		else
			viewHolder.SelectImg.setVisibility(View.GONE);
		viewHolder.play_action.setOnClickListener(mOnClickListener);
		viewHolder.edit_action.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	public static class ViewHolder{
		public TextView yyname = null;
		public TextView delete_action = null;
		public TextView edit_action = null;
		public ImageView SelectImg = null;
		public RelativeLayout play_action = null;
	}

}
