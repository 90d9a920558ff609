package com.tools.audioeditor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

/** Robolectric runner that first does the device's part that must precede the application: its TLS provider ({@link Device#securityProvider()}) and mounted shared storage. */
public class AppRunner extends RobolectricTestRunner {
    static {
        Device.securityProvider();
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // a device's shared storage is mounted (Robolectric's default: removed), before the app is created
        sandbox.bootstrappedClass(ShadowEnvironment.class).getMethod("setExternalStorageState", String.class).invoke(null, "mounted");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
