/*
 * Holds one approver's id and name. It is Serializable so the approver lists inside OrderInfo can
 * be written through Parcel.writeList.
 */
package com.obmerex.officialCar.domain;

import java.io.Serializable;

/** 审批人 */
public class CheckPerson implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;//审批人id
    private String name;//审批人名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 下拉框(ArrayAdapter)显示名称 */
    @Override
    public String toString() {
        return name;
    }

}
