/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.evlavan.SmartUninstaller.appmanager;

public abstract class AbstractAppManager {
}
