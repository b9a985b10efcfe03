/*
 * Holds one review business type: its id, its display name, and the approvers assigned to that
 * flow. toString returns the name, so an ArrayAdapter can show the object directly.
 */
package com.obmerex.officialCar.domain;

import java.util.List;

/** 审核业务流程类型 */
public class Business {
    private String id;//业务类型id
    private String name;//业务类型名称
    /**
     * Stays null until setCheckPersonList is called.
     */
    private List<CheckPerson> checkPersonList;//该业务流程的审批人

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

    public List<CheckPerson> getCheckPersonList() {
        return checkPersonList;
    }

    public void setCheckPersonList(List<CheckPerson> checkPersonList) {
        this.checkPersonList = checkPersonList;
    }

    /** 下拉框(ArrayAdapter)显示名称 */
    @Override
    public String toString() {
        return name;
    }

}
