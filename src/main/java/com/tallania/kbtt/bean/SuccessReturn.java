/*
 * Holds a response's stime string and integer code, through plain getters and setters, with no
 * other payload.
 */
package com.tallania.kbtt.bean;

public class SuccessReturn {


    private String stime;
    private int code;

    public void setStime(String stime) {
        this.stime = stime;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public String getStime() {
        return stime;
    }
    public int getCode() {
        return code;
    }

}
