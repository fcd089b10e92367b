/*
 * Empty abstract base type; it declares no fields or methods for subclasses.
 */
package com.evlavan.SmartUninstaller.classes;

public abstract class BaseAppEntry
{
}
