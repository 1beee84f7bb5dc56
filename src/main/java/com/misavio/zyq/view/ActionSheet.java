/*
 * Builds and shows a bottom-anchored dialog from the actionsheet layout on each showSheet call.
 * The content row reports choice 0 and then dismisses; the cancel button and a touch outside
 * cancel the dialog, which runs the optional cancel listener.
 */
package com.misavio.zyq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.misavio.zyq.R;

/**
 * 从底部弹出的选项框（布局actionsheet：一个选项content和取消按钮cancel）。选中选项回调onClick(0)，取消则回调OnCancelListener。
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static void showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		// A minimum width far larger than any screen makes the layout fill the dialog's width.
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				// Dismissed after the callback. dismiss does not fire the cancel listener, so a
				// pick and a cancel stay distinct.
				dlg.dismiss();
			}
		});
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel is used rather than dismiss, so that the OnCancelListener runs.
				dlg.cancel();
			}
		});
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		// Applies the changed position and bottom gravity to the window before it is shown.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		// A null listener is not set, so cancelling just closes the dialog.
		if (cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
	}
}
