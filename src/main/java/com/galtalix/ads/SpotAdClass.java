/*
 * Shows an interstitial ad through the SpotManager singleton for a Cocos2dx activity and reports
 * the outcome. Failures become toast messages, and clicks and successes go to the log under the
 * SpotAd tag. setupSpotAd sets the image and animation types on the manager before calling
 * showSpot, so those settings are in place when the ad is requested. Click details go through
 * logInfo, which passes them to logMessage; there String.format fills the text and the level picks
 * the Log method.
 */
package com.galtalix.ads;

import android.util.Log;
import android.widget.Toast;

import net.youmi.android.nm.sp.SpotListener;
import net.youmi.android.nm.sp.SpotManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SpotAdClass extends Cocos2dxActivity {
    private static final String TAG = "SpotAd";

    /**
     * Static, so callers need only an activity, not an instance of this class; the same activity
     * is the SpotManager context, the display host and the toast context.
     */
    public static void setupSpotAd(final Cocos2dxActivity cocos2dxActivity) {
    	
        // 显示插屏广告
        SpotManager.getInstance(cocos2dxActivity).setImageType(
                2);
        SpotManager.getInstance(cocos2dxActivity).setAnimationType(
        		3);
        SpotManager.getInstance(cocos2dxActivity).showSpot(cocos2dxActivity,
                        new SpotListener() {
                        @Override
                        public void onShowSuccess() {
                            Log.i(TAG, "Success");

                        }

                            /**
                            * 当展示失败的时候回调，errorCode:
                            * 0 ： 网络异常
                            * 1 ： 无插屏广告
                            * 2 ： 插屏资源还没准备好
                            * 3 ： 请求过于频繁
                            * 4 ： 应用未设置为可见状态
                        */
                        @Override
                        public void onShowFailed(int errorCode) {
                            // On failure two toasts queue: this generic one first, then the
                            // specific reason chosen by errorCode below, with any code outside 0
                            // to 4 falling to the default retry message.
                            Toast.makeText(cocos2dxActivity, "插屏展示失败", Toast.LENGTH_LONG).show();
                            switch (errorCode) {
                                case 0:
                                    Toast.makeText(cocos2dxActivity, "网络异常", Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(cocos2dxActivity, "暂无插屏广告", Toast.LENGTH_LONG).show();
                                    break;
                                case 2:
                                    Toast.makeText(cocos2dxActivity, "插屏资源还没准备好", Toast.LENGTH_LONG).show();
                                    break;
                                case 3:
                                    Toast.makeText(cocos2dxActivity, "请勿频繁展示", Toast.LENGTH_LONG).show();
                                    break;
                                case 4:
                                    Toast.makeText(cocos2dxActivity, "请设置插屏为可见状态", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(cocos2dxActivity, "请稍后再试", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }

                        @Override
                        public void onSpotClosed() {
                        }

                        @Override
                        public void onSpotClicked(boolean isWebPage) {
                            Log.i(TAG, "插屏被点击");
                            // The %s placeholder takes the yes or no word picked from isWebPage,
                            // so true yields the message ending in 是.
                            logInfo("是否是网页广告？%s", isWebPage ? "是" : "不是");
                        }

                    });

    }

    protected static void logInfo(String message, Object... args) {
        logMessage(Log.INFO, message, args);
    }

    /**
     * Formatting runs before the level check, so a level other than INFO, DEBUG or ERROR still
     * formats the message but logs nothing.
     */
    private static void logMessage(int level, String message, Object... args) {
        message = String.format(message, args);
        switch (level) {
            case Log.INFO:
                Log.i(TAG, message);
                break;
            case Log.DEBUG:
                Log.d(TAG, message);
                break;
            case Log.ERROR:
                Log.e(TAG, message);
                break;
            default:
                break;
        }
    }

    

}
