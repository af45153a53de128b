/*
 * Carries the fields for updating a payment order: the trade and transaction numbers, the pay
 * time, the delivery status and station, and extra text values.
 */
package com.eltavel.sdk.entity.netHospital.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class paymentOrderUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String outTradeNo;

    private String transactionId;

    /**
     * Jackson reads and writes payTime as a year-month-day hour:minute:second string in GMT+8, not
     * as epoch milliseconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone="GMT+8")
    private Date payTime;

    private Integer deliveryStatus;

    private String deliverystationno;

    private String bakValue;

    private String sourceName;

}
