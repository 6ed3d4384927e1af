package com.huawei.fastapp.inspector.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.facebook.stetho.inspector.console.RuntimeReplFactory;
import com.facebook.stetho.inspector.database.DatabaseFilesProvider;
import com.facebook.stetho.inspector.elements.DocumentProviderFactory;
import com.facebook.stetho.inspector.elements.android.AndroidDocumentProviderFactory;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the DevTools domains the inspector serves. Subclasses add their domains in finish()
 * with provideIfDesired; a domain class that was already provided is not added twice.
 */
public class InspectorModulesBuilder {
  protected final Application mContext;

  protected final DomainSet mDelegate = new DomainSet();

  @Nullable
  protected RuntimeReplFactory mRuntimeRepl;

  @Nullable
  protected DatabaseFilesProvider mDatabaseFilesProvider;

  @Nullable
  protected List<Database.DatabaseDriver> databaseDriverList;

  public InspectorModulesBuilder(Context context) {
    mContext = (Application) context.getApplicationContext();
  }

  /**
   * Adds the domain unless one of the same class was provided before.
   *
   * @param domain the domain
   * @return this builder
   */
  protected InspectorModulesBuilder provideIfDesired(ChromeDevtoolsDomain domain) {
    mDelegate.provideIfDesired(domain);
    return this;
  }

  /**
   * The document provider for DOM and CSS: the Android view tree from API 14 on, else none.
   *
   * @return the factory, or null
   */
  @Nullable
  protected DocumentProviderFactory resolveDocumentProviderFactory() {
    if (Build.VERSION.SDK_INT >= 14) {
      return new AndroidDocumentProviderFactory(mContext, Collections.emptyList());
    }
    return null;
  }

  /**
   * The domains provided so far.
   *
   * @return domains
   */
  public Iterable<ChromeDevtoolsDomain> finish() {
    return mDelegate.finish();
  }

  /**
   * Keeps provided domains in order, one per class.
   */
  protected static final class DomainSet {
    private final Set<String> mProvidedNames = new HashSet<>();

    private final List<ChromeDevtoolsDomain> mDomains = new ArrayList<>();

    void provideIfDesired(ChromeDevtoolsDomain domain) {
      if (mProvidedNames.add(domain.getClass().getName())) {
        mDomains.add(domain);
      }
    }

    public Iterable<ChromeDevtoolsDomain> finish() {
      return mDomains;
    }
  }
}
