/*
 * Holds a card's name, locale bundle, element tree and script text, and defines string keys for
 * the resource types. The script starts empty and never becomes null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class CardConfig {
    private String name;

    private LocaleBundle engine;

    private ElementNode card;

    private String script = "";

    public ElementNode getCard() {
        return card;
    }

    public LocaleBundle getEngine() {
        return engine;
    }

    @NonNull
    public String getScript() {
        return script;
    }

    public String getName() {
        return name;
    }

    public void setCard(ElementNode card) {
        this.card = card;
    }

    public void setEngine(LocaleBundle engine) {
        this.engine = engine;
    }

    /**
     * A null script is stored as the empty string so that getScript keeps its NonNull promise.
     */
    public void setScript(String script) {
        this.script = script == null ? "" : script;
    }

    public void setName(String name) {
        this.name = name;
    }

    public interface ResourceTypes{
        String TYPE_SCRIPT = "script";
        String TYPE_I18N= "i18n";
        String TYPE_SCRIPT_ENGINE = "scriptEngine";
        String TYPE_CARD = "card";
    }
}
