/*
 * Adapter giving one Button per payment channel, pairing each listener with the drawable name at
 * the same index. The count comes from the listener array, so the name array must be at least as
 * long.
 */
package com.galtalix.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galtalix.utils.RUtils;

/**
 * 支付渠道表格：每个渠道一个按钮
 *
 */
public class PayChooseAdapter extends BaseAdapter {
	private final Context context;
	private final OnClickListener[] onClickListeners;
	private final String[] backgroundNames;

	public PayChooseAdapter(Context context, OnClickListener[] onClickListeners,
			String[] backgroundNames) {
		this.context = context;
		this.onClickListeners = onClickListeners;
		this.backgroundNames = backgroundNames;
	}

	@Override
	public int getCount() {
		return onClickListeners.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable name, not the listener.
		return backgroundNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled Button is reused, with only its background and listener reset.
		Button button = convertView instanceof Button ? (Button) convertView
				: new Button(context);
		button.setBackgroundResource(RUtils.getDrawableId(backgroundNames[position]));
		button.setOnClickListener(onClickListeners[position]);
		return button;
	}
}
