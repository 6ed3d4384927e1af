/*
 * Exposes credential keyring operations to quick-app JavaScript: checking support, finding
 * credentials, reading a found credential's content, saving and deleting. Each JS method checks
 * the Weex instance and its context, the parameters, and the caller identity from the subclass's
 * getCurrentAppIdentity. It then makes asynchronous PrivilegedCredentialClient calls whose
 * callbacks turn results into Result success or fail payloads for the JS callback. findCredential
 * fills a module-level map from JS-facing beans to client credentials, and getCredentialContent
 * can only read credentials that are in that map. Delete, and save with an owner, first fetch the
 * stored credential by owner, type and username, then act on it.
 */
package com.huawei.fastapp.api.module.securitydatashield;

import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.securitydatashield.bean.AppIdentityBean;
import com.huawei.fastapp.api.module.securitydatashield.bean.CredentialBean;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.Credential;
import com.huawei.hms.support.api.keyring.credential.CredentialCallback;
import com.huawei.hms.support.api.keyring.credential.CredentialType;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredential;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialClient;
import com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the calling app's identity; every client call here passes it as the invoker,
 * and a null identity makes each method except getProvider fail with code 200.
 */
public abstract class BaseDataShieldModule extends WXModule {
    private static final String JSON_KEY_TRUST_APPS = "trustedApps";
    private static final String TAG = "SecurityDataShieldModule";

    /**
     * Holds only the credentials from the latest successful findCredential, because each
     * successful find clears the map first. getCredentialContent looks entries up with a bean
     * deserialized from JS, so a match depends on CredentialBean's equals and hashCode.
     */
    private final HashMap<CredentialBean, PrivilegedCredential> CREDENCIAL_MAP = new HashMap<>();

    /**
     * Copies the editable fields of the JS bean onto a credential already fetched from the client
     * and returns the same instance, or null if none was given. New content is encoded with
     * CredentialBean.CONTENT_CHARSET, and a null content string is passed through as null.
     */
    private PrivilegedCredential credentialSetValue(PrivilegedCredential privilegedCredential, CredentialBean newCredBean,
        List<AppIdentity> sharedWith) {
        if (privilegedCredential == null) {
            return null;
        }
        privilegedCredential.setAvatarUrl(newCredBean.getAvatarUrl());
        privilegedCredential.setDisplayName(newCredBean.getDisplayName());
        privilegedCredential.setNewContent(newCredBean.getNewContent() != null
            ? newCredBean.getNewContent().getBytes(CredentialBean.CONTENT_CHARSET) : null);
        privilegedCredential.setTag(newCredBean.getTag());
        privilegedCredential.setSyncable(newCredBean.getSyncable());
        privilegedCredential.setSharedWith(sharedWith);
        return privilegedCredential;
    }

    /**
     * Maps the numeric JS type to the client enum: 0 gives PASSWORD, 1 gives TOKEN, and any other
     * value, such as 2 or -1, gives FEDERATION.
     */
    private CredentialType getCredentialType(CredentialBean cred) {
        int type = cred.getType();
        if (type == 0) {
            return CredentialType.PASSWORD;
        } else if (type == 1) {
            return CredentialType.TOKEN;

        } else {
            return CredentialType.FEDERATION;
        }
    }

    private Credential getNewCredential(CredentialBean newCredBean) {
        return newCredBean.buildCredential();
    }

    /**
     * A missing owner in the JS parameters is passed to the client as a null owner.
     */
    private AppIdentity getOwner(AppIdentityBean owner) {
        if (owner == null) {
            return null;
        }
        return owner.buildAppIdentity();
    }

