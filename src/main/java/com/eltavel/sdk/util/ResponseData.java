/*
 * Uniform JSON reply of code, msg and data; success() gives code 200 and msg success, and msg()
 * returns this so calls chain.
 */
package com.eltavel.sdk.util;

import lombok.Data;

@Data
public class ResponseData {

    private String code;

    private String msg;

    private Object data;

    public static ResponseData success() {
        ResponseData responseData = new ResponseData();
        responseData.setCode("200");
        return responseData.msg("success");
    }

    public ResponseData msg(String msg) {
        this.msg = msg;
        return this;
    }
}
