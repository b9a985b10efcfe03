/*
 * Holds one menu or function-button entry as a plain mutable record: its database key, parent
 * link, names, the activity and layout it opens, caret-separated parameter strings, icons, sort
 * order and permission flag. Every field but the order is a String. Each getter and setter passes
 * values through unchanged with no checks, so null is stored and returned as given.
 */
package com.obmerex.officialCar.domain;

public class ColumnNavigation {
    private String lId;//数据库主键
    private String lParentId;//上级id
    private String sZhName;//中文名称
    private String sEnName;//英文名称
    private String sAcivity;//activity类名
    private String sLayoutParams;//布局/AndroidManifest.xml中<intent-filter>中<action>参数
    private String sInParams;//调用菜单传入参数字段之间以^分隔
    /**
     * The type code is kept as text, so the values are the strings 1, 2 and 3 rather than numbers,
     * and any other string is accepted too.
     */
    private String sType;//1：表示主菜单，2：表示二级菜单，3：表示功能按钮
    private String sLayoutXml;//布局文件名称
    private String sCallParam;//调用菜单传入参数的值字段之间以^分隔
    private String sIcon;//图标
    private String sService;//小图标名和大图标名字段之间以^分隔
    /**
     * Sort position; as a primitive int it is 0 until set and can never be null, unlike the String
     * fields.
     */
    private int iOrderId;
    private String sPermission;//是否支持多角色

    /**
     * Accessor names keep each field's lowercase prefix letter after get or set, for example
     * getlId and setsZhName.
     */
    public String getlId() {
        return lId;
    }

    public void setlId(String lId) {
        this.lId = lId;
    }

    public String getlParentId() {
        return lParentId;
    }

    public void setlParentId(String lParentId) {
        this.lParentId = lParentId;
    }

    public String getsZhName() {
        return sZhName;
    }

    public void setsZhName(String sZhName) {
        this.sZhName = sZhName;
    }

    public String getsEnName() {
        return sEnName;
    }

    public void setsEnName(String sEnName) {
        this.sEnName = sEnName;
    }

    public String getsAcivity() {
        return sAcivity;
    }

    public void setsAcivity(String sAcivity) {
        this.sAcivity = sAcivity;
    }

    public String getsLayoutParams() {
        return sLayoutParams;
    }

    public void setsLayoutParams(String sLayoutParams) {
        this.sLayoutParams = sLayoutParams;
    }

    public String getsInParams() {
        return sInParams;
    }

    public void setsInParams(String sInParams) {
        this.sInParams = sInParams;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getsLayoutXml() {
        return sLayoutXml;
    }

    public void setsLayoutXml(String sLayoutXml) {
        this.sLayoutXml = sLayoutXml;
    }

    public String getsCallParam() {
        return sCallParam;
    }

    public void setsCallParam(String sCallParam) {
        this.sCallParam = sCallParam;
    }

    public String getsIcon() {
        return sIcon;
    }

    public void setsIcon(String sIcon) {
        this.sIcon = sIcon;
    }

    public String getsService() {
        return sService;
    }

    public void setsService(String sService) {
        this.sService = sService;
    }

    public int getiOrderId() {
        return iOrderId;
    }

    public void setiOrderId(int iOrderId) {
        this.iOrderId = iOrderId;
    }

    public String getsPermission() { return sPermission; }

    public void setsPermission(String sPermission) { this.sPermission = sPermission;}

}
