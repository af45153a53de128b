/*
 * The defaults fill user with USER, apiname with Open_printMsg and sig with USER followed by UKEY,
 * while stime, sn and content start null.
 */
package com.eltavel.sdk.entity;

import lombok.Data;

/**
 * 打印接口表单，每个属性一个字段
 */
@Data
public class FEEntity {

    private static final String USER = "YOUR_USER";

    private static final String UKEY = "YOUR_UKEY";

    private String user = USER;

    private String stime;

    private String sig = USER + UKEY;

    private String apiname = "Open_printMsg";

    private String sn;

    private String content;
}
