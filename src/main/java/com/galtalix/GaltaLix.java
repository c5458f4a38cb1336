/*
 * Serves as the static-state facade a host app calls: init must succeed before login works, and a
 * successful login sets the flag that member center and float view calls check. Each entry point
 * either answers at once through the caller's callback or starts an SDK activity. Login and pay
 * results come back through static listeners on FCLoginEvent, FCRegisterEvent and FCPayEvent,
 * which wrap the host callbacks. Logout clears the session and flag and hides any float view.
 */
package com.galtalix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtalix.activity.FCContainerActivity;
import com.galtalix.activity.FCLoginActivity;
import com.galtalix.activity.FCPayActivity;
import com.galtalix.event.FCLoginEvent;
import com.galtalix.event.FCPayEvent;
import com.galtalix.event.FCRegisterEvent;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.user.FCRoleInfo;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.PreferenceUtils;
import com.galtalix.utils.RUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.utils.crypto.MD5;
import com.galtalix.widget.FCFloatView;

import java.net.URLEncoder;

/**
 * SDK入口
 *
 */
/**
 * The facade class for GaltaLix SDK.
 *
 */
public class GaltaLix {

	public static final String TAG = "GaltaLix";
	/**
	 * Set to true only after init's UI-thread setup finishes without an exception, so a failed
	 * init can be retried.
	 */
	private static boolean isInit = false;
	/**
	 * Set by the login event listener and cleared by logout; openMemberCenter and showFloatView do
	 * nothing while it is false.
	 */
	public static boolean isLogined = false;
	/**
	 * These three cache the last login result so a repeat login call can answer without showing
	 * the login screen.
	 */
	private static String mfcId;
	private static String mtoken;
	private static String musername;
	/**
	 * Stays null until showFloatView runs; logout hides it and sets it back to null, while
	 * hideFloatView only hides it.
	 */
	private static FCFloatView floatView;

	/**
	 * Created eagerly, but all state lives in static fields, so the instance only gives access to
	 * the methods.
	 */
	private static GaltaLix instance = new GaltaLix();
	/**
	 * 当前宿主程序的Activity引用
	 */
	public static Activity mCurrActivity = null;

	private GaltaLix() {
	}

	public static GaltaLix instance() {
		return instance;
	}

	/**
	 * 竖屏
	 */
	public static final int FC_SCREEN_ORIENTATION_PORTRAIT = 1;
	/**
	 * 横屏
	 */
	public static final int FC_SCREEN_ORIENTATION_LANDSCAPE = 0;

