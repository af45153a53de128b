/*
 * Declares SysDrugPharmacySaveDto in the drug entity package; the class has no members.
 */
package com.eltavel.sdk.entity.drug;

public class SysDrugPharmacySaveDto {
}
