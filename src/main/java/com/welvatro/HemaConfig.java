package com.welvatro;

/**
 * 框架配置
 */
public class HemaConfig {
	/** 网络请求失败时是否弹出提示 */
	public static boolean TOAST_NET_ENABLE = true;
}
