/*
 * Turns any JavaBean into a property-name-to-value map through Spring's BeanWrapper, reading each
 * property via its getter.
 */
package com.eltavel.sdk.util;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanUtil {

    /**
     * 对象属性按名称转为Map，不含class
     */
    public static Map<Object, Object> getObjMap(Object obj) {
        Map<Object, Object> map = new LinkedHashMap<>();
        BeanWrapper bean = new BeanWrapperImpl(obj);
        for (PropertyDescriptor property : bean.getPropertyDescriptors()) {
            // Every object exposes getClass() as a read-only property named class, so it is
            // skipped to keep only the bean's own data.
            if (!"class".equals(property.getName())) {
                map.put(property.getName(), bean.getPropertyValue(property.getName()));
            }
        }
        return map;
    }
}
