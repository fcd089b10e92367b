/*
 * Declares an abstract class with an empty body and no members.
 */
package com.evlavan.SmartUninstaller.activities;

public abstract class PlaceholderAbstractD {
}
