/*
 * Full-screen image viewer that shows either a picture loaded from a URL or one passed as encoded
 * bytes in the intent, with a loading overlay, a close button and a button that flips the screen
 * orientation. onCreate stores the instance in the companion field and runs initViews, which binds
 * the views, starts a one-off wiggle on the rotate button and then picks the image source. Closing
 * the screen and pressing back both ask for fade transitions.
 */
package ir.alvevia.app.ui.views.social

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View.OnTouchListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ir.alvevia.app.R
import ir.alvevia.app.utils.VisibilityHelper
import ir.alvevia.app.utils.ZoomImageView

class ImageActivity : AppCompatActivity() {
    private var imgBack: ImageView? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private lateinit var img: ZoomImageView
    private lateinit var imgRotate: ImageView
    private lateinit var llImg: LinearLayout
    private lateinit var llLoading: RelativeLayout
    private var flFrame: FrameLayout? = null
    private lateinit var flImg: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        far = this
        initViews()
    }

    /**
     * Ignores the animation ids it is given and always passes the platform fade-in and fade-out,
     * so every caller gets the fade.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        // Runs right after super.finish, so the fade replaces the default exit transition; the
        // close button reaches this path too.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun initViews() {
        llImg = findViewById(R.id.ll_img)
        llLoading = findViewById(R.id.ll_loading)
        val imgClose: ImageView = findViewById(R.id.img_close)
        imgClose.setOnClickListener { v -> finish() }
        imgRotate = findViewById(R.id.img_rotate)
        // Get screen width and height
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        // Toggles on the current configuration: in portrait it requests landscape, and in any
        // other orientation it requests portrait.
        imgRotate.setOnClickListener { v ->
            requestedOrientation =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        animateButtonRotation(imgRotate)
        flFrame = findViewById(R.id.fl_frame)
        flImg = findViewById(R.id.fl_img)
        img = findViewById(R.id.img)
        // The single-tap override only returns the base result, which is false, so the detector
        // consumes no single tap.
        val gestureDetector = GestureDetector(
            this,
            object : SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return super.onSingleTapConfirmed(e)
                }
            }
        )
        // Returns the detector's result, and when that is false the listener does not consume the
        // event, so the ZoomImageView still gets it through its own touch handling.
        img.setOnTouchListener(OnTouchListener { v, event -> gestureDetector.onTouchEvent(event) })
        // The overlay is shown before either branch and each branch hides it again: the URL branch
        // on success or on error, the byte branch at once.
        VisibilityHelper.VISIBLE(llLoading)
        // When the "bit" extra is missing it defaults to false, so the URL from "address" is used.
        if (!intent.getBooleanExtra("bit", false)) {
            val link = intent.getStringExtra("address")
            // fit() scales to the view's measured size and centerInside keeps the whole image
            // visible, and Picasso waits until the view has been laid out before loading.
            Picasso.get().load(link).fit().centerInside().into(img, object : Callback {
                override fun onSuccess() {
                    // The zoom view is reset and centered only after the new drawable is in place.
                    img.resetAndCenterAfterLoading()
                    VisibilityHelper.GONE(llLoading)
                }

                override fun onError(e: Exception?) {
                    VisibilityHelper.GONE(llLoading)
                }
            })
        } else {
            val image = intent.getByteArrayExtra("bitmap")
            // When the extra is missing the image is skipped and only the overlay is removed;
            // decodeByteArray returns null for bytes it cannot decode, which leaves the view with
            // no bitmap.
            if (image != null) {
                // Convert the byte array back to a Bitmap and set it in an ImageView
                var bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
                img.setImageBitmap(bitmap)
            }
            VisibilityHelper.GONE(llLoading)
        }
    }

    /**
     * Plays a one-off wiggle: after a 500 ms delay the button turns from 0 to 45 degrees, then
     * from 45 to -45, then from -45 back to 0, each step taking 200 ms, so the run ends about 1100
     * ms after the call. Each step starts from the end callback of the step before it.
     */
    private fun animateButtonRotation(button: ImageView) {
        // Rotate the button to the right
        val rotateRight = ObjectAnimator.ofFloat(button, "rotation", 0f, 45f)
        rotateRight.duration = 200
        // Rotate the button to the left
        val rotateLeft = ObjectAnimator.ofFloat(button, "rotation", 45f, -45f)
        rotateLeft.duration = 200
        // Rotate the button back to its normal position
        val rotateNormal = ObjectAnimator.ofFloat(button, "rotation", -45f, 0f)
        rotateNormal.duration = 200
        // Start the animation with a 500 ms delay
        rotateRight.startDelay = 500
        // Add animation listeners to start the next animation when the previous one finishes
        rotateRight.start()
        // The listener is added after start and still catches the end, because the 500 ms start
        // delay keeps the first step from finishing during this call.
        rotateRight.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                rotateLeft.start()
                rotateLeft.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        rotateNormal.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Static reference to the most recently created instance, assigned in onCreate; because it is
     * lateinit, reading it before any ImageActivity has been created throws.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var far: Activity
    }
}
