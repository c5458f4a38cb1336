/*
 * Shows a payment dialog sized to 95% of the screen and lets the user pick a payment channel from
 * a grid. Picking a channel requests an order from the server on a worker thread. The reply comes
 * back through a main-thread Handler, which hands the order data to the helper for the chosen
 * channel. The FCPayInfo from the launching Intent is shared state: initData reads its price, the
 * Handler stores the returned order number in it, and the success callback reports that number.
 * The success, error and cancel callbacks and the back key each call finish and then report
 * through FCPayEvent.
 */
package com.galtalix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalix.event.FCPayEvent;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.pay.alipay.AliPay_new;
import com.galtalix.pay.wxpay.WXPay;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.AndroidUtils;
import com.galtalix.utils.FCThread;
import com.galtalix.utils.JSONUtils;
import com.galtalix.utils.NumberUtils;
import com.galtalix.utils.RUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.web.FCWebApiImpl;
import com.galtalix.widget.PayChooseAdapter;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.List;

import org.json.JSONObject;

public class FCPayActivity extends  FCActivity  implements OnClickListener {
	public static final String TAG = "FCPayActivity";
	
	/**
	 * Action for the plug-in's result broadcast; it is both written into the request JSON under
	 * Broadcast and used as the receiver's filter, so the two must stay equal.
	 */
	private static final String YILIAN_BROADCAST = "com.galtalix.sdk.yilian";
	
	/**
	 * Channel codes stored in mCurrPayChannel and compared in the Handler; the grid built in
	 * initEvent sets only the ALIPAY code.
	 */
	private static final int PAY_CHANNEL_ALIPAY = 0;
	private static final int PAY_CHANNEL_YILIAN = 1;
	private static final int PAY_CHANNEL_YEEPAY = 2;
	private static final int PAY_CHANNEL_WXPAY = 3;
	
	/**
	 * Request code that onActivityResult must see, together with result code 0, before it reads
	 * the orderId extra.
	 */
	private static final int YEEPAY_RESULT = 100;
	
	private int mCurrPayChannel = PAY_CHANNEL_ALIPAY;
	
	/* 用户相关组件  start */
	private TextView tvUserInfo;
	/* 用户相关组件  end */
	
	/* 支付产品信息组件  start */
	private TextView tvProductInfo;
	private TextView tvAmount;
	/* 支付产品信息组件  end */
	
	private double amount;
	
	/* 支付渠道  start */
	private GridView gridViewChooseChannel;
	/* 支付渠道  end */
	
	/* 控制按钮组件  start */
	private Button btnClose;
	/*  控制按钮组件  end */
	
	
	private static final int SUCCESS = 1;  
	/**
	 * Message codes the worker thread posts to mHandler: SUCCESS carries the server JSON,
	 * REQUEST_ORDER_FAILED carries the caught exception.
	 */
	private static final int REQUEST_ORDER_FAILED = 2;
	

	/**
	 * The initial instance is overwritten in onCreate by the Serializable extra named payInfo, so
	 * every later read uses the caller's object.
	 */
	private FCPayInfo payInfo = new FCPayInfo();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		payInfo = (FCPayInfo)getIntent().getSerializableExtra("payInfo");
		
		
		
	    setContentView(RUtils.getLayoutId("fc_pay_choose")); 
	    
	    // Sizes the root layout to 95% of the screen width and height, truncated to int; for
	    // example 1080x1920 pixels gives 1026x1824.
	    DisplayMetrics  dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels ;
		int screenHeight = dm.heightPixels; 
		
		LinearLayout mainLayout = (LinearLayout) findViewById(RUtils.getViewId("fc_pay_choose_layout")); 
		
		ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
		
		layoutParams.width = Float.valueOf(screenWidth * 0.95f).intValue();//(必须要是int类型)
		layoutParams.height = Float.valueOf(screenHeight * 0.95f).intValue();
		mainLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void initView() {
		 gridViewChooseChannel = (GridView) findViewById(RUtils.getViewId("fc_pay_choose_grideview"));
		 
		 btnClose = (Button)findViewById(RUtils.getViewId("fc_pay_close_btn")); 
		 tvUserInfo =(TextView)findViewById(RUtils.getViewId("fc_pay_userinfo_content_tv"));
		 tvProductInfo =(TextView)findViewById(RUtils.getViewId("fc_pay_product_content_tv"));
		 tvAmount =(TextView)findViewById(RUtils.getViewId("fc_pay_amount_content_tv"));
	}