    /**
     * Builds the sharing declaration from the page config's items. When the instance is not a
     * FastSdkInstance, an empty RuntimeAppInfo is used instead.
     */
    private String getSharingInfo() {
        RuntimeAppInfo appInfo = new RuntimeAppInfo();
        if (mWXSDKInstance instanceof FastSdkInstance) {
            appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
        }
        JSONArray items = appInfo.getItems();
        // Returns an empty string when the config has no items, but "[]" when items exist and none
        // pass the filter below.
        if (items == null || items.size() < 1) {
            return "";
        }
        JSONArray newItems = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject jsonObject = items.getJSONObject(i);
            JSONArray relationJsonArray;
            // Keeps an item if its "relation" array holds the get_login_creds permission, or if it
            // has any "include" key. For items [{relation:[get_login_creds]}, {foo:1},
            // {include:"x"}], the first and third are kept.
            if ((jsonObject != null && jsonObject.containsKey("relation")
                && (relationJsonArray = jsonObject.getJSONArray("relation")) != null
                && relationJsonArray.contains("delegate_permission/common.get_login_creds"))
                || (jsonObject != null && jsonObject.containsKey("include"))) {
                newItems.add(jsonObject);
            }
        }

        return newItems.toJSONString();
    }

    /**
     * Logs which of the two is missing, so callers only need to send the error payload.
     */
    private boolean isContextNull(WXSDKInstance mInstance) {
        if (mInstance == null) {
            FastLogUtils.wF(TAG, "isContextNull| WXSDKInstance is null");
            return true;
        } else if (mInstance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| WXSDKInstance.getContext() is null");
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    private List<AppIdentity> parseTrustApps(@Nullable JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<AppIdentity> list = new ArrayList<>(jsonArray.size());
        for (Object obj : jsonArray) {
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            AppIdentityBean appIdentityBean = ((JSONObject) obj).toJavaObject(AppIdentityBean.class);
            AppIdentity appIdentity = appIdentityBean.buildAppIdentity();
            if (appIdentity != null) {
                list.add(appIdentity);
            }
        }
        return list;
    }

    /**
     * Deletes a credential in two asynchronous steps. The credential is first fetched by owner,
     * type and username, and the returned object is then passed to the client's delete. Code 200
     * marks a missing instance, invoker or fetched credential, and code 202 marks bad parameters.
     */
    @JSMethod(uiThread = false)
    public void deleteCredential(JSONObject param, final JSCallback jsCallback) {
        if (isContextNull(mWXSDKInstance)) {
            Result.Payload errorInfo = Result.builder().fail("mWSDKInstance is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        if (param == null) {
            jsCallback.invoke(Result.builder().fail("params is null", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            Result.Payload errorInfo =
                Result.builder().fail("api invoker is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        final PrivilegedCredentialClient client =
            PrivilegedCredentialManager.getPrivilegedCredentialClient(
                mWXSDKInstance.getContext().getApplicationContext());
        CredentialBean credentialBean = null;
        try {
            credentialBean = param.toJavaObject(CredentialBean.class);
        } catch (Exception ex) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
        }
        if (credentialBean == null) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        // Delete needs the client's own PrivilegedCredential object, so the JS bean only
        // identifies which credential to fetch.
        client.getCredential(getCurrentAppIdentity(), getOwner(credentialBean.getOwner()),
            getCredentialType(credentialBean), credentialBean.getUsername(),
            new CredentialCallback<PrivilegedCredential>() {
                @Override
                public void onSuccess(PrivilegedCredential privilegedCredential) {
                    if (privilegedCredential == null) {
                        Result.Payload errorInfo =
                            Result.builder().fail("callback privilegedCredential is null", 200);
                        jsCallback.invoke(errorInfo);
                    } else {
                        client.deleteCredential(getCurrentAppIdentity(), privilegedCredential,
                            new CredentialCallback<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    if (jsCallback != null) {
                                        jsCallback.invoke(Result.builder().success("delete success"));
                                    }
                                }

                                @Override
                                public void onFailure(long errorCode, CharSequence errorMessage) {
                                    if (jsCallback != null) {
                                        jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                                    }
                                }
                            });
                    }
                }

                @Override
                public void onFailure(long errorCode, CharSequence errorMessage) {
                    jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                }
            });
    }

    /**
     * Lists the credentials visible to the caller and returns them to JS as an array of beans. The
     * listed credentials also replace the contents of CREDENCIAL_MAP for later content reads.
     */
    @JSMethod(uiThread = false)
    public void findCredential(JSONObject param, final JSCallback jsCallback) {
        if (isContextNull(mWXSDKInstance)) {
            Result.Payload errorInfo = Result.builder().fail("mWSDKInstance is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        if (getCurrentAppIdentity() == null) {
            Result.Payload errorInfo =
                Result.builder().fail("api invoker is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        // With no parameters an empty trust list is sent. If parameters lack the trustedApps key,
        // parseTrustApps returns null and null is sent instead.
        List<AppIdentity> trustApps = new ArrayList<>();
        if (param != null) {
            JSONArray jsonArray = param.getJSONArray(JSON_KEY_TRUST_APPS);
            trustApps = parseTrustApps(jsonArray);
        }
        PrivilegedCredentialClient client =
            PrivilegedCredentialManager.getPrivilegedCredentialClient(
                mWXSDKInstance.getContext().getApplicationContext());
        CredentialCallback<List<PrivilegedCredential>> callback =
            new CredentialCallback<List<PrivilegedCredential>>() {
                @Override
                public void onSuccess(List<PrivilegedCredential> credentials) {
                    // Clearing happens before the null check, so a successful call that returns
                    // null still empties the map and invokes success with no data.
                    CREDENCIAL_MAP.clear();
                    if (credentials == null) {
                        jsCallback.invoke(Result.builder().success());
                        return;
                    }
                    final List<CredentialBean> resultList = new ArrayList<>(credentials.size());
                    for (PrivilegedCredential cred : credentials) {
                        CredentialBean credentialBean = new CredentialBean(cred);
                        resultList.add(credentialBean);
                        CREDENCIAL_MAP.put(credentialBean, cred);
                    }
                    // The bean list serializes to a JSON array, which becomes the success payload.
                    JSONArray jsonArray = (JSONArray) JSON.toJSON(resultList);
                    jsCallback.invoke(Result.builder().success(jsonArray));
                }

                @Override
                public void onFailure(long errorCode, CharSequence errorMessage) {
                    jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                }
            };
        // The sharing declaration comes from the current page config each time the method is
        // called.
        client.findCredential(getCurrentAppIdentity(), trustApps, getSharingInfo(), callback);
    }

    /**
     * Reads and decodes the secret content of a credential returned by an earlier findCredential.
     * The client credential is looked up in CREDENCIAL_MAP, so a bean that was not in the latest
     * find result fails with "params error" (202).
     */
    @JSMethod(uiThread = false)
    public void getCredentialContent(JSONObject param, final JSCallback jsCallback) {
        if (param == null) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            jsCallback.invoke(Result.builder().fail("api invoker is null", 200));
            return;
        }
        CredentialBean cred = null;
        try {
            cred = param.toJavaObject(CredentialBean.class);
        } catch (Exception ex) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
        }
        PrivilegedCredential privilegedCredential = CREDENCIAL_MAP.get(cred);
        if (privilegedCredential == null) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        privilegedCredential.getContent(getCurrentAppIdentity(), new CredentialCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                String content = null;
                if (data != null) {
                    // Bytes are decoded with the same charset that credentialSetValue uses for
                    // encoding. Null data is reported as success with null content.
                    content = new String(data, CredentialBean.CONTENT_CHARSET);
                }
                jsCallback.invoke(Result.builder().success(content));
            }

            @Override
            public void onFailure(long errorCode, CharSequence errorMessage) {
                jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
            }
        });
    }

    /**
     * Identity of the app calling the API. Returning null makes the guarded methods fail with "api
     * invoker is null".
     */
    protected abstract AppIdentity getCurrentAppIdentity();

    /**
     * Reports a fixed provider name on success and an empty failure message otherwise. The Boolean
     * from isSupported is not inspected, so any onSuccess yields the provider name.
     */
    @JSMethod(uiThread = false)
    public void getProvider(final JSCallback jsCallback) {
        // Below Android API level 24 the client is never created and the call fails straight away.
        if (Build.VERSION.SDK_INT >= 24) {
            if (isContextNull(mWXSDKInstance)) {
                Result.Payload errorInfo =
                    Result.builder().fail("mWSDKInstance is null", 200);
                jsCallback.invoke(errorInfo);
                return;
            }
            PrivilegedCredentialClient client =
                PrivilegedCredentialManager.getPrivilegedCredentialClient(
                    mWXSDKInstance.getContext().getApplicationContext());
            client.isSupported(new CredentialCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().success("huawei"));
                    }
                }

                @Override
                public void onFailure(long errorCode, CharSequence errorMessage) {
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().fail(""));
                    }
                }
            });
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail(""));
            }
        }
    }

    /**
     * Saves a credential from JS parameters. If the bean has an owner that builds to a non-null
     * identity, the stored credential is fetched, its fields are overwritten and it is saved back.
     * Otherwise a new credential is built from the bean and saved.
     */
    @JSMethod(uiThread = false)
    public void saveCredential(JSONObject param, final JSCallback jsCallback) {
        CredentialBean newCredBean = null;
        if (isContextNull(mWXSDKInstance)) {
            Result.Payload errorInfo = Result.builder().fail("mWSDKInstance is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        if (param == null) {
            jsCallback.invoke(Result.builder().fail("params is null", 202));
            return;
        }
        if (getCurrentAppIdentity() == null) {
            Result.Payload errorInfo =
                Result.builder().fail("api invoker is null", 200);
            jsCallback.invoke(errorInfo);
            return;
        }
        try {
            newCredBean = param.toJavaObject(CredentialBean.class);
        } catch (Exception ex) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
        }
        if (newCredBean == null) {
            jsCallback.invoke(Result.builder().fail("params error", 202));
            return;
        }
        final PrivilegedCredentialClient client =
            PrivilegedCredentialManager.getPrivilegedCredentialClient(
                mWXSDKInstance.getContext().getApplicationContext());
        // Final copies let the anonymous callbacks below capture the bean and share list.
        final CredentialBean credentialBean = newCredBean;
        // Every entry of the bean's sharedWith is converted, and null results are not filtered out
        // here, unlike in parseTrustApps.
        final List<AppIdentity> sharedWith = new ArrayList<>();
        if (newCredBean.getSharedWith() != null) {
            for (AppIdentityBean appIdentity : newCredBean.getSharedWith()) {
                sharedWith.add(appIdentity.buildAppIdentity());
            }
        }
        AppIdentityBean owner = newCredBean.getOwner();
        AppIdentity ownerA = owner != null ? owner.buildAppIdentity() : null;
        // A present owner means update: the existing credential must be fetched so the client gets
        // its own object back with new values.
        if (ownerA != null) {
            client.getCredential(getCurrentAppIdentity(), getOwner(owner), getCredentialType(newCredBean),
                newCredBean.getUsername(), new CredentialCallback<PrivilegedCredential>() {
                    @Override
                    public void onSuccess(PrivilegedCredential privilegedCredential) {
                        if (privilegedCredential == null) {
                            Result.Payload errorInfo =
                                Result.builder().fail("callback privilegedCredential is null", 200);
                            jsCallback.invoke(errorInfo);
                        } else {
                            // Only avatar, display name, new content, tag, syncable flag and share
                            // list come from the JS bean; other fields stay as fetched.
                            privilegedCredential =
                                credentialSetValue(privilegedCredential, credentialBean, sharedWith);
                            client.saveCredential(getCurrentAppIdentity(), privilegedCredential, getSharingInfo(),
                                new CredentialCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        if (jsCallback != null) {
                                            jsCallback.invoke(Result.builder().success("save success"));
                                        }
                                    }

                                    @Override
                                    public void onFailure(long errorCode, CharSequence errorMessage) {
                                        if (jsCallback != null) {
                                            jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                                        }
                                    }
                                });
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, CharSequence errorMessage) {
                        jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                    }
                });
        } else {
            // No owner: the bean builds a fresh Credential, and the client saves it with the
            // current sharing declaration.
            Credential newCredential = getNewCredential(newCredBean);
            client.saveCredential(getCurrentAppIdentity(), newCredential, getSharingInfo(),
                new CredentialCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (jsCallback != null) {
                            jsCallback.invoke(Result.builder().success("save success"));
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, CharSequence errorMessage) {
                        if (jsCallback != null) {
                            jsCallback.invoke(Result.builder().fail(errorMessage, errorCode));
                        }
                    }
                });
        }
    }
}
