/* Stand-in for Crashlytics' CrashlyticsCore (a crash-reporting service, not served here): reports nothing. */
package com.crashlytics.android.core

class CrashlyticsCore(val disabled: Boolean) {
    class Builder {
        private var disabled = false

        fun disabled(isDisabled: Boolean) = apply { disabled = isDisabled }

        fun build() = CrashlyticsCore(disabled)
    }
}