	@Override
	public void initEvent() {
		btnClose.setOnClickListener(this);
		
		 
		 // Both arrays go to PayChooseAdapter and hold one entry each: the Alipay listener and its
		 // selector drawable name.
		 OnClickListener[] onClickListeners = { 
                 new OnClickListener() {   //支付宝渠道
                       public void onClick(View v) {
                     	  // Set before requstOrder because the Handler, which runs after the
                     	  // network call, reads this field to choose the payment branch.
                     	  mCurrPayChannel = PAY_CHANNEL_ALIPAY;
                     	  requstOrder("newalipay");
                       }
                 },
               }; 
		 
		 
		 String[] backgroundImageId = {
				 "fc_btn_pay_channel_alipay_selector",
		 };
		
		 gridViewChooseChannel.setAdapter(new PayChooseAdapter(FCPayActivity.this, onClickListeners,backgroundImageId));
		 
	}

	/**
	 * Created in a field initializer on the main thread, so messages are handled there and may
	 * touch views; the progress dialog is closed first for every message.
	 */
	private Handler mHandler = new Handler(){ 
	      public void handleMessage(Message msg) { 
	        try{
	    	   AndroidUtils.closeProgress(FCPayActivity.this);
		        switch (msg.what) {  
		        	case SUCCESS:{
		        		JSONObject props = (JSONObject)msg.obj;
		        		
		                String data = JSONUtils.getString(props, "data");
		                String orderId  = JSONUtils.getString(props, "orderid");
		                // Both data and orderid must be non-empty, or a toast is shown and no
		                // payment starts; otherwise the order id is saved into payInfo before
		                // dispatch, so helpers and onPaySuccess see the server's id.
		                if (StringUtils.isEmpty(data)
		                		|| StringUtils.isEmpty(orderId)) {
			        			AndroidUtils.showToast(FCPayActivity.this, getString(RUtils.getStringId("fc_error_pay_request_order_failed")),
			        						Toast.LENGTH_LONG);
			        	   break;
		                }
		                
                		//设置返回的orderId
                		payInfo.setOrderNO(orderId);
		                
		                if (mCurrPayChannel == PAY_CHANNEL_ALIPAY) {
		                	 Log.e(TAG, data);
		                	 AliPay_new aliPay = new AliPay_new(FCPayActivity.this,payInfo);
		    	        	 aliPay.pay(data, FCPayActivity.this);
		                } else if (mCurrPayChannel == PAY_CHANNEL_YILIAN) {
		                	openYilianPay(data);
		                } else if (mCurrPayChannel == PAY_CHANNEL_WXPAY) {
		                	   // If the package check fails, this returns straight out of
		                	   // handleMessage, skipping super.handleMessage.
		                	   if (false == isWeixinAvilible(FCPayActivity.this)) { 
			                		AndroidUtils.showToast(FCPayActivity.this, "尚未安装微信，请安装完成后重试！", Toast.LENGTH_LONG);
			        		        return;
		        		   }
		                	
		                	 Log.e(TAG, data);
		                	WXPay wxPay = new WXPay(FCPayActivity.this,payInfo);
		                	wxPay.pay(data, FCPayActivity.this);
		                }
		                break;
		        	}
		        	case REQUEST_ORDER_FAILED:  
		        		Exception e = (Exception)msg.obj;
		        		// The shared exception filter gets the first chance; the generic
		        		// order-failed toast appears only when it returns false.
		        		if (!AndroidUtils.instance().commonExceptionFilter(FCPayActivity.this, e)) {
		        			AndroidUtils.showToast(FCPayActivity.this, getString(RUtils.getStringId("fc_error_pay_request_order_failed")),
		        						Toast.LENGTH_LONG);  
		        		}
			            break;
		        }  
		        super.handleMessage(msg); 
				} catch (Exception ed) {
					ed.printStackTrace();
				}
	      } 
	};

	@Override
	public void initData() {
		int fenPrice = payInfo.getFenPrice();
		
		// A zero or negative price reports cancel and finishes the screen; since there is no
		// return, the labels below are still filled.
		if (fenPrice <= 0) {
			this.onPayCancle();
		}
		
		// Dividing by 100f turns the integer price into currency units, for example 1999 gives
		// 19.99, before toLegalDouble.
		amount = NumberUtils.toLegalDouble(fenPrice / 100f);
		
		tvUserInfo.setText(FCUserSession.instance().getUsername());
		
		tvProductInfo.setText(payInfo.getProductName());
		
		tvAmount.setText(NumberUtils.toDoubleView(amount) + getResources().getString(RUtils.getStringId("fc_pay_currency_unit")));
		
	}					
 
	
	@Override
	public void onClick(View v) {
		if (v.equals(btnClose)) {  
			this.onBackPressed();
	 	}
	}
	
