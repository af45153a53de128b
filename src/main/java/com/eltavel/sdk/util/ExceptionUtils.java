/*
 * Guard helpers that log a message at error level and throw ServiceException with a code when a
 * condition holds; GlobalExceptionHandler turns that exception into the JSON reply.
 */
package com.eltavel.sdk.util;

import lombok.Getter;
import org.slf4j.Logger;

public class ExceptionUtils {

    public static void createException(Logger log, boolean flag, String code, String msg) {
        if (flag) {
            log.error(msg);
            throw new ServiceException(code, msg);
        }
    }

    /**
     * 更新条数为0时抛出
     */
    public static void createException(Logger log, int count, String msg) {
        // A count of 0 or less, such as an update touching no rows, fails with code 500.
        createException(log, count <= 0, "500", msg);
    }

    @Getter
    public static class ServiceException extends RuntimeException {

        private final String code;

        public ServiceException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
