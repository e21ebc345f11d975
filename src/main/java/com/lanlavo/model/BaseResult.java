/*
 * Carries one response: a list of items of type T, an integer status and a message, all set
 * through plain setters and serializable as a unit. The nested ResultCode enum pairs each status
 * integer with display text, and its static getName(int) turns a status back into that text.
 */
package com.lanlavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseResult<T> implements Serializable {

    private static final long serialVersionUID = 217111978453772890L;

    private ArrayList<T> result;

    /**
     * Defaults to 0, which no ResultCode constant uses, so getName(0) returns null until a real
     * code is set.
     */
    private int successcode;

    private String msg;

    public ArrayList<T> getResult() {
        return result;
    }

    public void setResult(ArrayList<T> result) {
        this.result = result;
    }

    public int getSuccesscode() {
        return successcode;
    }

    public void setSuccesscode(int successcode) {
        this.successcode = successcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public enum ResultCode {
        SUCCESS("成功", 1), METHOD_NOT("方法未找到", -1), PARAME_ERROR("请求数不正确", -2), NO_DATA(
                "未查询到任何信息", -3), LOGIN_ERROR("登陆失败", -4), PSW_ERROR("密码错误", -5), ERROR_OTHER(
                "其他错误", -6);

        private String name;
        private int code;

        ResultCode(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Scans values() in declaration order, so getName(-3) yields NO_DATA's text and an
         * unmatched code yields null; because setCode can change a constant's code, the lookup
         * compares against current values.
         */
        public static String getName(int code) {
            for (ResultCode res : ResultCode.values()) {
                if (res.getCode() == code) {
                    return res.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }


}
