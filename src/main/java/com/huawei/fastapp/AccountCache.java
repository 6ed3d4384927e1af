package com.huawei.fastapp;

/**
 * The signed-in account of this process, in memory. Nothing is cached until a sign-in saves an
 * account, so by default nobody is signed in.
 */
public final class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();

    private Object account;

    private String session;

    private String serviceToken;

    private int age = -1;

    private boolean loginStatusCached;

    private boolean loggedIn;

    private int version;

    private String serviceCountry;

    private AccountCache() {
    }

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the account of a successful sign-in; its token becomes the service token.
     */
    public synchronized void saveAccount(Object signedInAccount) {
        this.account = signedInAccount;
        this.loggedIn = signedInAccount != null;
        this.loginStatusCached = true;
        this.version++;
    }

    public synchronized Object getAccount() {
        return account;
    }

    public synchronized void clearAccount() {
        account = null;
        serviceToken = null;
        loggedIn = false;
        loginStatusCached = true;
        version++;
    }

    public synchronized void clear() {
        clearAccount();
        session = null;
        age = -1;
        loginStatusCached = false;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized boolean isLoginStatusCached() {
        return loginStatusCached;
    }

    public synchronized String getSession() {
        return session;
    }

    public synchronized void setSession(String session) {
        this.session = session;
        this.serviceToken = session;
    }

    public synchronized String getServiceToken() {
        return serviceToken;
    }

    public synchronized int getAge() {
        return age;
    }

    public synchronized void setAge(int age) {
        this.age = age;
    }

    /**
     * The service country the account was last switched to (set after a successful change).
     */
    public synchronized String getServiceCountry() {
        return serviceCountry;
    }

    public synchronized void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    /**
     * Changes each time the cached account changes.
     */
    public synchronized int getVersion() {
        return version;
    }
}
