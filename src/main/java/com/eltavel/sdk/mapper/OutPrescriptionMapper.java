/*
 * Declares MyBatis-Plus data access for prescriptions: BaseMapper supplies the generic CRUD calls,
 * and the added methods look up prescriptions and their drugs, read pharmacy data, page upload
 * backups and update print counts.
 */
package com.eltavel.sdk.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.sdk.entity.HsUploadBak;
import com.eltavel.sdk.entity.drug.SysDrugPharmacySaveDto;
import com.eltavel.sdk.entity.drug.SysEasyEntity;
import com.eltavel.sdk.entity.ve.OutPrescription;
import com.eltavel.sdk.entity.ve.OutPrescriptionDrug;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 处方单表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface OutPrescriptionMapper extends BaseMapper<OutPrescription> {

    OutPrescription selectOneByPrescriptionId(@Param("id") String id);

    /**
     * Returns a list, so more than one prescription can match the given outpatient number.
     */
    List<OutPrescription> selectOneByOutPatientNo(@Param("id") String outPatientNo);

    int insertList(@Param("list") List<OutPrescription> list);

    List<OutPrescriptionDrug> selectDrugList(String prescriptionId);

    String selectSysDrugPharmacyOut(String id);

    List<SysDrugPharmacySaveDto> selectShelfPharmacy(String id);


    /**
     * Paged query: MyBatis-Plus fills the given Page with rows, and the dto is bound to the
     * statement under the name "dto".
     */
    IPage<HsUploadBak> selectUploadBak(@Param("page") Page<HsUploadBak> page, @Param("dto") SysEasyEntity dto);

    /**
     * Returns the number of rows changed, and FPrinterServiceImpl checks this count after each
     * by-list print.
     */
    int updatePrintCount(@Param("prescriptionNo") String prescriptionNo);
}
