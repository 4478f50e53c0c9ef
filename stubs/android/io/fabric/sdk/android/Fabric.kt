/* Stand-in for Fabric (the crash-reporting service's starter, not served here): starts nothing. */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) = this
}
