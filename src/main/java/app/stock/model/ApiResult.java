/*
 * Holds a response status: an int code, a message, an ed string and a flag s. setS and
 * setSuccessful both write the same flag. Nothing here sets rc, so a new instance reports 0.
 */
package app.stock.model;

public class ApiResult {
    private int rc;
    private String msg;
    private String ed;
    private boolean s;

    public String getEd() {
        return ed;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public boolean isS() {
        return s;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public void setSuccessful(boolean s) {
        this.s = s;
    }
}
