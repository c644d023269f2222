/*
 * Wraps an Android CountDownTimer so a one-shot or repeating deadline can be paused and resumed,
 * with the remaining time kept in nextDuration. start schedules a countdown for that remainder,
 * pause subtracts the time run since start and drops the countdown, and resume restarts with what
 * is left. When a countdown ends, the callback runs and the timer then either restarts at full
 * length or cancels. fire runs the callback at once, but only while running.
 */
package io.liftoff.liftoffads.interstitials

import android.os.CountDownTimer

internal class PausableTimer(
        private val duration: Long,
        private val repeats: Boolean,
        private val onFinish: () -> Unit) {

    private var isPaused: Boolean = false
    private var nextDuration: Long = duration
    private var startTimeMillis: Long = 0L
    private var timer: CountDownTimer? = null


    private fun createCountdown(durationMillis: Long): CountDownTimer {
        // The interval equals the length, so onTick does nothing and only onFinish matters.
        return object: CountDownTimer(durationMillis, durationMillis) {
            override fun onFinish() {
                this@PausableTimer.onFinish()

                if (this@PausableTimer.repeats) {
                    // Reset to the full length first, or a repeat after a pause would reuse the
                    // shortened remainder.
                    nextDuration = duration
                    this@PausableTimer.start()
                } else {
                    this@PausableTimer.cancel()
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
    }

    fun cancel() {
        isPaused = false
        timer?.cancel()
        timer = null
    }

    fun fire() {
        // Only fire when the timer has been started and is neither paused
        // nor canceled

        val timer = timer
        if (timer != null && !isPaused) {
            onFinish()

            if (!repeats) {
                cancel()
            }
        }
    }

    fun getElapsedMilliseconds(): Long {
        // The time run before the last pause, for example 5000 - 3000 = 2000, plus the time since the
        // last start or resume while running.
        return if (isPaused) duration - nextDuration else duration - nextDuration + System.currentTimeMillis() - startTimeMillis
    }

    fun pause() {
        if (timer == null) {
            return
        }

        // Only the time since the last start is subtracted, so several pauses add up correctly.
        nextDuration -= System.currentTimeMillis() - startTimeMillis
        isPaused = true
        timer?.cancel()
        timer = null
    }

    fun resume() {
        if (!isPaused) {
            return
        }

        isPaused = false
        start()
    }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        timer = createCountdown(nextDuration)
        timer?.start()
    }
}
