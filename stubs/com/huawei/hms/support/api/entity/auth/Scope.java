// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.auth.Scope, one permission an account sign-in asks for.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && java.util.Objects.equals(scopeUri, ((Scope) other).scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri == null ? 0 : scopeUri.hashCode();
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
