/*
 * Abstract generic subclass that passes the response JSON straight to HemaArrayResult and adds
 * nothing of its own.
 */
package com.welvatro.zhcs.result;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 视频接口的列表应答
 */
public abstract class HemaArrayResultExp<T> extends HemaArrayResult<T> {

	public HemaArrayResultExp(JSONObject json) throws DataParseException {
		super(json);
	}
}
