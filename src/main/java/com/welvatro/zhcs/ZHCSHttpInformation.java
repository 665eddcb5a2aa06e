/*
 * Catalogue of backend endpoints. Each constant carries an id, a path, a description and a flag
 * saying whether the path is already a complete URL. getUrlPath turns a constant into a request
 * address. Complete URLs come back unchanged, INIT is resolved against SYS_ROOT's path, and every
 * other relative entry is resolved against the service base from the init data held in
 * ZHCSApplication. INIT must therefore have succeeded and stored its SysInitInfo before any other
 * relative endpoint is requested.
 */
package com.welvatro.zhcs;

import com.welvatro.ZHCSConfig;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.zhcs.model.SysInitInfo;

/**
 * 接口信息
 * 
 */
public enum ZHCSHttpInformation implements HemaHttpInfomation {
	/**
	 * SYS_ROOT is an entry whose path is the configured root. Its flag is true, so getUrlPath
	 * returns it unchanged, and it is the base used for INIT.
	 */
	CLIENT_LOGIN(-1, "client_login", "登录", false), SYS_ROOT(0, ZHCSConfig.SYS_ROOT,
			"后台服务接口根路径", true),
	// -------------------------代码生成接口---------------------------
	INIT(1, "index.php/webservice/index/init", "初始化", false), CLIENT_VERIFY(
			2, "client_verify", "验证用户名是否合法", false), FILE_UPLOAD(3,
			"file_upload", "上传文件（图片，音频，视频）", false), CODE_GET(4, "code_get",
			"申请随机验证码", false), CLIENT_ADD(5, "client_add", "用户注册", false), CODE_VERIFY(
			6, "code_verify", "验证随机码", false), PASSWORD_RESET(7,
			"password_reset", "重设密码", false), CLIENT_SAVE(8, "client_save",
			"保存用户信息", false), CLIENT_LOGINOUT(9, "client_loginout", "退出登录",
			false), PASSWORD_SAVE(10, "password_save", "密码修改", false), POSITION_SAVE(
			11, "position_save", "保存坐标", false), ADVICE_ADD(12, "advice_add",
			"意见反馈", false), CLIENT_GET(13, "client_get", "个人资料", false), DEVICE_SAVE(
			14, "device_save", "硬件保存", false), DATA_REMOVE(15, "data_remove",
			"数据删除接口", false),
	// -----------------------代码生成接口结束---------------------------

	// ----------------------公共接口-----------------------------
	AD_LIST(16, "ad_list", "首页广告", false), CST_BLOG_LIST(17,
			"cst_blog_list", "通知公告列表", false), MARKET_BLOG_LIST(18,
			"market_blog_list", "金融超市列表", false), GUIDE_BLOG_LIST(19,
			"guide_blog_list", "办税指南列表", false), LAW_TYPE_LIST(20,
			"law_type_list", "法律法规类型列表", false), LAW_BLOG_LIST(21,
			"law_blog_list", "法律法规列表", false),

	// ---------------------公共接口-----------------------------

	// --------------------税邮递接口---------------------------
	// ---------------------取号服务----------------
	SERVICE_CALL_LIST(22, "service_call_list", "一键拨打列表", false), QUEUE_GET(
			23, "queue_get", "取号进度", false), OUTLINE_QUEUE_LIST(24,
			"outline_queue_list", "获取线下业务队列列表", false), CALL_INFO_GET(25,
			"call_infor_get", "获取预约叫号限制信息", false), CALL_ADD(26,
			"call_add", "预约", false),
	// ---------------------取号服务----------------
	// ---------------------预约服务----------------
	CLIENT_SAVEOPERATE(27, "client_saveoperate", "用户操作", false), SERVICE_DAY_LIST(
			28, "service_day_list", "征税日期列表", false), SERVICE_ADDRESS_LIST(
			29, "service_address_list", "办税地址列表", false), BOX_ORDER_ADD(30,
			"box_order_add", "税速递预约", false), BOX_ORDER_LIST(31,
			"box_order_list", "税速递预约列表", false), BOX_ORDER_GET(32,
			"box_order_get", "税速递预约详情", false), BOX_ORDER_SAVEOPERATE(33,
			"box_order_saveoperate", "预约操作", false),
	// ---------------------预约服务----------------

	// ---------------------服务推送--------------------------
	NOTICE_LIST(34, "notice_list", "通知消息", false), BOX_ORDER_TYPE_LIST(35,
			"box_order_type_list", "税务类型", false), UNREAD_NOTICE_COUNT_GET(
			36, "unread_notice_count_get", "首页未读消息数", false),

	// ---------------------服务推送--------------------------

	// -------------------------税邮递接口结束-----------------------
	
	//----------------视频相关接口--------------
	VIDEO_GET_INDEX(38,ZHCSConfig.VIDEO_ROOT+"vedio_index_list", "视频列表 首页", true),
	/**
	 * Complete URLs built from ZHCSConfig.VIDEO_ROOT when the enum initializes; later changes to
	 * that field do not reach them.
	 */
	VIDEO_GET_CONNECTION(39, ZHCSConfig.VIDEO_ROOT+"favorites_list", "获取收藏",true),
	VIDEO_ADD_CONNECTION(40, ZHCSConfig.VIDEO_ROOT+"favorites_add", "添加收藏",true),
	/**
	 * These entries hold complete URLs but have isRootPath false. getUrlPath returns them
	 * unchanged only after setIsVideoPath(true); otherwise the init service base is put in front
	 * of them.
	 */
	VIDEO_GET_INFO(41, ZHCSConfig.VIDEO_ROOT+"vedio_get", "视频详情",false),
	VIDEO_GET_LIST(42, ZHCSConfig.VIDEO_ROOT+"vedio_list", "视频列表 全部分类",false),
	LINK_GET_LIST(43, ZHCSConfig.VIDEO_ROOT+"link_list", "网址导航",false),
	VIDEO_GET_TYPES(44, ZHCSConfig.VIDEO_ROOT+"vedio_type_list", "全部分类",false);
	//----------------视频相关接口--------------
	ZHCSHttpInformation(int id, String urlPath, String description,
			boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	/**
	 * Enum constants are single shared instances, so setIsVideoPath changes this flag for every
	 * user of that constant for the rest of the process.
	 */
	private boolean isVideoPath;//视频接口标识
	private int id;
	private String urlPath;
	private String description;
	private boolean isRootPath;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getUrlPath() {
		// Example: INIT gives SYS_ROOT's path + "index.php/webservice/index/init". ADVICE_ADD,
		// with a service base S from init data, gives S + "advice_add".
		String url ="";
		if (isRootPath||isVideoPath){
			return urlPath;
		} 
		// Computed for every relative entry but kept only for INIT; the branch below replaces it
		// for all others.
		url = SYS_ROOT.urlPath + urlPath;
		if (this != INIT) {
			ZHCSApplication application = ZHCSApplication.getInstance();
			SysInitInfo sysInitInfo = application.getSysInitInfo();
			// If getSysInitInfo() returns null, this line throws NullPointerException.
			url = sysInitInfo.getSys_web_service() + urlPath;
		}
		return url;
	}

	/**设置是否是视频网路标识--默认为false,此部分为视频接口，需设置此项为true*/
	public void setIsVideoPath(boolean isVideoPath){
		// Has no visible effect on entries whose isRootPath is already true, since they return
		// their path unchanged anyway.
		this.isVideoPath = isVideoPath;
	}
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isRootPath() {
		return this.isRootPath;
	}
}
