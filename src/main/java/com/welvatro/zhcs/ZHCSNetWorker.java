/*
 * Turns each server interface into a string-keyed parameter map and passes it to the inherited
 * execute, tagged with a ZHCSHttpInformation constant; the map keys are the field names the server
 * receives. Replies come back through parseResult, which switches on the same constant stored in
 * the task to choose a result wrapper and the model that each array item becomes. Video and link
 * requests go through executeVideo, which flags the constant as a full-path address and adds the
 * current user's token. Interfaces without a case in parseResult get a plain HemaBaseResult.
 */
package com.welvatro.zhcs;

import java.util.HashMap;

import org.json.JSONObject;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.zhcs.model.Blog;
import com.welvatro.zhcs.model.BoxOrder;
import com.welvatro.zhcs.model.CallInfo;
import com.welvatro.zhcs.model.LawType;
import com.welvatro.zhcs.model.Link;
import com.welvatro.zhcs.model.Notice;
import com.welvatro.zhcs.model.Queue;
import com.welvatro.zhcs.model.ServiceAddress;
import com.welvatro.zhcs.model.ServiceDay;
import com.welvatro.zhcs.model.SysInitInfo;
import com.welvatro.zhcs.model.User;
import com.welvatro.zhcs.model.VideoCollection;
import com.welvatro.zhcs.model.VideoInfo;
import com.welvatro.zhcs.model.VideoList;
import com.welvatro.zhcs.result.HemaArrayResultExp;
import com.welvatro.zhcs.result.VideoArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 网络请求：每个接口一个方法，参数名即发给服务器的字段名
 */
public class ZHCSNetWorker extends HemaNetWorker {

	public ZHCSNetWorker(Context context) {
		super(context);
	}

	/** 初始化 */
	public void init() {
		// The parameter map is empty; parseResult turns the reply's items into SysInitInfo
		// objects, which ZHCSUpGrade later reads.
		execute(ZHCSHttpInformation.INIT, new HashMap<String, String>());
	}

	/** 登录 */
	public void clientLogin(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		// CLIENT_LOGIN shares its parseResult case with CLIENT_GET, so both replies become User
		// items.
		execute(ZHCSHttpInformation.CLIENT_LOGIN, params);
	}

	/** 验证用户名是否合法（是否可注册） */
	public void clientVerify(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		execute(ZHCSHttpInformation.CLIENT_VERIFY, params);
	}

	/** 申请随机验证码 */
	public void codeGet(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		execute(ZHCSHttpInformation.CODE_GET, params);
	}

	/** 验证随机码，应答的第一项为temp_token */
	public void codeVerify(String username, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		// parseResult reduces each reply item to its temp_token string. GetPassword0Activity reads
		// item 0 and passes it to passwordReset, which is the same value clientAdd and
		// passwordReset expect as temp_token.
		execute(ZHCSHttpInformation.CODE_VERIFY, params);
	}

	/** 用户注册 */
	public void clientAdd(String username, String password, String temp_token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("temp_token", temp_token);
		// temp_token must come from an earlier CODE_VERIFY reply for the same username.
		execute(ZHCSHttpInformation.CLIENT_ADD, params);
	}

	/** 重设密码 */
	public void passwordReset(String username, String new_password,
			String temp_token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("new_password", new_password);
		params.put("temp_token", temp_token);
		// Like clientAdd, this needs a temp_token from codeVerify first, so the call order is
		// codeGet, then codeVerify, then this.
		execute(ZHCSHttpInformation.PASSWORD_RESET, params);
	}

