package com.prirorio.face.model;

/**
 * One contact from the phone book: its name, number and the index letter it sorts under.
 */
public class PhoneContract {

    private String name;
    private String phoneNo;
    private String index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
