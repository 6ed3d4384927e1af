package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A raw template string names the config entries (protocols of a ProviderRegistry) whose params
 * a node takes, separated by spaces or commas, e.g. "title dark". Resolving merges the params of
 * the named entries in order; a later entry replaces an earlier one's value for the same key.
 */
public class TemplateParser {
    private final List<String> names;

    private TemplateParser(List<String> names) {
        this.names = names;
    }

    public static TemplateParser parse(String template) {
        List<String> names = new ArrayList<>();
        if (template != null) {
            for (String name : template.split("[\\s,]+")) {
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return new TemplateParser(names);
    }

    public List<String> getNames() {
        return Collections.unmodifiableList(names);
    }

    /**
     * The merged params of the named entries found in the registry, or null when none is found.
     *
     * @param registry the config section
     * @return the params
     */
    public ParamBuilder resolve(ProviderRegistry registry) {
        if (registry == null) {
            return null;
        }
        ParamBuilder result = null;
        for (String name : names) {
            ParamBuilder entry = registry.find(name);
            if (entry == null) {
                continue;
            }
            if (result == null) {
                result = new ParamBuilder();
            }
            for (Map.Entry<String, String> param : entry.getParams().asMap().entrySet()) {
                result.put(param.getKey(), param.getValue());
            }
        }
        return result;
    }
}
