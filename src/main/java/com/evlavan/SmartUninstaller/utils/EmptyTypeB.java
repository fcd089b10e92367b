/*
 * Declares an abstract class without members; it cannot be instantiated directly.
 */
package com.evlavan.SmartUninstaller.utils;

public abstract class EmptyTypeB {
    // empty
}
