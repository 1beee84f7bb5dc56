/*
 * Callback contract keyed by item position: a yes/no delete check, delete, send, edit and play
 * actions, a look action that also receives the view, and a no-argument back action.
 */
package com.misavio.zyq.widget;

import android.view.View;

public interface OnDeleteListioner {
	public boolean isCandelete(int position);
    public void onDelete(int position);
    public void onSend(int position);
    public void onLook(View view,int position);
    public void onEdit(int position);
    public void onBack();
    public void onPlay(int index);
}
