/*
 * Reads the common header fields with opt getters, so a missing key gives false, "" or 0 instead
 * of throwing.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

/**
 * 服务器应答：{"success":bool,"msg":"…","error_code":int,"infor":[…]}
 */
public class HemaBaseResult {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject json) {
		success = json.optBoolean("success");
		msg = json.optString("msg");
		// 0 when absent. HemaNetWorker treats 102 on an unsuccessful reply as an auto-login
		// failure.
		error_code = json.optInt("error_code");
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
