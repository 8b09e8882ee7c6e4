/*
 * Value holder for one member entry: the itemBg and memberHead ints, a name, a phone and a public
 * isClicked flag.
 */
package com.chinamobile.mcloudtv.model;

/**
 * 分享模块族成员模型类
 */
public class MemberModel {

    private int itemBg;
    private int memberHead;
    private String memberName;
    private String memberPhone;
    /**
     * Public with no accessor, so it is read and written directly; starts false.
     */
    public boolean isClicked = false;

    /**
     * Leaves both ints at 0 and both strings null.
     */
    public MemberModel() {
    }

    public MemberModel(int itemBg, int memberHead, String memberName, String memberPhone) {
        this.itemBg = itemBg;
        this.memberHead = memberHead;
        this.memberName = memberName;
        this.memberPhone = memberPhone;
    }

    public int getItemBg() {
        return itemBg;
    }

    public void setItemBg(int itemBg) {
        this.itemBg = itemBg;
    }

    public int getMemberHead() {
        return memberHead;
    }

    public void setMemberHead(int memberHead) {
        this.memberHead = memberHead;
    }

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