	/**
	 * Initialize the GaltaLix SDK.
	 * 
	 * @param activity
	 *            An Android activity object
	 * @param configInfo
	 *            The information for GaltaLix SDK initialization
	 * @param initCallback
	 *            The callback listener for GaltaLix SDK initialization result
	 */
	public void init(final Activity activity, final FCConfigInfo configInfo,
			final FCCallbackListener.InitCallback initCallback) {
		try {
			// A repeat init reports success at once without checking the new config.
			if (isInit) {
				initCallback.onSuccess();
				return;
			}
			// All three config values are required; a missing one is reported on the calling
			// thread and nothing is set up.
			if (StringUtils.isEmpty(configInfo.getAppId())
					|| StringUtils.isEmpty(configInfo.getAppKey())
					|| StringUtils.isEmpty(configInfo.getWXAppId())) {
				initCallback.onError("appId or appKey or wxAppId is empty.");
			} else {
				mCurrActivity = activity;
				// Setup is posted to the UI thread, so init returns before it finishes and the
				// callback arrives later on that thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// 初始化参数
							FCCommonData.init(activity, configInfo);

							// 初始化共享配置对象
							PreferenceUtils.instance(activity);

							// 初始化资源
							RUtils.init(activity.getPackageName() + ".R");
							// Set only after all three setup steps pass; an exception leaves it
							// false and reports "init with exception.".
							isInit = true;
							// 初始化回调
							initCallback.onSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							initCallback.onError("init with exception.");
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录
	 * 
	 * @param activity
	 *            调用参数
	 * @param loginCallback
	 *            用户登录结果回调
	 * @param regisiterCallback
	 *            用户注册结果回调
	 */
	/**
	 * User login or register.
	 * 
	 * @param activity
	 *            An Android activity object
	 * @param loginCallback
	 *            The callback listener for GaltaLix SDK login result
	 * @param regisiterCallback
	 *            The callback listener for GaltaLix SDK register result
	 */
	public void login(final Activity activity,
			final FCCallbackListener.LoginCallback loginCallback,
			final FCCallbackListener.RegisterCallback regisiterCallback) {
		try {
			mCurrActivity = activity;
			// Before a successful init, the error is delivered on the calling thread and no screen
			// opens.
			if (!isInit) {
				Log.w(TAG, "sdk not inited");
				loginCallback.onError("Call GaltaLix.init first.");
			} else {
				// When already logged in, the cached values are returned and regisiterCallback is
				// not called.
				if (isLogined) {
					Log.w(TAG, "has logined");
					loginCallback.onSuccess(mfcId,mtoken,musername);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Both static listeners are replaced on every login before the
								// login screen starts, so each result goes to the most recent
								// caller's callbacks.
								FCLoginEvent
										.setListener(new FCLoginEvent.LoginEventListener() {
											@Override
											public void onSuccess(String sfcUserId,String stoken,String susername) {
												// Only a login success marks the session as logged
												// in; a register success is just forwarded.
												isLogined = true;
												mfcId = sfcUserId;
												mtoken = stoken;
												musername = susername;
												loginCallback.onSuccess(
														sfcUserId,
														stoken,
														susername);
											}

											@Override
											public void onCancle() {
												loginCallback.onCancle();
											}

											@Override
											public void onError(
													String errorMsg) {
												loginCallback
														.onError(errorMsg);
											}
										});
								FCRegisterEvent
										.setListener(new FCRegisterEvent.RegisterEventListener() {
											@Override
											public void onSuccess(
													String username) {
												regisiterCallback
														.onSuccess(username);
											}

											@Override
											public void onError(
													String errorMsg) {
												regisiterCallback
														.onError(errorMsg);
											}

											@Override
											public void onCancle() {
												regisiterCallback.onCancle();
											}
										});

								Intent intent = new Intent(activity,
										FCLoginActivity.class);
								activity.startActivity(intent);

							} catch (Exception e) {
								e.printStackTrace();
								loginCallback.onError("login with exception.");
							}

						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开游戏会员中心
	 * 
	 * @param activity
	 *            调用参数
	 */
	public void openMemberCenter(final Activity activity) {

		try {
			// Without a login this only logs a warning; nothing opens.
			if (!isLogined) {
				Log.w(TAG, "empty session");
			} else {
				// The nine %s slots are filled in order by the String.format call below.
				String urlPatten = FCCommonData.url
						+ "/game/Appcenter/index?Uin=%s&AppId=%s&time=%s&rolename=%s&roleid=%s&ztag=%s&sign=%s&mode=%s&version=%s";
				String userId = FCUserSession.instance().getUserId();
				// 秒级时间戳
				String time = String.valueOf(System.currentTimeMillis())
						.substring(0, 10);
				// The sign is the MD5 of appId, userId, time and appKey joined with no separators;
				// time keeps the first 10 digits of the 13-digit millisecond clock, which is whole
				// seconds.
				String sign = MD5.encode(new StringBuffer(
						FCCommonData.appId).append(userId).append(time)
						.append(FCCommonData.appKey).toString());
				// A null role name, id or server id becomes "" so the URL never holds "null"; if
				// no role info was set, the exception is caught below and no screen opens.
				String roleName = FCUserSession.instance().getRoleInfo()
						.getRoleName() == null ? "" : FCUserSession.instance()
						.getRoleInfo().getRoleName();
				String roleId = FCUserSession.instance().getRoleInfo()
						.getRoleId() == null ? "" : FCUserSession.instance()
						.getRoleInfo().getRoleId();
				String serverId = FCUserSession.instance().getRoleInfo()
						.getServerId() == null ? "" : FCUserSession
						.instance().getRoleInfo().getServerId();
				// Only the role name is URL-encoded; the server id fills the ztag slot.
				String url = String.format(urlPatten, userId, 
						FCCommonData.appId, time,
						URLEncoder.encode(roleName, "UTF-8"), roleId, serverId,
						sign, FCCommonData.mode, "1.0.0");
				Intent intent = new Intent(activity, FCContainerActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("orientation", FCCommonData.screenOrientation);
				activity.startActivity(intent);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public void logout() {
		try {
			// The session and flag are cleared first, so they are reset even if the float view
			// cannot be hidden.
			FCUserSession.instance().cleanSession();
			isLogined = false;
			if (floatView != null) {
				// The float view is hidden on the UI thread of the activity it was created with,
				// not on mCurrActivity.
				Activity activity = (Activity) floatView.getPrivateContext();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						floatView.hide();
						// Cleared inside the posted task, so a showFloatView call after logout
						// builds a fresh one.
						floatView = null;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置当前登录用户所选角色信息
	 * 
	 * @param roleInfo
	 */
	public void setRoleInfo(FCRoleInfo roleInfo) {
		// The stored role info supplies the role name, role id and server id in the member center
		// URL.
		FCUserSession.instance().setRoleInfo(roleInfo);
	}

	/**
	 * 显示悬浮窗
	 * 
	 * @param activity
	 *            调用参数
	 */
	public void showFloatView(final Activity activity) {
		if (!isLogined) {
			Log.w(TAG, "empty session");
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The reference is kept so that hideFloatView and logout can hide this
						// float view later.
						floatView = FCFloatView.instance(activity);
						floatView.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * 隐藏悬浮窗
	 * 
	 * @param activity
	 *            调用参数
	 */
	public void hideFloatView(final Activity activity) {
		// Unlike logout, this keeps the reference, so showFloatView can show it again.
		if (floatView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					floatView.hide();
				}
			});
		}
	}

	/**
	 * 商品支付
	 * 
	 * @param activity
	 *            调用参数
	 * @param payInfo
	 *            商品支付所需基本数据
	 * @param payCallback
	 *            支付结果回调
	 */
	public void pay(final Activity activity, final FCPayInfo payInfo,
			final FCCallbackListener.PayCallback payCallback) {
		// Pay checks neither init nor login, and each call replaces the static pay listener with
		// one bound to this payCallback.
		FCPayEvent.setListener(new GaltaLixPayListener(this, payCallback));
		Intent intent = new Intent(activity, FCPayActivity.class);
		// FCPayInfo must be Serializable or Parcelable for putExtra to accept it.
		intent.putExtra("payInfo", payInfo);
		activity.startActivity(intent);
	}

}
