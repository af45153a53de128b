/*
 * Exposes two POST endpoints under /fe that each read a JSON SysEasyEntity body, switch to the
 * "mysql" data source through @DS, and hand the entity to FPrinterService, which builds and sends
 * the printer receipts.
 */
package com.eltavel.sdk.controller;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.eltavel.sdk.entity.drug.SysEasyEntity;
import com.eltavel.sdk.service.FPrinterService;
import com.eltavel.sdk.util.ResponseData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fe")
public class FPrinterController {

    @Autowired
    private FPrinterService fPrinterService;

    /**
     * 签到打印
     */
    @PostMapping("/print")
    @DS("mysql")
    public ResponseData printerReceipt(@RequestBody SysEasyEntity entity) {
        // The success response with its sign-in message is built only after the service call
        // returns.
        fPrinterService.printerReceipt(entity);
        return ResponseData.success().msg("签到成功");
    }
    /**
     * 按处方号列表打印
     */
    @PostMapping("/print/by/hy")
    @DS("mysql")
    public ResponseData printerReceiptByHy(@RequestBody SysEasyEntity entity) {
        // Unlike the sign-in endpoint, this one returns success with no message text.
        fPrinterService.printerReceiptByHy(entity);
        return ResponseData.success();
    }



}
