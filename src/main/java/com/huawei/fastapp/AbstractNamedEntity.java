/*
 * Base type for named entities: it holds a name, and replaceWithSerialForm returns whatever
 * NameRegistry.lookup gives for that name.
 */
package com.huawei.fastapp;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Commons elements for all NamedEntity
 */
abstract class AbstractNamedEntity implements MarkerLogger, Serializable {

    private static final long SERIAL_VERSION = 7535258609338176893L;

    protected String name;

    protected Object replaceWithSerialForm() throws ObjectStreamException {
        return NameRegistry.lookup(getName());
    }

    @Override
    public String getName() {
        return name;
    }
}
