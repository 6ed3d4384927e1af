package com.huawei.fastapp;

/**
 * Base of the account gateway requests: a spec whose answer is the model T.
 */
public abstract class BaseRequest<T extends PositionedTask> extends ModelSpec<T> {
}
