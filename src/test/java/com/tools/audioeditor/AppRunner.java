package com.tools.audioeditor;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric runner that first does the device's part that must precede the application: see {@link Device#securityProvider()}. */
public class AppRunner extends RobolectricTestRunner {
    static {
        Device.securityProvider();
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