	@Override
    public void onBackPressed() {
		// The close button reaches here through onClick, so closing and pressing back both end as
		// a cancel report.
		this.finish();
		FCPayEvent.onPayCancle();
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	   if (requestCode == YEEPAY_RESULT && resultCode == 0) {
		   String orderId = data.getStringExtra("orderId");
		   
		   payInfo.setOrderNO(orderId);
	   }
	   super.onActivityResult(requestCode, resultCode, data);
	   
	}  

	
	private void requstOrder(final String payChannel) {
		 // The server call runs on an FCThread, which is also passed to showProgress; results
		 // reach the UI only through mHandler.
		 final FCThread progressThread = new FCThread() { 
	    	public void run() {
	    		  try {
	    			 AndroidUtils.showProgress(FCPayActivity.this, "", 
	    					 getResources().getString(RUtils.getStringId("fc_pay_request_order")),
	    					 false, false, this);
	    			 
	    			 JSONObject props = FCWebApiImpl.instance().requestPayOrder(payInfo, payChannel);
	    			
	    			 AndroidUtils.closeProgress(FCPayActivity.this);
	    			  
		    		  // Nothing is posted once the Activity is destroyed, so the Handler never
		    		  // acts on a dead screen.
		    		  if (!isDestory()) {
			    		  Message msg = new Message(); 
				          msg.what = SUCCESS;  
				  		  msg.obj = props;
				          mHandler.sendMessage(msg); 
		    		  }
		    		  
				  } catch(Exception e) { 
					  e.printStackTrace();
					  AndroidUtils.closeProgress(FCPayActivity.this);
					  if (!isDestory()) {
				          Message   msg   =   new   Message();     
				          msg.what   =   REQUEST_ORDER_FAILED;
				          msg.obj = e;
				          mHandler.sendMessage(msg); 
					  }
			     } 
	    	}  
		 
		  }; 
		  progressThread.start();
	}
	
	private BroadcastReceiver payecoPayBroadcastReceiver;  
	private void  openYilianPay(String data) {
		
		// The receiver is created and registered only once per Activity instance; later calls
		// reuse it, and onDestroy unregisters it.
		if (payecoPayBroadcastReceiver == null) {
			payecoPayBroadcastReceiver = new BroadcastReceiver() {
			  public void onReceive(Context context, Intent intent) {
			    String action = intent.getAction();
			    if (YILIAN_BROADCAST.equals(action)) {
			    	  // The plug-in reply is a JSON string in the upPay.Rsp extra; only its Status
			    	  // field is read, and any status other than "02" leaves the screen open with
			    	  // no report.
			    	  String result = intent.getExtras().getString("upPay.Rsp");
			    	  Log.i(TAG, "Yilian Pay Result ：" + result);
			    	  
			    	  String resultStatus =  JSONUtils.getString(JSONUtils.build(result), "Status");
			    	  if("02".equalsIgnoreCase(resultStatus)) {//支付成功
			    		  onPaySuccess(payInfo.getOrderNO());
			    	  } 
			    }
			  }
			};
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(YILIAN_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(payecoPayBroadcastReceiver, filter);

		}
	    // The Broadcast entry tells the plug-in which action to send its result on, matching the
	    // filter registered above.
	    JSONObject dataObj = JSONUtils.build(data);
	    JSONUtils.put(dataObj, "Broadcast", YILIAN_BROADCAST);
	    Intent intent = new Intent(FCPayActivity.this,PayecoPluginLoadingActivity.class);
		intent.putExtra("upPay.Req", dataObj.toString());  //将请求参数通过"upPay.Req"传递给插件
		startActivity(intent);
	}
	
	/**
	 * Scans every installed package for an exact package-name match; returns false when the list
	 * is null or has no match.
	 */
	public static boolean isWeixinAvilible(Context context) {
	        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
	        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
	        if (pinfo != null) {
	            for (int i = 0; i < pinfo.size(); i++) {
	                String pn = pinfo.get(i).packageName;
	                if (pn.equals("com.tencent.mm")) {
	                    return true;
	                }
	            }
	        }
	 
	        return false;
	}
	 /**
     * <strong>描述：</strong>支付成功回调<br>
     *
     * @param fcOrderNO void<br>
     */
    public void onPaySuccess(String fcOrderNO) {
    	this.finish();
    	FCPayEvent.onPaySuccess(fcOrderNO);
    }
    
    /**
     * <strong>描述：</strong>支付失败回调<br>
     *
     * @param errorMsg void<br>
     */
    public void onPayError(String errorMsg) {
    	this.finish();
    	FCPayEvent.onPayError(errorMsg);
    }
    
    /**
     * <strong>描述：</strong>支付取消回调<br>
     *  void<br>
     */
    public void onPayCancle() {
    	this.finish();
    	FCPayEvent.onPayCancle();
    }

    @Override
	protected void onDestroy() {
	    if (payecoPayBroadcastReceiver != null) {
	    	// Cleared after unregistering so a repeated onDestroy does not unregister twice.
	    	this.unregisterReceiver(payecoPayBroadcastReceiver);
	    	payecoPayBroadcastReceiver = null;
	    }
	    super.onDestroy();
	} 
}
