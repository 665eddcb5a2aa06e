/*
 * App-wide settings: the backend root and the two roots derived from it, fixed web page addresses
 * opened by the app, and limits for image size and quality. The derived roots are computed from
 * ROOT only once, when this class is first loaded.
 */
package com.welvatro;

public class ZHCSConfig {
	/**
	 * Compile-time constants, so Java copies their values into the classes that use them; a change
	 * here needs those classes recompiled.
	 */
	public final static boolean DEBUG = true;
	public final static boolean UMENG_ENABLE = true; 
	
	/**
	 * 后台访问根路径
	 */
	public static String ROOT = "http://www.service-backend.example/";
	
	/**
	 * Copied from ROOT once when the class initializes. Assigning ROOT afterwards leaves SYS_ROOT
	 * and VIDEO_ROOT unchanged, and ZHCSHttpInformation.SYS_ROOT keeps the value read when that
	 * enum loaded.
	 */
	public static String SYS_ROOT = ROOT;
	
	/**
	 * The video entries of ZHCSHttpInformation append their endpoint names to this when the enum
	 * is initialized.
	 */
	public static String VIDEO_ROOT = ROOT +"/index.php/Webservice/V100/";
	/**
	 * 政策查询网址
	 */
	public final static String ZCCXPATH = "http://www.sd-n-tax.gov.cn/col/col44604/index.html";
	/**
	 * 企业登记信息
	 */
	public final static String QYDJXXPath = "http://www.sd-n-tax.gov.cn/col/col44213/index.html";
	/**
	 * 问题查询网址
	 */
	public final static String WTCXPATH = "http://www.sd-n-tax.gov.cn:8006/WslyBLH_index.do?flag=1";
	/**
	 * 发票查询网址
	 */
	public final static String FPCXPATH = "http://www.sd-n-tax.gov.cn/col/col47487/index.html";
	/**
	 * 双定户发票查询网址
	 */
	public final static String DFPCXPATH = "http://www.sdds.gov.cn/col/col22100/";
	/**
	 * 服务大厅网址
	 */
	public final static String FWDTPATH = "http://www.sd-n-tax.gov.cn/bszn/site/hall/hall.jsp";
	/**
	 * 掌厅网址
	 */
	public final static String DWTCXPATH = "http://sdsx.sdds.gov.cn/sdsx/content/frontground/";
	/**
	 * 在线咨询网址
	 */
	public final static String QQPATH = "http://www.sd-n-tax.gov.cn/";
	/**
	 * 备税指南
	 */
	public final static String BSZN = "http://www.sdds.gov.cn/col/col26005/index.html";
	
	/**
	 * 政策查询网址
	 */
	public final static String CSZC = "http://www.sdcz.gov.cn/sdczww.s?method=lanmu&cid=294";
	
	/**
	 * 双定户登记信息
	 */
	public final static String DZCCXPATH = "http://www.sdds.gov.cn/col/col20071/index.html";
	
	/**
	 * 双定户问题查询网址
	 */
	public final static String XYDJ ="http://www.sdds.gov.cn//col/col22101/index.html";
	
	public final static String ZLXZ = "http://www.sdds.gov.cn/col/col13646/index.html";
	public final static String ZDWFCX = "http://www.sdds.gov.cn/col/col25120/index.html";
	/**
	 * 图片最长边
	 */
	public final static int IMAGE_WIDTH = 640;
	/**
	 * 图片最长边
	 */
	public final static int IMAGE_HEIGHT = 3000;
	/**
	 * 图片质量
	 */
	public final static int IMAGE_QUALITY = 100;
}
