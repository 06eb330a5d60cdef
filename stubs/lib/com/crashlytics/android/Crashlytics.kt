// Stand-in for Crashlytics (not served by any registry): reports nothing.
package com.crashlytics.android

class Crashlytics
