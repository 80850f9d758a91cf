/*
 * Schedules an ActivityRunnable for the current activity on the shared executor, returning whether
 * an activity was present.
 */
package com.pspdfkit.framework

object ActivityTaskLauncher {
    @JvmStatic
    fun runWithCurrentActivity(): Boolean {
        val activity = Modules.getCurrentActivity();

        return when {
            activity != null -> {
                Modules.getThreading().executor.execute(ActivityRunnable(activity))
                true
            }
            else -> false
        }
    }
}
