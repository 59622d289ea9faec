/*
 * Stand-in for Crashlytics, the crash-reporting kit, which no package registry serves. It reports
 * nothing anywhere: Fabric's stand-in only starts it.
 */
package com.crashlytics.android;

/**
 * An empty class here, whereas the real Crashlytics kit has reporting methods such as
 * logException.
 */
public class Crashlytics {
}
