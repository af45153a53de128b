/*
 * Lombok bean holding one id, an id array, sourceName and bakValue.
 */
package com.eltavel.sdk.entity.drug;

import lombok.Data;

@Data
public class SysEasyEntity {

    private String id;

    private String[] ids;

    private String sourceName;

    private String bakValue;
}
