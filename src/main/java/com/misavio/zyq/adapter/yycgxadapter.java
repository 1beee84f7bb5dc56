/*
 * Lists items from maps holding "yyname", "yysj" and "yysc", where "yysc" is a whole number of
 * seconds that is shown as minutes and seconds. Each row has delete, send and play regions whose
 * clicks are passed with the row position to an optional OnDeleteListioner as onDelete, onSend or
 * onPlay. The delete flag is only stored and returned here, for callers to read. Rows are inflated
 * once and reused through a ViewHolder kept in the view's tag.
 */
package com.misavio.zyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class yycgxadapter extends BaseAdapter {

    private Context mContext;

    /**
     * The empty list is replaced by the constructor argument, so the adapter holds the caller's
     * list itself, not a copy.
     */
    private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

    private OnDeleteListioner mOnDeleteListioner;

    private boolean delete = false;

    public yycgxadapter(Context mContext, List<Map<String, Object>> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
        this.mOnDeleteListioner = mOnDeleteListioner;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the whole map; an index outside the list throws IndexOutOfBoundsException.
        return mlist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup p) {

        // A local holder, unlike a shared field, is fetched or created for this row only.
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_yycgx_childitem, null);
            viewHolder = new ViewHolder();
            viewHolder.yyname = (TextView) convertView
                    .findViewById(R.id.user_yycgxchild_yyname);
            viewHolder.yysj = (TextView) convertView
                    .findViewById(R.id.user_yycgxchild_lysj);
            viewHolder.yysc = (TextView) convertView
                    .findViewById(R.id.user_yycgxchild_lysc);

            viewHolder.delete_action = (TextView) convertView
                    .findViewById(R.id.delete_action);
            viewHolder.send_action = (TextView) convertView
                    .findViewById(R.id.send_action);
            viewHolder.play_action = (LinearLayout) convertView
                    .findViewById(R.id.user_yycgx_one);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Built on each bind so the captured pos matches the row being shown; the
        // setOnClickListener calls below replace any listener left on a recycled view.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dispatch is by the clicked view's id, and nothing happens when no listener is
                // set.
                if (v.getId() == R.id.delete_action) {
                    if (mOnDeleteListioner != null) {
                        mOnDeleteListioner.onDelete(pos);

                    }
                } else if (v.getId() == R.id.send_action) {
                    if (mOnDeleteListioner != null) {
                        mOnDeleteListioner.onSend(pos);
                    }
                } else if (v.getId() == R.id.user_yycgx_one) {
                    if (mOnDeleteListioner != null) {
                        mOnDeleteListioner.onPlay(pos);
                    }
                }

            }
        };
        viewHolder.delete_action.setOnClickListener(mOnClickListener);
        viewHolder.send_action.setOnClickListener(mOnClickListener);
        viewHolder.play_action.setOnClickListener(mOnClickListener);

        viewHolder.yyname.setText(mlist.get(pos).get("yyname").toString());
        viewHolder.yysj.setText(mlist.get(pos).get("yysj").toString());
      // "yysc" must be a decimal int string; anything else makes parseInt throw
      // NumberFormatException.
      String  strYYsc = mlist.get(pos).get("yysc").toString();
      String strsd=strYYsc;
      // Above 60 the value is split into whole minutes and the remainder: 125 gives 125/60 = 2
      // minutes and 125 - 120 = 5 seconds, shown as "2分5秒". Exactly 60 takes the else branch and
      // shows "60秒".
      if (Integer.parseInt(strYYsc)>60) {
		strsd=String.valueOf(Integer.parseInt(strYYsc)/60);
		strsd=strsd+"分"+String.valueOf(Integer.parseInt(mlist.get(pos).get("yysc").toString())-(Integer.parseInt(strsd)*60))+"秒";
	}else {
		// Parsing and converting back normalises the number, so "007" is shown as "7秒".
		strsd=String.valueOf(Integer.parseInt(strYYsc))+"秒";
	}
        viewHolder.yysc.setText(strsd);
        return convertView;
    }

    /**
     * Caches the child views found once per inflated row so later binds skip findViewById.
     */
    public static class ViewHolder {
        public TextView yyname;
        public TextView yysj;
        public TextView yysc;

        public LinearLayout play_action;

        public TextView delete_action;
        public TextView send_action;
    }

}
