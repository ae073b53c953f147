/*
 * Decides by fragment tag and screen orientation whether a fragment transaction gets a slide
 * animation, then loads the matching animation resource. Both create methods first ask
 * isAddTransitAnimation. They then choose one of four anim resources from the transit type (open
 * or close) and the enter flag. A rejected tag, a transit other than open or close, or a failed
 * load each give null, and load failures are also logged.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.af
import kotlin.jvm.JvmStatic

object FragmentAnimationUtil {
    /**
     * Checks run in order: a match on the first tag returns true before the exclusion list is
     * read, and the excluded tags return false in any orientation. In portrait, every other tag,
     * including null, animates. In landscape, only the four listed tags can animate.
     */
    @JvmStatic
    fun isAddTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        fragment: Fragment? = null
    ): Boolean {
        if (StringFog.decrypt("") == fragmentTag) {
            return true
        }
        when (fragmentTag) {
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            StringFog.decrypt("") -> {
                return false
            }
        }
        // In landscape only these tags animate, and only when not hosted inside af
        if (isLandscape(activity)) {
            when (fragmentTag) {
                StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
                    ""
                ) -> {
                    // When fragment is null, parentFragment is null and `null !is af` holds, so a
                    // listed tag animates. The create methods pass no fragment, so they always
                    // take this branch.
                    if (fragment?.parentFragment !is af) {
                        return true
                    }
                }
            }
            // A landscape tag outside the list, or a listed tag whose fragment sits inside af,
            // gets no animation.
            return false
        }
        return true
    }

    /**
     * Open slides the new fragment in from the right and the old one out to the left. Close does
     * the mirror of that, so going back reverses the forward motion.
     */
    @JvmStatic
    fun createHorizontalTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        if (isAddTransitAnimation(activity, fragmentTag)) {
            try {
                // Any other transit, such as TRANSIT_NONE or TRANSIT_FRAGMENT_FADE, skips both
                // branches and reaches the null return.
                if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                    if (enter) {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_open_horizontal_in_from_right
                        )
                    } else {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_open_horizontal_out_to_left
                        )
                    }
                } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
                    if (enter) {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_close_horizontal_in_from_left
                        )
                    } else {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_close_horizontal_out_to_right
                        )
                    }
                }
            } catch (e: Exception) {
                // If an animation cannot be loaded from its resource, the stack trace is logged
                // and the method returns null instead of throwing.
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
        return null
    }

    /**
     * Uses the same decision and null fallbacks as the horizontal version. Open brings the new
     * fragment up from the bottom and sends the old one out the top, and close reverses that.
     */
    @JvmStatic
    fun createVerticalTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        if (isAddTransitAnimation(activity, fragmentTag)) {
            try {
                if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                    if (enter) {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_open_vertical_in_from_bottom
                        )
                    } else {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_open_vertical_out_to_top
                        )
                    }
                } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
                    if (enter) {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_close_vertical_in_from_top
                        )
                    } else {
                        return AnimationUtils.loadAnimation(
                            activity,
                            R.anim.uc_close_vertical_out_to_bottom
                        )
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
        return null
    }
}
