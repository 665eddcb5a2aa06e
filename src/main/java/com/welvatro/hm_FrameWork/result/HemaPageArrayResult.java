/*
 * Adds no behaviour over HemaArrayResult: construction parses the header fields and the "infor"
 * array the same way.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表应答
 */
public abstract class HemaPageArrayResult<T> extends HemaArrayResult<T> {

	public HemaPageArrayResult(JSONObject json) throws DataParseException {
		super(json);
	}
}
