package com.galtalix.utils;

/**
 * 界面的后台工作线程（访问网络等耗时操作），进度框被取消时由 AndroidUtils 中断
 *
 */
public class FCThread extends Thread {
}
