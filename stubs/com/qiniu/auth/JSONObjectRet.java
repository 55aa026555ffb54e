// Stand-in for the Qiniu SDK (com.qiniu): upload callback, called on the main looper.
package com.qiniu.auth;

import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(QiniuException ex);
}
