/*
 * Builds and starts tween animations (android.view.animation) on a View. They cover spinning and
 * one-shot rotations, scale, fade, and horizontal or vertical slides, plus helpers that cancel or
 * detach the attached animation. The transition methods take an AnimationState that decides what
 * visibility the view gets, and they attach a listener that calls clearAnimation when the run
 * ends. That drops the fillAfter end frame and returns the view to its layout appearance. Tween
 * animations change only how the view is drawn, never its layout position, size or rotation
 * properties.
 */
package com.beltenor.common

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * Holds no fields, so each call builds fresh Animation objects and calls share nothing but the
 * View passed in.
 */
object AnimationUtils {

    /**
     * Picks the visibility set before animating: STATE_SHOW gives VISIBLE, STATE_HIDDEN gives
     * GONE. For the alpha animation it also picks the fade direction, and STATE_HIDDEN sets GONE
     * only when the fade ends.
     */
    enum class AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * 旋转动画
     */
    fun setRotateAnimation(view: View) {
        //属性：
        // 1、开始的角度值
        // 2、结束的角度值
        //3、X轴中心点的参照类型
        //4、X轴中心点的值
        //5、Y轴中心点的参照类型
        //6、Y轴中心点的值
        val rotateAnimation =
            RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )//创建旋转动画对象
        rotateAnimation.interpolator = LinearInterpolator() //匀速插值器
        rotateAnimation.duration = 400 //动画持续时间
        // With INFINITE repeats, each 400 ms turn loops until cancelAnimation or clearAnimation
        // stops it; fillAfter only matters once it is stopped.
        rotateAnimation.repeatCount = Animation.INFINITE //设置重复次数。无限。
        rotateAnimation.fillAfter = true //动画执行完后是否停留在执行完的状态
        rotateAnimation.startOffset = 10 //执行前的等待时间
        view.setAnimation(rotateAnimation) //给View设置动画
    }

    /**
     * 旋转动画  从A开始他旋转到B
     */
    fun setRotateAnimation(view: View, rotationA: Float, rotationB: Float) {
        // Pivots on the view's centre (0.5 of its own size on both axes); for example rotationA 0
        // and rotationB 90 turn it a quarter turn clockwise in 200 ms.
        val rotate_sensor = RotateAnimation(
            rotationA, rotationB,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate_sensor.duration = 200
        rotate_sensor.interpolator = AccelerateInterpolator()
        // Zero repeats means a single run, and fillAfter then holds the view drawn at rotationB
        // until the animation is cleared.
        rotate_sensor.repeatCount = 0
        rotate_sensor.fillAfter = true
        rotate_sensor.startOffset = 0
        view.startAnimation(rotate_sensor)
    }

    /**
     * 取消动画
     */
    fun cancelAnimation(view: View) {
        // The animation property is null when nothing is attached, hence the check; cancel stops
        // the run but leaves the animation attached to the view.
        if (null != view.animation) {
            view.animation.cancel()
        }
    }

    /**
     * 清除动画：先取消动画，再
     * 清除View中的动画对象
     */
    fun clearAnimation(view: View) {
        if (view.animation != null) {
            view.animation.cancel()
        }
        // Detaching is what removes the fillAfter end frame, so after this the view draws in its
        // untransformed state.
        view.clearAnimation()
    }


    /**
     * 加载中的旋转动画
     */
    fun loadingAnim(imgLoading: View) {
        // The set does not share an interpolator, so the rotation keeps the LinearInterpolator set
        // on it below and spins at an even speed.
        val animationSet =
            AnimationSet(false) //不共享插值器，各动画使用自己的插值器

        //旋转动画
        val rotateAnimation =
            RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        rotateAnimation.duration = 800
        rotateAnimation.interpolator = LinearInterpolator()
        // A repeat count of n plays n + 1 times, so 10001 runs of 800 ms come to about 8,000,800
        // ms, roughly 2.2 hours, unless it is cleared first.
        rotateAnimation.repeatCount = 10000
        rotateAnimation.fillAfter = true
        animationSet.addAnimation(rotateAnimation)


        //给控件启动动画集合
        imgLoading.startAnimation(animationSet)
        //启动动画集合
        animationSet.start()
    }


    /**
     * 缩放动画，view添加这个动画
     *
     * @param view     执行动画的View
     * @param state   根据当前的View的状态来进行区分显示和隐藏的动画
     * @param toX    x轴结束的时候比例值
     * @param toY    y轴结束的时候的比例值
     */
    fun scaleTransform(
        view: View,
        state: AnimationState,
        startX: Float,
        toX: Float,
        startY: Float,
        toY: Float,
        duration: Long
    ) {
        // Visibility is set here, before the animation is built, for both states; unlike
        // showAndHiddenAnimation, nothing changes visibility when the run ends.
        if (state === AnimationState.STATE_SHOW) {
            //显示时先设为可见
            view.visibility = View.VISIBLE
        } else if (state === AnimationState.STATE_HIDDEN) {
            //隐藏时直接设为不可见
            view.visibility = View.GONE
        }
        //创建缩放动画
        val translateAnimation =
            ScaleAnimation(startX, toX, startY, toY)
        // The four-argument ScaleAnimation scales around the view's top-left corner; for example
        // startX 0 to toX 1 grows the width out from the left edge.
        translateAnimation.duration = duration
        //动画执行结束后，是否停留在执行结束的状态
        translateAnimation.fillAfter = true
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // Clearing on end drops the fillAfter scale, so the view returns to drawing at its
            // layout size.
            override fun onAnimationEnd(animation: Animation) {
                view.clearAnimation() //清除View中的动画
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Assigning the property only attaches the animation; start() then marks it to begin on
        // the next drawn frame.
        view.animation = translateAnimation
        translateAnimation.start() //启动动画
    }


    /**
     * 透明度渐变动画，根据状态显示或隐藏
     * @param view  执行动画的View
     * @param state 显示时从透明到不透明，隐藏时从不透明到透明
     * @param duration 动画执行的时间长度
     */
    fun showAndHiddenAnimation(view: View, state: AnimationState, duration: Long) {
        // The enum has two values and each branch below sets both bounds, so these zeros are
        // always replaced.
        var start = 0.0f
        var end = 0.0f
        // Showing fades from alpha 0 to 1, and the view is made VISIBLE first so the fade-in can
        // be seen.
        if (state === AnimationState.STATE_SHOW) {
            //显示时先设为可见
            view.visibility = View.VISIBLE
            start = 0.0f
            end = 1.0f
        } else if (state === AnimationState.STATE_HIDDEN) {
            //隐藏时在淡出结束后设为不可见
            start = 1.0f
            // Hiding fades from 1 to 0 and leaves the view visible while it fades.
            end = 0.0f
        }
        //创建透明渐变动画
        val alphaAnim =
            AlphaAnimation(start, end)
        alphaAnim.duration = duration //设置动画时长
        alphaAnim.fillAfter = true
        val animationListener: Animation.AnimationListener =
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // GONE must be set before clearAnimation, because clearing drops the fillAfter
                    // alpha of 0 and the view would otherwise be drawn fully opaque again.
                    if (state === AnimationState.STATE_HIDDEN) {
                        view.visibility = View.GONE //淡出结束后设为不可见
                    }
                    view.clearAnimation() //清除View中的动画
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
        alphaAnim.setAnimationListener(animationListener)
        view.startAnimation(alphaAnim)
        alphaAnim.start() //启动动画
    }

    /**
     * 从左向右移动动画
     * @param view      执行动画的View
     * @param state     表示动画执行的状态类型。显示停留？隐藏？
     * @param startX    X轴起始偏移
     * @param toX       X轴结束偏移
     * @param duration  动画执行的时间长度
     */
    fun showLeftToRight(
        view: View,
        state: AnimationState,
        startX: Float,
        toX: Float,
        duration: Long
    ) {
        // The four-argument TranslateAnimation takes pixel offsets from the view's own position;
        // for example startX -200 and toX 0 slide it in from 200 px to the left.
        if (state === AnimationState.STATE_SHOW) {
            //显示时先设为可见
            view.visibility = View.VISIBLE
        } else if (state === AnimationState.STATE_HIDDEN) {
            //隐藏时直接设为不可见
            view.visibility = View.GONE
        }
        //创建水平平移动画
        val translateAnimation =
            TranslateAnimation(startX, toX, 0f, 0f)
        translateAnimation.duration = duration
        //移动动画执行结束后，是否停留在执行结束的位置
        translateAnimation.fillAfter = true
        val animationListener: Animation.AnimationListener =
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // Clearing drops the fillAfter offset, so the view is drawn back at its layout
                    // position, which the translation never moved.
                    view.clearAnimation() //清除View中的动画
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
        translateAnimation.setAnimationListener(animationListener)
        view.setAnimation(translateAnimation)
        translateAnimation.start() //启动动画
    }

    /**
     * 从右向左移动动画
     * @param view      执行动画的View，为空时不做处理
     * @param state     表示动画执行的状态类型。显示停留？隐藏？
     * @param startX    X轴起始偏移
     * @param toX       X轴结束偏移
     * @param duration  动画执行的时间长度
     */
    fun showRightToLeft(
        view: View?,
        state: AnimationState,
        startX: Float,
        toX: Float,
        duration: Long
    ) {
        // A null view returns before any animation is created, which is the only case this method
        // treats differently.
        if (view == null) {
            return
        }
        // Any exception thrown while setting visibility is caught and ignored, and the slide is
        // still built and attached afterwards.
        try {
            if (state === AnimationState.STATE_SHOW) {
                //显示时先设为可见
                view.visibility = View.VISIBLE
            } else if (state === AnimationState.STATE_HIDDEN) {
                //隐藏时直接设为不可见
                view.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        //创建水平平移动画
        val translateAnimation =
            TranslateAnimation(startX, toX, 0f, 0f)
        translateAnimation.duration = duration
        //移动动画执行结束后，是否停留在执行结束的位置
        translateAnimation.fillAfter = true
        val animationListener: Animation.AnimationListener =
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    view.clearAnimation() //清除View中的动画
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
        translateAnimation.setAnimationListener(animationListener)
        view.setAnimation(translateAnimation)
        // As in the other slide helpers, start() after setAnimation makes the run begin on the
        // next drawn frame.
        translateAnimation.start() //启动动画
    }

    /**
     * 纵向平移动画
     * @param view      执行动画的View
     * @param state     表示动画执行的状态类型。显示停留？隐藏？
     * @param startY    Y轴起始偏移
     * @param toY       结束时，Y轴的位置
     * @param duration  动画执行的时间长度
     */
    fun showUpToOrDFormDownAnimation(
        view: View,
        state: AnimationState,
        startY: Float,
        toY: Float,
        duration: Long
    ) {
        // Uses the same visibility rule as the horizontal slides, applied before the animation
        // starts.
        if (state === AnimationState.STATE_SHOW) {
            //显示时先设为可见
            view.visibility = View.VISIBLE
        } else if (state === AnimationState.STATE_HIDDEN) {
            //隐藏时直接设为不可见
            view.visibility = View.GONE
        }
        //创建纵向平移动画
        val translateAnimation = TranslateAnimation(0f, 0f, startY, toY)
        // Only the Y offsets change; for example startY 300 and toY 0 move the view up 300 px into
        // place.
        translateAnimation.duration = duration
        //移动动画执行结束后，是否停留在执行结束的位置
        translateAnimation.fillAfter = true
        val animationListener: Animation.AnimationListener =
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // Clearing on end snaps the view back to its layout position, dropping
                    // whatever Y offset fillAfter held.
                    view.clearAnimation() //清除View中的动画
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
        translateAnimation.setAnimationListener(animationListener)
        view.setAnimation(translateAnimation)
        translateAnimation.start() //启动动画
    }
}
