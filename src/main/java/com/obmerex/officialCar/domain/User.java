/*
 * Holds a login result together with the signed-in person: the result code and message, the user
 * id and name, the unit and department, and two role flags. Every value is a string, so codes and
 * flags are compared as text.
 */
package com.obmerex.officialCar.domain;

/** 登录用户 */
public class User {
    /**
     * Compare as text, for example "0".equals(getResultId()), since no numeric form is kept.
     */
    private String resultId;//返回码 0:成功
    private String resultMsg;//返回消息
    private String userId;//人员id/司机id
    private String userName;//人员名称/司机名称
    private String corpId;//单位id
    private String corpName;//单位名称
    private String deptId;//部门id
    private String deptName;//部门名称
    /**
     * The two role flags are separate fields. One user may be a car sender, an approver, both, or
     * neither.
     */
    private String isCarSender;//是否是派车员 0:否 1:是
    private String isAudit;//是否是审批人 0:否 1:是

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * corpId and corpName have setters but no getters in this class.
     */
    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIsCarSender() {
        return isCarSender;
    }

    public void setIsCarSender(String isCarSender) {
        this.isCarSender = isCarSender;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

}
