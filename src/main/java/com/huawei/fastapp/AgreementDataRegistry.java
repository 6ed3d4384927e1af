/*
 * Registers the agreement-data module with a RemoteModule. Two implementation classes are mapped
 * to interface names in an AnnotationRegistry. A ServiceLookup built around a new
 * AgreementDataModule is then attached with that registry under the name from getModuleName.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.data.AgreementDataModule;
import com.huawei.appgallery.agreement.data.impl.AgreementDataImpl;
import com.huawei.appgallery.agreement.data.impl.InternalAgreementDataImpl;

public final class AgreementDataRegistry {
	public static final String getModuleName() {
		return "AgreementData";
	}

	public static final void register(RemoteModule remoteModule) {
		AnnotationRegistry.Builder builder = AnnotationRegistry.builder();
		builder.add(AgreementDataImpl.class,
				"com.huawei.appgallery.agreement.data.api.IAgreementData");
		builder.add(InternalAgreementDataImpl.class,
				"com.huawei.appgallery.agreement.data.internalapi.IInternalAgreementData");
		AnnotationRegistry registry = builder.build();
		AgreementDataModule module = new AgreementDataModule();
		new ServiceLookup(module, 1).attach(remoteModule,
				getModuleName(), registry);
	}
}
