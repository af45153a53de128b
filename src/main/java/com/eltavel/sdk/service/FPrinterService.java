/*
 * Declares the two receipt-printing operations that the /fe endpoints call: printing at sign-in
 * from one id, and printing from a list of ids.
 */
package com.eltavel.sdk.service;

import com.eltavel.sdk.entity.drug.SysEasyEntity;

public interface FPrinterService {
    void printerReceipt(SysEasyEntity entity);

    void printerReceiptByHy(SysEasyEntity entity);
}
