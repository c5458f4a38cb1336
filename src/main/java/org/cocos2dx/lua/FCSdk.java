package org.cocos2dx.lua;

/**
 * 游戏与 SDK 之间的 Lua 桥接数据
 *
 */
public class FCSdk {
	/** Lua 注册的回调函数句柄：接收微信分享结果 */
	public static int ShareToWXCallBackName = 0;
}
