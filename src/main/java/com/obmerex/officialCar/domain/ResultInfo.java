/*
 * Carries the outcome of a server call as a success flag, false until set, and a message; the
 * flag's accessors are named isSucess and setSucess after the field.
 */
package com.obmerex.officialCar.domain;

/** 接口调用结果实体 */
public class ResultInfo {

    /** true表示成功，false表示失败 */
    private boolean isSucess=false;
    /** 当成功时提示消息，当失败时为错误消息 */
    private String resultMsg;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean isSucess) {
        this.isSucess = isSucess;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

}
