/*
 * A Robolectric runner that differs only in where ITelephony is loaded from, for tests that name
 * it in @RunWith.
 */
package com.torteren.caller.id.receiver;

import com.android.internal.telephony.ITelephony;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads ITelephony from the app's classes (stubs/) rather than android-all, whose copy has no
 * endCall(), so that the device stand-in can end calls.
 */
public class DeviceTestRunner extends RobolectricTestRunner {

    public DeviceTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration for this method and adds one exclusion, so every
        // other class keeps Robolectric's usual loading.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ITelephony.class).build();
    }
}
