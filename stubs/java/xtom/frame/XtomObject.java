// Stand-in for the xtom.frame library (not served by any registry): the base of the app's models.
// get() reads a JSON value as text ("" for JSON null; a missing key throws JSONException), isNull()
// tests for empty text, and log_d/log_i write to the Android log under the class name.
package xtom.frame;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public XtomObject() {
	}

	protected String get(JSONObject jsonObject, String name) throws JSONException {
		return jsonObject.get(name) == JSONObject.NULL ? "" : jsonObject.getString(name);
	}

	public boolean isNull(String str) {
		return str == null || "".equals(str.trim());
	}

	public void log_d(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}
}
