/*
 * Gathers bindings for an AnnotationRegistry in two ways. build() calls the subclass hook
 * prepare() and then builds the shared builder that addMapping and addDefaultMapping fill.
 * buildFiltered() calls prepareFilter() and then checks each entry recorded by addEntry against
 * the registry of the module named by getDatabaseName(). It binds every entry that passes as a
 * non-implicit target in a fresh builder.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataCollector {
    private static class Entry {
        public Class sourceClass;
        public String sourceName;

        public String targetName;
        public Class targetClass;
    }

    private List<Entry> entries = new ArrayList<>();

    private final AnnotationRegistry.Builder builder = AnnotationRegistry.builder();

    public AnnotationRegistry build() {
        prepare();
        return this.builder.build();
    }

    public AnnotationRegistry buildFiltered() {
        prepareFilter();
        AnnotationRegistry.Builder filteredBuilder = AnnotationRegistry.builder();
        // The cast requires RemoteConnector.getInstance() to be a ServiceManagerImpl; any other
        // type throws ClassCastException.
        AnnotationRegistry curStore = ((ServiceManagerImpl) RemoteConnector.getInstance())
                .lookupModule(getDatabaseName()).getRegistry();
        for (Entry entry: entries) {
            // Named entries must resolve by name and class together; unnamed entries need only a
            // binding for the class.
            if (entry.sourceName != null ) {
                if (curStore.lookup(entry.sourceName, entry.sourceClass) == null) {
                    continue;
                }
                filteredBuilder.bindTarget(entry.targetName, entry.targetClass, false);
            } else {
                if (curStore.lookupByType(entry.sourceClass) == null) {
                    continue;
                }
                filteredBuilder.bindTarget(entry.targetName, entry.targetClass, false);
            }
        }

        return filteredBuilder.build();
    }

    public abstract void prepare();
    public abstract void prepareFilter();

    public abstract String getDatabaseName();

    public void addMapping(Class<?> type, String name, Class<?> target, boolean isImplicit) {
        this.builder.bind(type, name, target, isImplicit);
    }

    public void addDefaultMapping(String name, Class<?> type, Class<?> target) {
        this.builder.bindDefault(name, null, type, target);
    }

    protected void addEntry(Class<?> oldType, String oldName, String name, Class<?> type) {
        Entry entry = new Entry();
        entry.sourceClass = oldType;
        entry.sourceName = oldName;
        entry.targetName = name;
        entry.targetClass = type;
        entries.add(entry);
    }
}
