/*
 * MyBatis-Plus entity for table out_prescription with prescriptionId as primary key; columns such
 * as out_patient_no, dispensed, create_time and pay_time, which the tests insert, have no field
 * here.
 */
package com.eltavel.sdk.entity.ve;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 处方单表
 */
@Data
@TableName("out_prescription")
public class OutPrescription {

    @TableId
    private String prescriptionId;

    private String prescriptionNo;

    private String patientName;

    private String sex;

    private Integer age;

    private String patientSource;

    private String outboundWarehouse;

    private Integer printCount;
}
