/*
 * Lombok bean for one drug line of a prescription; every field, quantity and dose included, is a
 * plain String.
 */
package com.eltavel.sdk.entity.ve;

import lombok.Data;

/**
 * 处方药品
 */
@Data
public class OutPrescriptionDrug {

    private String drugName;

    private String manufacturer;

    private String frequency;

    private String singleDose;

    private String doseUnit;

    private String drugUsage;

    private String specification;

    private String quantity;

    private String quantityUnit;
}
