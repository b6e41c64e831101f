/*
 * Immutable holder of three strings, set once by the constructor and exposed only through getters.
 */
package com.alnolix.act.model;

public class TerminalConfigurationRequestPojo {
    private String cn;
    private String tid;
    private String mid;

    public TerminalConfigurationRequestPojo(String cn, String tid, String mid) {
        this.cn = cn;
        this.tid = tid;
        this.mid = mid;
    }

    public String getCn() {
        return cn;
    }

    public String getTid() {
        return tid;
    }

    public String getMid() {
        return mid;
    }
}
