/*
 * One record of an order's review flow, as FlowListAdapter renders it: who reviewed it, when it
 * was received and handled, the opinion, the raw status code with its display text, and the next
 * reviewer's name.
 */
package com.obmerex.officialCar.domain;

/** 派车单审核流程记录 */
public class FlowInfo {
    private String id;//流程记录id
    private String userName;//审核人
    private String recvTime;//接收时间
    private String dealTime;//处理时间
    /**
     * When this is null or empty, FlowListAdapter shows the status text alone. Otherwise it
     * appends this name in full-width brackets.
     */
    private String nextUserName;//下一审核人
    private String reason;//审核意见
    /**
     * The raw status code. statusStr below is the text that is actually shown.
     */
    private String status;//状态
    private String statusStr;//状态名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getNextUserName() {
        return nextUserName;
    }

    public void setNextUserName(String nextUserName) {
        this.nextUserName = nextUserName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

}
