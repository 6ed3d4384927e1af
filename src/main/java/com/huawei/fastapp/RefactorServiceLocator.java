package com.huawei.fastapp;

/**
 * The default GRS processor a host may install through DefaultGrsProcessorHolder; GrsRegisterEx falls back
 * to it for types that have no processor of their own.
 */
public abstract class RefactorServiceLocator implements GrsProcessor {
}