	/** 个人资料 */
	public void clientGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		execute(ZHCSHttpInformation.CLIENT_GET, params);
	}

	/** 退出登录 */
	public void clientLoginout(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		execute(ZHCSHttpInformation.CLIENT_LOGINOUT, params);
	}

	/** 保存用户信息 */
	public void clientSave(String token, String nickname, String sex,
			String district_name, String unique_number, String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("district_name", district_name);
		params.put("unique_number", unique_number);
		params.put("mobile", mobile);
		// All six fields are always put in the map, and a null argument is stored as a null value.
		// CLIENT_SAVE has no case in parseResult, so its reply is a plain HemaBaseResult.
		execute(ZHCSHttpInformation.CLIENT_SAVE, params);
	}

	/** 上传文件，temp_file为本地文件路径 */
	public void fileUpload(String token, String keytype, String keyid,
			String duration, String orderby, String content, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		// The local path goes in a separate map, so the three-argument execute receives it apart
		// from the text fields; the key temp_file is the field name the server gets for the file.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		execute(ZHCSHttpInformation.FILE_UPLOAD, params, files);
	}

	/** 用户操作（keytype 1：推送开关） */
	public void clientSaveoperate(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// CLIENT_SAVEOPERATE has no parseResult case, so the reply carries no parsed items.
		execute(ZHCSHttpInformation.CLIENT_SAVEOPERATE, params);
	}

	/** 密码修改 */
	public void passwordSave(String token, String keytype,
			String old_password, String new_password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		execute(ZHCSHttpInformation.PASSWORD_SAVE, params);
	}

	/** 意见反馈 */
	public void adviceAdd(String token, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("content", content);
		execute(ZHCSHttpInformation.ADVICE_ADD, params);
	}

	/** 硬件保存 */
	public void deviceSave(String token, String deviceid, String devicetype,
			String channelid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		execute(ZHCSHttpInformation.DEVICE_SAVE, params);
	}

	/** 取号进度 */
	public void queueGet(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// The reply is parsed into Queue items.
		execute(ZHCSHttpInformation.QUEUE_GET, params);
	}

	/** 线下业务队列列表 */
	public void outlineQueueList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		execute(ZHCSHttpInformation.OUTLINE_QUEUE_LIST, params);
	}

	/** 预约叫号限制信息 */
	public void callInfoGet(String token, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// The reply is parsed into CallInfo items. callAdd below sends the same two fields to
		// CALL_ADD, which falls to the plain base result.
		execute(ZHCSHttpInformation.CALL_INFO_GET, params);
	}

	/** 预约 */
	public void callAdd(String token, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		execute(ZHCSHttpInformation.CALL_ADD, params);
	}

	/** 一键拨打列表 */
	public void serviceCallList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		// page is passed as a string. The reply is a paged array of Blog items, the same model
		// used by the six other list interfaces grouped with it in parseResult.
		execute(ZHCSHttpInformation.SERVICE_CALL_LIST, params);
	}

	/** 办税地址列表 */
	public void serviceAddressList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		// The reply is a paged array of ServiceAddress items.
		execute(ZHCSHttpInformation.SERVICE_ADDRESS_LIST, params);
	}

	/** 征税日期列表 */
	public void serviceDayList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// No page field is sent, yet the reply is still read with the paged wrapper, as ServiceDay
		// items.
		execute(ZHCSHttpInformation.SERVICE_DAY_LIST, params);
	}

	/** 通知消息 */
	public void noticeList(String token, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", page);
		// The reply is a paged array of Notice items. cstBlogList and marketBlogList below send
		// the same three fields to different interfaces, and both are parsed as Blog.
		execute(ZHCSHttpInformation.NOTICE_LIST, params);
	}

	/** 通知公告列表 */
	public void cstBlogList(String token, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", page);
		execute(ZHCSHttpInformation.CST_BLOG_LIST, params);
	}

	/** 金融超市列表 */
	public void marketBlogList(String token, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", page);
		execute(ZHCSHttpInformation.MARKET_BLOG_LIST, params);
	}

	/** 办税指南列表 */
	public void guideBlogList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		execute(ZHCSHttpInformation.GUIDE_BLOG_LIST, params);
	}

	/** 法律法规类型列表 */
	public void lawTypeList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// No page field is sent, yet parseResult reads the reply as a paged array of LawType
		// items. Their ids are what lawBlogList expects as keyid.
		execute(ZHCSHttpInformation.LAW_TYPE_LIST, params);
	}

	/** 法律法规列表（keyid：法规类目） */
	public void lawBlogList(String token, String keyid, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keyid", keyid);
		params.put("page", page);
		execute(ZHCSHttpInformation.LAW_BLOG_LIST, params);
	}

	/** 税务类型 */
	public void boxOrderTypeList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply is parsed as Blog items in the paged wrapper, the same way as the blog lists.
		execute(ZHCSHttpInformation.BOX_ORDER_TYPE_LIST, params);
	}

	/** 税速递预约，应答的第一项为新预约的id */
	public void boxOrderAdd(String token, String type_id, String name,
			String idnumber, String company, String unique_number,
			String count, String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type_id", type_id);
		params.put("name", name);
		params.put("idnumber", idnumber);
		params.put("company", company);
		params.put("unique_number", unique_number);
		params.put("count", count);
		params.put("mobile", mobile);
		// parseResult converts each reply item with toString, so the first item is the new order
		// id as a string whether the server sends a number or text.
		execute(ZHCSHttpInformation.BOX_ORDER_ADD, params);
	}

	/** 税速递预约列表 */
	public void boxOrderList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		execute(ZHCSHttpInformation.BOX_ORDER_LIST, params);
	}

	/** 税速递预约详情 */
	public void boxOrderGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The reply is parsed as a single-array BoxOrder result; boxOrderList uses the same model
		// in the paged wrapper.
		execute(ZHCSHttpInformation.BOX_ORDER_GET, params);
	}

	/** 预约操作 */
	public void boxOrderSaveoperate(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		execute(ZHCSHttpInformation.BOX_ORDER_SAVEOPERATE, params);
	}

	/** 视频首页 */
	public void getVideoList() {
		// This overload sends only the token added by executeVideo and is parsed with
		// VideoArrayResult into VideoList items. The typeid overload below is parsed with
		// HemaArrayResultExp into VideoCollection items.
		executeVideo(ZHCSHttpInformation.VIDEO_GET_INDEX,
				new HashMap<String, String>());
	}

	/** 某一分类的视频列表 */
	public void getVideoList(String typeid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeid);
		executeVideo(ZHCSHttpInformation.VIDEO_GET_LIST, params);
	}

	/** 全部视频分类 */
	public void getVideoTypes() {
		executeVideo(ZHCSHttpInformation.VIDEO_GET_TYPES,
				new HashMap<String, String>());
	}

	/** 视频详情 */
	public void getVideoInfo(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", vid);
		executeVideo(ZHCSHttpInformation.VIDEO_GET_INFO, params);
	}

	/** 添加收藏 */
	public void addCollectionList(String vid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", vid);
		// VIDEO_ADD_CONNECTION has no parseResult case, so the reply is a plain HemaBaseResult.
		// getCollectionList reads the saved items as VideoCollection.
		executeVideo(ZHCSHttpInformation.VIDEO_ADD_CONNECTION, params);
	}

	/** 获取收藏 */
	public void getCollectionList() {
		executeVideo(ZHCSHttpInformation.VIDEO_GET_CONNECTION,
				new HashMap<String, String>());
	}

	/** 网址导航 */
	public void getWebSites() {
		// LINK_GET_LIST is routed through executeVideo too, so it gets the full-path flag and the
		// token; its items become Link objects.
		executeVideo(ZHCSHttpInformation.LINK_GET_LIST,
				new HashMap<String, String>());
	}

	/** 视频接口：地址已是完整路径，并带上登录用户的token */
	private void executeVideo(ZHCSHttpInformation information,
			HashMap<String, String> params) {
		// The flag is set on the enum constant itself, which is shared by every request using that
		// constant, so it stays set after this call.
		information.setIsVideoPath(true);
		User user = ZHCSApplication.getInstance().getUser();
		// Sends an empty token when nobody is logged in, and overwrites any token key already in
		// params; the video callers never add one.
		params.put("token", user == null ? "" : user.getToken());
		execute(information, params);
	}

	@Override
	protected HemaBaseResult parseResult(HemaNetTask task, JSONObject json)
			throws DataParseException {
		// The cast requires every task run by this worker to carry a ZHCSHttpInformation. The
		// chosen wrapper's parse method is called with each array item taken from json.
		switch ((ZHCSHttpInformation) task.getHttpInformation()) {
		case INIT:
			// Each item is cast to JSONObject, so a reply whose items are bare values fails here
			// with a ClassCastException rather than a DataParseException.
			return new HemaArrayResult<SysInitInfo>(json) {
				@Override
				public SysInitInfo parse(Object item) throws DataParseException {
					return new SysInitInfo((JSONObject) item);
				}
			};
		case CLIENT_LOGIN:
		case CLIENT_GET:
			return new HemaArrayResult<User>(json) {
				@Override
				public User parse(Object item) throws DataParseException {
					return new User((JSONObject) item);
				}
			};
		case QUEUE_GET:
			return new HemaArrayResult<Queue>(json) {
				@Override
				public Queue parse(Object item) throws DataParseException {
					return new Queue((JSONObject) item);
				}
			};
		case CALL_INFO_GET:
			return new HemaArrayResult<CallInfo>(json) {
				@Override
				public CallInfo parse(Object item) throws DataParseException {
					return new CallInfo((JSONObject) item);
				}
			};
		case BOX_ORDER_GET:
			return new HemaArrayResult<BoxOrder>(json) {
				@Override
				public BoxOrder parse(Object item) throws DataParseException {
					return new BoxOrder((JSONObject) item);
				}
			};
		case BOX_ORDER_ADD:
			// toString keeps bare values usable. For example, an item 57 becomes "57", and a
			// JSONObject item becomes its JSON text.
			return new HemaArrayResult<String>(json) {
				@Override
				public String parse(Object item) {
					return item.toString();
				}
			};
		case CODE_VERIFY:
			return new HemaArrayResult<String>(json) {
				@Override
				public String parse(Object item) {
					// Accepts both reply shapes. An object item yields its temp_token field, which
					// optString turns into an empty string when the field is missing. A bare value
					// is used as the token itself.
					return item instanceof JSONObject ? ((JSONObject) item)
							.optString("temp_token") : item.toString();
				}
			};
		case OUTLINE_QUEUE_LIST:
		case SERVICE_CALL_LIST:
		case CST_BLOG_LIST:
		case MARKET_BLOG_LIST:
		case GUIDE_BLOG_LIST:
		case LAW_BLOG_LIST:
		case BOX_ORDER_TYPE_LIST:
			// Seven interfaces share the paged Blog wrapper, including OUTLINE_QUEUE_LIST and
			// BOX_ORDER_TYPE_LIST. Any change to Blog affects all of them.
			return new HemaPageArrayResult<Blog>(json) {
				@Override
				public Blog parse(Object item) throws DataParseException {
					return new Blog((JSONObject) item);
				}
			};
		case SERVICE_ADDRESS_LIST:
			return new HemaPageArrayResult<ServiceAddress>(json) {
				@Override
				public ServiceAddress parse(Object item)
						throws DataParseException {
					return new ServiceAddress((JSONObject) item);
				}
			};
		case SERVICE_DAY_LIST:
			return new HemaPageArrayResult<ServiceDay>(json) {
				@Override
				public ServiceDay parse(Object item) throws DataParseException {
					return new ServiceDay((JSONObject) item);
				}
			};
		case NOTICE_LIST:
			return new HemaPageArrayResult<Notice>(json) {
				@Override
				public Notice parse(Object item) throws DataParseException {
					return new Notice((JSONObject) item);
				}
			};
		case BOX_ORDER_LIST:
			return new HemaPageArrayResult<BoxOrder>(json) {
				@Override
				public BoxOrder parse(Object item) throws DataParseException {
					return new BoxOrder((JSONObject) item);
				}
			};
		case LAW_TYPE_LIST:
			return new HemaPageArrayResult<LawType>(json) {
				@Override
				public LawType parse(Object item) throws DataParseException {
					return new LawType((JSONObject) item);
				}
			};
		case VIDEO_GET_LIST:
		case VIDEO_GET_CONNECTION:
			// VIDEO_GET_LIST and VIDEO_GET_CONNECTION share the HemaArrayResultExp wrapper with
			// VideoCollection items.
			return new HemaArrayResultExp<VideoCollection>(json) {
				@Override
				public VideoCollection parse(Object item)
						throws DataParseException {
					return new VideoCollection((JSONObject) item);
				}
			};
		case VIDEO_GET_INFO:
			return new HemaArrayResultExp<VideoInfo>(json) {
				@Override
				public VideoInfo parse(Object item) throws DataParseException {
					return new VideoInfo((JSONObject) item);
				}
			};
		case LINK_GET_LIST:
			return new HemaArrayResultExp<Link>(json) {
				@Override
				public Link parse(Object item) throws DataParseException {
					return new Link((JSONObject) item);
				}
			};
		case VIDEO_GET_INDEX:
		case VIDEO_GET_TYPES:
			// VIDEO_GET_INDEX and VIDEO_GET_TYPES use VideoArrayResult, the only cases that parse
			// VideoList items.
			return new VideoArrayResult<VideoList>(json) {
				@Override
				public VideoList parse(Object item) throws DataParseException {
					return new VideoList((JSONObject) item);
				}
			};
		default:
			// Every interface not listed above, such as CLIENT_LOGINOUT, ADVICE_ADD or CALL_ADD,
			// gets the base result with no item parsing.
			return new HemaBaseResult(json);
		}
	}
}
