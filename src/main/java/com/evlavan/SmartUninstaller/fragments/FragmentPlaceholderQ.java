/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.evlavan.SmartUninstaller.fragments;

public abstract class FragmentPlaceholderQ {}
