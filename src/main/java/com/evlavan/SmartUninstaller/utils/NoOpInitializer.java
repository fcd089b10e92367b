/*
 * Offers a static initialize method whose body is empty, so calling it changes nothing.
 */
package com.evlavan.SmartUninstaller.utils;

public abstract class NoOpInitializer {
    public static void initialize() {
        // empty
    }
}
