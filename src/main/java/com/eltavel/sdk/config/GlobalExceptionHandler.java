/*
 * Catches ServiceException from any controller and replies with a ResponseData carrying its code
 * and message, leaving data null; no HTTP status is set here.
 */
package com.eltavel.sdk.config;

import com.eltavel.sdk.util.ExceptionUtils.ServiceException;
import com.eltavel.sdk.util.ResponseData;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(ServiceException.class)
    public ResponseData serviceException(ServiceException e) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(e.getCode());
        return responseData.msg(e.getMessage());
    }
}
