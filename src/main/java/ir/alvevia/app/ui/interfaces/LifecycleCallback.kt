/*
 * Callbacks for being told when the app resumes or pauses.
 */
package ir.alvevia.app.ui.interfaces

interface LifecycleCallback {
    fun onAppResumed()
    fun onAppPaused()
}
