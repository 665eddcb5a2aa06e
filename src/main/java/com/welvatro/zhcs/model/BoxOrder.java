/*
 * Holds one document-delivery order sent by the server, copying each JSON value into a String
 * field so screens can read it through getters. The JSON constructor reads every key through the
 * inherited get helper and then logs the result. The no-argument constructor leaves every field
 * null for callers that fill it through the setters. No value is converted or checked, so flags,
 * counts and dates stay in the server's text form.
 */
package com.welvatro.zhcs.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 文件快递订单
 *
 */
public class BoxOrder extends XtomObject {
    /**
     * Every field below is read from the JSON key with exactly the same name, so renaming a field
     * leaves parsing unchanged but editing a key string does not.
     */
    private String id;//访问登记id
    private String num;//文件快递单号
    private String type_id;//类型id
    private String type_name;//类型名称
    private String name;//姓名
    private String idnumber;//身份证号
    private String company;//收件单位
    private String unique_number;//提取码
    /**
     * Kept as text, so a caller doing arithmetic must parse it and handle null first.
     */
    private String count;//数量
    private String imgurl;//小图片
    private String imgurlbig;//大图片
    /**
     * Compared as a string, so checks must use text such as "1" or "4" rather than ints.
     */
    private String status;//状态 1-提交申请   2-服务申请中  3-调度中   4-服务结束      5-备注状态（由于某些原因导致无法进行服务）
    /**
     * Holds the text "true" or "false" rather than a boolean; Boolean.parseBoolean would treat
     * null or any other text as false.
     */
    private String putflag;//false-不可以存件 true-可以存件（是否到开启时间）
    private String getflag;//false-不可以取件 true-可以取件（是否到提取时间）
    private String depositflag;//是否可以存件（申请类型人数，与格口数量对比）
    private String regdate;//申请时间
    /**
     * Can be null or empty whenever the compartment is not lit, so test it before showing it.
     */
    private String open_code;//开柜码，只有格口为亮灯的时候,才会有开柜码。
    private String mobile;//申请人(存件人)的手机号码
    /**
     * A null item yields an order with all fields null. Fields are assigned in order, so if a get
     * call throws JSONException part way, the earlier fields keep their values and the rest stay
     * null. The exception is only printed, and the partly filled object is still returned.
     */
    public BoxOrder(JSONObject item) throws DataParseException {
        super();
        if(item!=null){
            try {
                id = get(item, "id");
                num = get(item, "num");
                type_id = get(item, "type_id");
                type_name = get(item, "type_name");
                name = get(item, "name");
                idnumber = get(item, "idnumber");
                company = get(item, "company");
                unique_number = get(item, "unique_number");
                count = get(item, "count");
                imgurl = get(item, "imgurl");
                imgurlbig = get(item, "imgurlbig");
                status = get(item, "status");
                putflag = get(item, "putflag");
                getflag = get(item, "getflag");
                depositflag = get(item, "depositflag");
                regdate = get(item, "regdate");
                open_code = get(item, "open_code");
                mobile = get(item, "mobile");
                // Logs the parsed values through the inherited debug logger; this is skipped when
                // parsing stops before reaching it.
                log_d(toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Empty order for callers that populate it through the setters.
     */
    public BoxOrder() {
        super();
    }
    /**
     * Lists every field for the debug log; fields that are null print as "null".
     */
    @Override
    public String toString() {
        return "BoxOrder [id=" + id + ", num=" + num + ", type_id=" + type_id + ", type_name=" + type_name + ", name=" + name + ", idnumber=" + idnumber + ", company=" + company
            + ", unique_number=" + unique_number + ", count=" + count + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + ", status=" + status + ", putflag=" + putflag + ", getflag="
            + getflag + ", depositflag=" + depositflag + ", regdate=" + regdate + ", open_code=" + open_code + ", mobile=" + mobile + "]";
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getType_id() {
        return type_id;
    }
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
    public String getType_name() {
        return type_name;
    }
    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIdnumber() {
        return idnumber;
    }
    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getUnique_number() {
        return unique_number;
    }
    public void setUnique_number(String unique_number) {
        this.unique_number = unique_number;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getImgurlbig() {
        return imgurlbig;
    }
    public void setImgurlbig(String imgurlbig) {
        this.imgurlbig = imgurlbig;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPutflag() {
        return putflag;
    }
    public void setPutflag(String putflag) {
        this.putflag = putflag;
    }
    public String getGetflag() {
        return getflag;
    }
    public void setGetflag(String getflag) {
        this.getflag = getflag;
    }
    public String getDepositflag() {
        return depositflag;
    }
    public void setDepositflag(String depositflag) {
        this.depositflag = depositflag;
    }
    public String getRegdate() {
        return regdate;
    }
    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
    public String getOpen_code() {
        return open_code;
    }
    public void setOpen_code(String open_code) {
        this.open_code = open_code;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
