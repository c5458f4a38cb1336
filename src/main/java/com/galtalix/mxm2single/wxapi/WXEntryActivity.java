/*
 * Receives the result of a request sent to WeChat. onCreate builds the API object from the app id
 * string resource and passes the launching intent to handleIntent, which calls back into this
 * activity. onResp maps the response error code to a string resource shown as a toast. On success
 * it also notifies the Lua side through the game activity's GL thread, and it then finishes the
 * activity.
 */
package com.galtalix.mxm2single.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.galtalix.mxm2single.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.FCSdk;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {     
    	api = WXAPIFactory.createWXAPI(this, getString(R.string.fc_wx_app_id), false);
	    api.handleIntent(getIntent(), this);
        
        super.onCreate(savedInstanceState);
    }

	@Override
	//发送到微信请求的响应结果
	public void onResp(BaseResp baseresp) {
		
		Toast.makeText(this, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();
		
		int result = 0;
		
		//ERR_OK = 0(用户同意)
		//ERR_AUTH_DENIED = -4（用户拒绝）
		//ERR_USER_CANCEL = -2（用户取消）
		//ERR_UNSUPPORT = -5（不支持）
		switch (baseresp.errCode) {
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			
			try {
				// runOnGLThread runs the Lua callback on the Cocos2dx GL thread instead of this UI
				// thread. Any exception, for example from a missing game activity instance, is
				// printed, so the toast and finish still happen.
				AppActivity.getInstance().runOnGLThread( new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FCSdk.ShareToWXCallBackName, 
							"Success");
					}
				}
				);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		// Every switch branch assigns a string resource id, so the initial 0 is never what gets
		// shown.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        this.finish();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	
	private static  WXEntryActivity m_instance = null;
}
