/*
 * Picked up by the application's @MapperScan; selectTakeDrug returns a single string and
 * selectPrescriptionDrug a list of drug rows, both from one parameter named id.
 */
package com.eltavel.sdk.mapper;

import com.eltavel.sdk.entity.ve.OutPrescriptionDrug;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 处方药品 Mapper 接口
 * </p>
 *
 */
@Repository
public interface OutPrescriptionDrugMapper {

    String selectTakeDrug(@Param("id") String id);

    List<OutPrescriptionDrug> selectPrescriptionDrug(@Param("id") String id);
}
