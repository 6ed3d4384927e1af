/*
 * Field annotation kept at run time for reflection; getProcess names the ITypeProcess class for
 * the field and falls back to DefaultProcess when omitted.
 */
package com.huawei.appgallery.datastorage.database;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.database.impl.process.DefaultProcess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableDatabase {
    Class<? extends ITypeProcess> getProcess() default DefaultProcess.class;
}
