/*
 * Wraps a Kotlin function as a View.OnClickListener that passes each clicked view to it.
 */
package edu.teldemex.cewit.sbusmarttransit.ui

import android.view.View

internal class ViewClickListener(
        private val function: (v: View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }
}
