package com.kf5sdk.internet;

/**
 * 网络请求回调
 */
public interface HttpRequestCallBack {

	/** 请求成功，result为服务器返回的内容 */
	void onSuccess(String result);

	/** 请求失败，result为错误信息 */
	void onFailure(String result);
}
