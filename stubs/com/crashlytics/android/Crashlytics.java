// Stand-in for the Crashlytics crash reporting kit, which these machines cannot reach: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
