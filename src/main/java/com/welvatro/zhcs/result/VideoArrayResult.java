/*
 * Abstract generic subclass that hands the response JSON unchanged to HemaArrayResult and adds no
 * members.
 */
package com.welvatro.zhcs.result;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 视频首页及视频分类的应答
 */
public abstract class VideoArrayResult<T> extends HemaArrayResult<T> {

	public VideoArrayResult(JSONObject json) throws DataParseException {
		super(json);
	}
}
