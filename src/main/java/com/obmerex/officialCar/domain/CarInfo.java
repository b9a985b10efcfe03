/*
 * Carries one vehicle and its driver, together with the last reported position data: longitude,
 * latitude, speed, direction, height, status, address and report time, all kept as strings. It
 * implements Serializable so that lists of cars can travel in bundles. OrderInfo writes its car
 * list with Parcel.writeList, and because CarInfo is not Parcelable, each element goes through
 * Java serialization there.
 */
package com.obmerex.officialCar.domain;

import java.io.Serializable;

/** 车辆及司机信息 */
public class CarInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back after compatible field
     * changes. Change it only when older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * carId, speed, direction and reportTime have setters but no getters in this class.
     */
    private String carId;//车辆id
    private String carNo;//车牌号
    private String simNo;//SIM卡号
    private String carType;//车型
    private String driverId;//司机id
    private String driverName;//司机名称
    private String driverPhone;//司机电话
    private String isCheck;//是否选中 0:否 1:是
    /**
     * Coordinates are kept as text, so callers must parse them before doing any arithmetic with
     * them.
     */
    private String lng;//经度
    private String lag;//纬度
    private String speed;//速度
    private String direction;//方向
    private String height;//高度
    private String status;//状态
    private String address;//地址
    private String reportTime;//上报时间

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getSimNo() {
        return simNo;
    }

    public void setSimNo(String simNo) {
        this.simNo = simNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

}
