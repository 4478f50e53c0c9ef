/*
 * Stand-in for Crashlytics (a crash-reporting service, not served here): it is built and handed to
 * Fabric as MapActivity.onCreate does, and reports nothing.
 */
package com.crashlytics.android

import com.crashlytics.android.core.CrashlyticsCore

class Crashlytics {
    class Builder {
        fun core(core: CrashlyticsCore) = this

        fun build() = Crashlytics()
    }
}
