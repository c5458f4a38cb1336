/*
 * A floating icon added to the top left of an activity's content view; clicking it opens the
 * member center through GaltaLix. One instance is kept for the latest activity: asking for a
 * different activity builds a new view and leaves any earlier one where it was.
 */
package com.galtalix.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtalix.GaltaLix;
import com.galtalix.utils.RUtils;

/**
 * 悬浮窗：游戏画面上的悬浮按钮，点击打开会员中心
 *
 */
public class FCFloatView {
	private static FCFloatView instance;

	private final Activity activity;
	private final ImageView floatButton;

	private FCFloatView(final Activity activity) {
		this.activity = activity;
		floatButton = new ImageView(activity);
		floatButton.setImageResource(RUtils.getDrawableId("fc_float_icon"));
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaltaLix.instance().openMemberCenter(activity);
			}
		});
	}

	public static FCFloatView instance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new FCFloatView(activity);
		}
		return instance;
	}

	/**
	 * 显示在游戏画面的左上角
	 */
	public void show() {
		// Showing twice does nothing, because the button already has a parent.
		if (floatButton.getParent() == null) {
			ViewGroup content = (ViewGroup) activity
					.findViewById(android.R.id.content);
			content.addView(floatButton, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
							| Gravity.LEFT));
		}
	}

	public void hide() {
		ViewGroup parent = (ViewGroup) floatButton.getParent();
		// Hiding a button that is not shown does nothing.
		if (parent != null) {
			parent.removeView(floatButton);
		}
	}

	public Context getPrivateContext() {
		return activity;
	}
}
