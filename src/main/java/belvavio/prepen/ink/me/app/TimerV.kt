/*
 * Started service that counts through a time limit one second at a time on a single-thread
 * coroutine scope and sends the elapsed milliseconds as a local broadcast on each tick. When the
 * count ends without being cancelled, it stops another service through Utils, posts a notification
 * through AppHelper and stops itself. Each start command cancels the running count and begins
 * again from the first second.
 */
package belvavio.prepen.ink.me.app

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tencent.mmkv.MMKV

import min.ng.util.Utils

import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class TimerV: Service() {
    var timerIntent = Intent("belvavio.prepen.ink.20230924")
    val storage by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    val scope by lazy {
        CoroutineScope(Executors.newFixedThreadPool(1).asCoroutineDispatcher())
    }

    fun cancelJobs() {
        // Cancels only the children, so the scope's own Job stays active and later launches still
        // run.
        scope.coroutineContext[Job]?.cancelChildren()
    }

    fun startCountdown() {
        // Stops any running countdown so that two never tick at once.
        cancelJobs()
        val intent = Intent("belvavio.prepen.ink.20230924")

        // If the limit is 2, the range is 1..120, giving 120 one-second ticks.
        scope.launch {
            (1L..AppHelper.getTimeLimit() * 60L)
                .asSequence()
                .asFlow()
                .onEach {
                    // The delay runs before each value reaches collect, so the first broadcast
                    // comes one second after the start.
                    delay(1000)
                }
                .onCompletion {
                    // A null cause means the count finished normally; cancellation from a restart
                    // or onDestroy skips these steps.
                    if (it == null){
                        Utils.stopVService(this@TimerV)
                        AppHelper.notificationAboutTime()
                        stopSelf()
                    }
                }
                .collect {
                    // it holds the number of seconds elapsed
                    intent.putExtra("sts","run")
                    // Tick 5 gives 5000 milliseconds elapsed.
                    intent.putExtra("milli",it*1000L)
                    LocalBroadcastManager.getInstance(this@TimerV)
                        .sendBroadcast(intent)
                }
        }
    }
    override fun onDestroy() {
        cancelJobs()
        (scope.coroutineContext[ContinuationInterceptor] as ExecutorCoroutineDispatcher).close()
        super.onDestroy()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startCountdown()
        // If the system kills the service, it recreates it, and the countdown starts again from
        // zero.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
