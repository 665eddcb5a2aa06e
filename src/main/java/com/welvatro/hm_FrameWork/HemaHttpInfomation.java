package com.welvatro.hm_FrameWork;

/**
 * 接口信息
 */
public interface HemaHttpInfomation {
	/** 接口编号 */
	int getId();

	/** 接口完整地址 */
	String getUrlPath();

	/** 接口描述 */
	String getDescription();

	/** 地址是否已是完整路径 */
	boolean isRootPath();
}
