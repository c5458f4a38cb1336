/*
 * Base for SDK screens: setting a layout by resource id runs initView, initData and initEvent in
 * that order, and onDestroy raises a flag that worker threads read through isDestory before
 * posting results.
 */
package com.galtalix.activity;

import android.app.Activity;

/**
 * SDK界面的基类：子类设置布局后依次初始化视图、数据和事件
 *
 */
public abstract class FCActivity extends Activity {
	private boolean destory = false;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initData();
		initEvent();
	}

	/** 查找视图 */
	public abstract void initView();

	/** 填充数据 */
	public abstract void initData();

	/** 设置事件监听 */
	public abstract void initEvent();

	/**
	 * 界面已销毁（工作线程据此不再回传结果）
	 */
	public boolean isDestory() {
		return destory;
	}

	@Override
	protected void onDestroy() {
		destory = true;
		super.onDestroy();
	}
}
