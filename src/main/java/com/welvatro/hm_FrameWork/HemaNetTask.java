/*
 * Value object for one request: the endpoint, form parameters and an optional map of field names
 * to local file paths. HemaNetWorker reads the file map to choose between url-encoded and
 * multipart bodies, and passes the same task to every listener callback so callers can tell
 * requests apart.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

/**
 * 一次网络请求：接口、表单参数、要上传的文件（参数名→本地路径）
 */
public class HemaNetTask {
	private HemaHttpInfomation information;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.information = information;
		this.params = params;
		this.files = files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		// The worker uses this in its log lines; it calls getDescription, so information must be
		// non-null.
		return "HemaNetTask [" + information.getDescription() + ", params="
				+ params + ", files=" + files + "]";
	}
}
