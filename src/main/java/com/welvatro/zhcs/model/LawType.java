/*
 * Describes one category of online regulations together with the regulation entries nested under
 * it. The constructor reads id, name and the count text, then turns each element of the sonItem
 * JSON array into an Item and keeps them in array order.
 */
package com.welvatro.zhcs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 在线法规分类实体类
 * 
 */
public class LawType extends XtomObject {
	private String id;// 法规ID
	private String name;// 法规名称
	/**
	 * Server-supplied text; it is not derived from sonItem.size() and is never checked against it.
	 */
	private String sonItemCount;//类目及类目数量
	/**
	 * Created eagerly, so a missing or null sonItem still leaves an empty list rather than null.
	 */
	private ArrayList<Item> sonItem = new ArrayList<Item>();// 所属的法规

	public LawType(JSONObject item) throws DataParseException {
		super();
		try {
			if (item != null) {
				id = get(item, "id");
				name = get(item, "name");
				sonItemCount = get(item, "sonItemCount");
				// Skips a JSON null and a value that the inherited isNull rejects in its string
				// form; only then is the value read as an array, which throws JSONException if it
				// is not one.
				if (!item.isNull("sonItem") && !isNull(item.getString("sonItem"))) {
					JSONArray ilist = item.getJSONArray("sonItem");
					int isize = ilist.length();
					for (int i = 0; i < isize; i++) {
						// If an element is not an object, the exception ends the loop and the
						// items already added are kept.
						sonItem.add(new Item(ilist.getJSONObject(i)));
					}
				}
				log_d(toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "LawType [id=" + id + ", name=" + name + ", sonItemCount="
				+ sonItemCount + ", sonItem=" + sonItem + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSonItemCount() {
		return sonItemCount;
	}

	public void setSonItemCount(String sonItemCount) {
		this.sonItemCount = sonItemCount;
	}

	public ArrayList<Item> getSonItem() {
		return sonItem;
	}

	public void setSonItem(ArrayList<Item> sonItem) {
		this.sonItem = sonItem;
	}


}
