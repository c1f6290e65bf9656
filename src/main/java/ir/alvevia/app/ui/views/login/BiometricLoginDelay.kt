/*
 * After a 100 ms pause, sends result and the non-null challenge to biometricLogin; a null
 * challenge throws.
 */
package ir.alvevia.app.ui.views.login

import kotlinx.coroutines.delay

internal suspend fun biometricLogin(
    activity: LoginActivity,
    result: String
) {
    delay(100)
    activity.wSViewModel.biometricLogin(result, activity.challenge!!)
}
