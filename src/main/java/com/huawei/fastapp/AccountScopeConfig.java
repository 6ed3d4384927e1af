/*
 * Supplies one shared list of four Scope objects, built from the country, base, birth and
 * age-range keys of account_sdk_config.json as read through ConfigFileUtils. The list is built on
 * the first getScopes call and the same instance is returned on every later call.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置AccountScope
 *
 */
public class AccountScopeConfig {
    private static final String configFileName = "account_sdk_config.json";
    private static final String countryScopeKey = "countryScope";
    private static final String baseScopeKey = "baseScope";
    private static final String birthScopeKey = "birthScope";
    private static final String ageRangeScopeKey = "ageRangeScope";

    private static final AccountScopeConfig instance = new AccountScopeConfig();
    private List<Scope> scopes = null;

    public static AccountScopeConfig getInstance() {
        return instance;
    }

    public List<Scope> getScopes(Context context) {
        // Because the list is cached, the Context passed on the first call decides its contents,
        // and later contexts are not read.
        if (scopes == null) {
            scopes = new ArrayList<>();
            String country = ConfigFileUtils.readValue(context, configFileName, countryScopeKey);
            String base = ConfigFileUtils.readValue(context, configFileName, baseScopeKey);
            String birth = ConfigFileUtils.readValue(context, configFileName, birthScopeKey);
            String ageRange = ConfigFileUtils.readValue(context, configFileName, ageRangeScopeKey);
            scopes.add(new Scope(country));
            scopes.add(new Scope(base));
            scopes.add(new Scope(birth));
            scopes.add(new Scope(ageRange));
        }
        return scopes;
    }
}
