/*
 * Response base that first lets HemaBaseResult read the header fields, then turns each element of
 * the "infor" array into a T through the subclass's parse, in array order.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 带数据的应答，"infor"数组的每一项由parse生成
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject json) throws DataParseException {
		super(json);
		// A missing or non-array "infor" leaves the list empty rather than failing.
		JSONArray infor = json.optJSONArray("infor");
		// parse runs inside this superclass constructor, before any field initialisers of the
		// subclass have run, so parse must not rely on them.
		if (infor != null)
			for (int i = 0; i < infor.length(); i++)
				objects.add(parse(infor.opt(i)));
	}

	/** 由"infor"的一项（JSONObject或字符串）生成一个对象 */
	public abstract T parse(Object item) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
