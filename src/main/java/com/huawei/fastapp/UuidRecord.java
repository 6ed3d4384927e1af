/*
 * Mutable holder pairing a UUID with a CharacteristicProperties record. The constructor sets both
 * fields and either can be replaced later, so callers sharing one instance see each other's
 * changes.
 */
package com.huawei.fastapp;

import java.util.UUID;

public class UuidRecord {

    private UUID uuid = null;

    private CharacteristicProperties record;

    public UuidRecord(UUID uuid, CharacteristicProperties record) {
        this.uuid = uuid;
        this.record = record;
    }

    public UUID getUuid() {
        return uuid;
    }

    public CharacteristicProperties getRecord() {
        return record;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setRecord(CharacteristicProperties record) {
        this.record = record;
    }
}
