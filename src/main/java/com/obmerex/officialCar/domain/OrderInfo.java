/*
 * Holds one car dispatch order: the applicant and department, passenger count, reason, places,
 * time span, contact, review status and step, evaluation, dispatch flags, and three lists
 * (assigned cars, next approvers and hand-over approvers). It implements Parcelable so an order
 * can be put in a bundle, as OrderSendAdapter does when it opens the detail screen. writeToParcel
 * and the private Parcel constructor must handle the fields in exactly the same order, because
 * parcel data carries no field names. Every scalar field is a String, including counts and flags.
 */
package com.obmerex.officialCar.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 派车单 */
public class OrderInfo implements Parcelable {
    private String assignId;//派车单id
    private String applyUserId;//申请人id
    private String applyUserName;//申请人名称
    private String applyDeptId;//申请部门id
    private String applyDeptName;//申请部门名称
    private String deptName;//部门名称
    /**
     * The passenger count as text. OrderSendAdapter shows it in parentheses after the contact
     * name.
     */
    private String num;//乘车人数
    private String reason;//用车事由
    private String startPlace;//出发地
    private String endPlace;//目的地
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String assignTime;//申请时间
    private String userName;//用车联系人
    private String userTel;//联系电话
    private String status;//状态
    private String statusStr;//状态名称
    private String failuReason;//审核不通过原因
    private String isRover;//是否完成
    private String isOperation;//是否可操作
    private String command;//评价内容
    private String satisfacion;//满意度
    private String step;//审核步骤
    private String isSendCar;//是否派车
    private String carNo;//车牌号
    /**
     * A separate field from carNo. It has only a setter here, but it is still parceled.
     */
    private String carNumber;//派车车辆
    /**
     * Holds CarInfo elements. Because CarInfo is not Parcelable, writeList serializes them.
     */
    private List<CarInfo> carInfoList;//车辆信息列表
    private List<CheckPerson> nextUserInfoList;//下一审核人列表
    private List<CheckPerson> moveUserInfoList;//移交审核人列表

    /**
     * Leaves every field null. Instances are filled through the setters.
     */
    public OrderInfo() {
    }

    /**
     * readArrayList returns a raw ArrayList, and assigning it to the typed List fields is an
     * unchecked conversion.
     */
    @SuppressWarnings("unchecked")
    private OrderInfo(Parcel in) {
        // Every read here must match writeToParcel one for one and in order. Adding a field to one
        // side but not the other misaligns every read after it.
        assignId = in.readString();
        applyUserId = in.readString();
        applyUserName = in.readString();
        applyDeptId = in.readString();
        applyDeptName = in.readString();
        deptName = in.readString();
        num = in.readString();
        reason = in.readString();
        startPlace = in.readString();
        endPlace = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        assignTime = in.readString();
        userName = in.readString();
        userTel = in.readString();
        status = in.readString();
        statusStr = in.readString();
        failuReason = in.readString();
        isRover = in.readString();
        isOperation = in.readString();
        command = in.readString();
        satisfacion = in.readString();
        step = in.readString();
        isSendCar = in.readString();
        carNo = in.readString();
        carNumber = in.readString();
        // Each class's own loader is passed so serialized app classes can be resolved while
        // reading. A list written as null comes back as null, and any other list comes back as a
        // new ArrayList, which is why the detail screen's cast to ArrayList holds after the order
        // has crossed a bundle.
        carInfoList = in.readArrayList(CarInfo.class.getClassLoader());
        nextUserInfoList = in.readArrayList(CheckPerson.class.getClassLoader());
        moveUserInfoList = in.readArrayList(CheckPerson.class.getClassLoader());
    }

    /**
     * The Parcelable contract looks this field up by the name CREATOR, so it must stay public,
     * static, final and named exactly so.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Returns an array filled with nulls, for use when typed arrays of orders are read
            // from a parcel.
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel content holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the private constructor above.
        dest.writeString(assignId);
        dest.writeString(applyUserId);
        dest.writeString(applyUserName);
        dest.writeString(applyDeptId);
        dest.writeString(applyDeptName);
        dest.writeString(deptName);
        dest.writeString(num);
        dest.writeString(reason);
        dest.writeString(startPlace);
        dest.writeString(endPlace);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(assignTime);
        dest.writeString(userName);
        dest.writeString(userTel);
        dest.writeString(status);
        dest.writeString(statusStr);
        dest.writeString(failuReason);
        dest.writeString(isRover);
        dest.writeString(isOperation);
        dest.writeString(command);
        dest.writeString(satisfacion);
        dest.writeString(step);
        dest.writeString(isSendCar);
        dest.writeString(carNo);
        dest.writeString(carNumber);
        // writeList writes each element as a generic value, so CarInfo and CheckPerson elements go
        // in as serialized objects. A null list is written as a marker that reads back as null.
        dest.writeList(carInfoList);
        dest.writeList(nextUserInfoList);
        dest.writeList(moveUserInfoList);
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    /**
     * applyUserId, applyUserName, applyDeptId and applyDeptName have setters but no getters here.
     * They are still carried through the parcel.
     */
    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public void setApplyDeptId(String applyDeptId) {
        this.applyDeptId = applyDeptId;
    }

    public void setApplyDeptName(String applyDeptName) {
        this.applyDeptName = applyDeptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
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

    public String getFailuReason() {
        return failuReason;
    }

    public void setFailuReason(String failuReason) {
        this.failuReason = failuReason;
    }

    public String getIsRover() {
        return isRover;
    }

    public void setIsRover(String isRover) {
        this.isRover = isRover;
    }

    public String getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(String isOperation) {
        this.isOperation = isOperation;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getSatisfacion() {
        return satisfacion;
    }

    public void setSatisfacion(String satisfacion) {
        this.satisfacion = satisfacion;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getIsSendCar() {
        return isSendCar;
    }

    public void setIsSendCar(String isSendCar) {
        this.isSendCar = isSendCar;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public List<CarInfo> getCarInfoList() {
        return carInfoList;
    }

    public void setCarInfoList(List<CarInfo> carInfoList) {
        this.carInfoList = carInfoList;
    }

    /**
     * Stays null until it is set, or until it is read back from a parcel that held null.
     */
    public List<CheckPerson> getNextUserInfoList() {
        return nextUserInfoList;
    }

    public void setNextUserInfoList(List<CheckPerson> nextUserInfoList) {
        this.nextUserInfoList = nextUserInfoList;
    }

    /**
     * Stays null until it is set, or until a parcel that held null is read.
     */
    public List<CheckPerson> getMoveUserInfoList() {
        return moveUserInfoList;
    }

    public void setMoveUserInfoList(List<CheckPerson> moveUserInfoList) {
        this.moveUserInfoList = moveUserInfoList;
    }

}
