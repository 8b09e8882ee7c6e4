package com.chinamobile.mcloudtv.model;

/**
 * One family member in the member grid. isCheck marks the member whose delete mark is shown.
 */
public class FamilyMembersModel {

    private String memberName;
    private String memberPhone;
    public boolean isCheck = false;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }
}
