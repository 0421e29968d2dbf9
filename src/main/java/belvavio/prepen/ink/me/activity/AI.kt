/*
 * Startup screen that runs the consent flow, checks the server state and then replaces itself with
 * AM. It bumps run counters in the shared MMKV store, then asks the consent platform for an
 * update; whether that succeeds or fails, setupUi and observeServerRunning run next. When the view
 * model reports the server as not running, the screen waits a second, then either opens AM or
 * fetches the server config through showConnecting. A successful fetch opens AM, an error shows a
 * retry button, and a required update shows a blocking dialog. The ipCheckEnded and
 * updateServerEnded flags coordinate whether the IP check or the config fetch triggers navigation.
 */
package belvavio.prepen.ink.me.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.transition.MaterialFade
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.tencent.mmkv.MMKV
import adme.mediation.AdMeManager
import min.ng.viewmodel.MainViewModel
import util.LinkSpans
import org.json.JSONObject
import belvavio.prepen.ink.databinding.AIBinding
import belvavio.prepen.ink.databinding.UpdateUiBinding
import belvavio.prepen.ink.me.app.AppHelper

class AI : AppCompatActivity() {
    lateinit var binding: AIBinding
    /**
     * Multi-process store under the id "STORAGE", so values written here are shared with other
     * processes that open the same id.
     */
    private val storage: MMKV by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    private val viewModel: MainViewModel by viewModels()
    lateinit var consentInformation: ConsentInformation
    /**
     * onIpCheckEnded opens AM only when updateServerEnded is already true; onUpdateServerEnded
     * sets both flags itself.
     */
    var ipCheckEnded = false
    var updateServerEnded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AIBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.forceGc()
        // Reset on every launch; only the non-IR success branch of checkIpCountry sets it back to
        // true.
        storage.encode("IS_DT_INIT_DONE", false)
        val currentRunCount = storage.decodeInt("APP_RUN_COUNT", 0)
        // The count is capped at 4. For example, 3 becomes 4, and a stored 4 stays 4.
        if (currentRunCount < 4) {
            storage.encode("APP_RUN_COUNT", (currentRunCount + 1))
        }
        requestConsent()
    }


    fun requestConsent() {
        val params = ConsentRequestParameters.Builder()
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The success callback shows the form only if one is required. On failure the startup
        // still continues through onConsentUpdateFailed.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,

            {
                showConsentForm()
            }
        ) { error -> onConsentUpdateFailed(error) }


    }
    private fun showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            this
        ) { loadAndShowError: FormError? ->
            onConsentFlowDone(loadAndShowError)
        }


    }

    /**
     * Both consent outcomes end in the same two calls, so startup never stalls on the consent
     * result. A form error is only logged.
     */
    private fun onConsentFlowDone(loadAndShowError: FormError?) {
        loadAndShowError?.let { AppHelper.logMessage("loadAndShowError: " + it.message) }
         setupUi()
         observeServerRunning()
    }
    private fun onConsentUpdateFailed(formError: FormError) {
        // Consent gathering failed.
        setupUi()
        observeServerRunning()
    }

    @SuppressLint("HardwareIds")
    fun setupUi() {
        AppHelper.incrementRunCount()
        // The string "null" is the default for a missing key, so ANDROID_ID is stored on the first
        // run only and never overwritten.
        if (storage.decodeString("DEV", "null") == "null")
            storage.encode(
                "DEV",
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )

        binding.imageMap.setColorFilter(
            SurfaceColors.getColorForElevation(
                this,
                200f
            )
        )

        // The gradient spans the measured text. For example, a 300px-wide label with a textSize of
        // 48 gets a diagonal from (0,0) to (300,48), and REPEAT tiles the colours beyond that.
        val textWidth = binding.textView.paint.measureText(binding.textView.text.toString())
        val textHeight = binding.textView.textSize

        val textShader: Shader = LinearGradient(
            0f,
            0f,
            textWidth,
            textHeight,
            intArrayOf(
                Color.parseColor("#8915DA"),
                Color.parseColor("#5063E4"),
                Color.parseColor("#22AFF7")
            ),
            null,
            Shader.TileMode.REPEAT
        )

        binding.textView.paint.setShader(textShader)
        binding.root.setBackground(AppHelper.createGradientBackground(this, true))
        binding.btnTryAgain.setOnClickListener { view: View? ->
            showConnecting()
        }


    }


    fun setVisibilityAnimated(visibility: Int, view: View) {
        val fade = MaterialFade()
        // The delayed transition animates the visibility change made on the next line with a
        // Material fade.
        TransitionManager.beginDelayedTransition(binding.root, fade)
        view.setVisibility(visibility)
    }

    fun showConnecting() {
        setVisibilityAnimated(View.GONE, binding.btnTryAgain)
        binding.progress.show()
        binding.textSts.text = getString(belvavio.prepen.ink.R.string.wait_a_moment)
        // The VIP flag is cleared before each fetch attempt, including retries from btnTryAgain.
        storage.encode("IS_LAST_CONNECTION_IS_VIP", false)
        //fetch upd server config
        AppHelper.fetchConfig(object : AppHelper.UpdateListener {
            override fun onFinished() {

                // The timestamp and flag are saved before navigating. openMainActivity posts to
                // the main handler, so the thread this callback runs on does not matter.
                storage.encode("LAST_SERVER_UPDATE", System.currentTimeMillis())
                storage.encode("IS_SERVER_UPDATED_IN_SPL", true)


                onUpdateServerEnded()
            }

            override fun onError(err: String) {
                // Posted to the main handler because it changes views. Clearing
                // IS_SERVER_UPDATED_IN_SPL records that the config is not current.
                LinkSpans.mainHandler().post({
                    binding.progress.hide()
                    binding.textSts.text = getString(belvavio.prepen.ink.R.string.connection_error_try_again)
                    setVisibilityAnimated(View.VISIBLE, binding.btnTryAgain)
                    storage.encode("IS_SERVER_UPDATED_IN_SPL", false)
                })
            }

            override fun onUpdate() {
                // The update dialog is built on the main thread; it replaces the progress UI and
                // halts navigation.
                LinkSpans.mainHandler().post({ showUpdateDialog() })
            }
        }, this)
    }

    fun onUpdateServerEnded() {
        updateServerEnded = true
        ipCheckEnded = true
        AppHelper.logMessage("open from updateServerEnded")
        openMainActivity()
    }

    private fun observeServerRunning() {
        // Reacts only when the state turns false and does nothing on true emissions.
        viewModel.isRunning.observe(this, Observer { state: Boolean? ->
            if (!state!!) {
                Handler(Looper.getMainLooper()).postDelayed({
                   // The live value is re-read after a one-second wait. If it reads true, the flag
                   // is cleared, and after another second ads may start and AM opens, about 2.2s
                   // in total with the 200ms in openMainActivity. Otherwise the timer stops and
                   // the config fetch is retried.
                   if(viewModel.isRunning.value == true){
                           storage.encode("IS_SERVER_UPDATED_IN_SPL", false)
                           Handler(Looper.getMainLooper()).postDelayed({
                               if(AppHelper.getEnabledFlag("main")) {
                                   initAMAds()
                               }
                               openMainActivity()
                           }, 1000)

                   }else{
                       //checkAgain

                           AppHelper.stopTimer(this)


                           showConnecting()
                   }
                },1000)

            }

        })
        // The observer is registered before listening starts.
        viewModel.startListenBroadcast()
    }

    // Shows the message as a toast only when logging is enabled
    private fun toastLog(message: String) {
        // Toasts appear only when LOGS_ENABLED is true in storage; the default is false.
        if (storage.decodeBool("LOGS_ENABLED", false)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    fun openMainActivity() {
        // Navigation is delayed by 200ms and routed through the main handler so callers on any
        // thread can use it.
        LinkSpans.mainHandler().postDelayed({
            startAmActivity()
        }, 200L)
    }

    private fun showUpdateDialog() {
        binding.textSts.visibility = View.INVISIBLE
        binding.progress.hide()
        val dialog = MaterialAlertDialogBuilder(this)
        val updateBinding = UpdateUiBinding.inflate(layoutInflater)
        updateBinding.textViewMessage.text = getString(belvavio.prepen.ink.R.string.updateMessage2)
        // The dialog cannot be dismissed; its only exit is the update button, which opens the app
        // package and finishes this screen.
        dialog.setCancelable(false)
        dialog.setView(updateBinding.root)
        updateBinding.btnUpdate.setOnClickListener { view: View? ->
            AppHelper.openAppPackage(this)
            finish()
        }
        dialog.show()
    }

    private fun initAMAds(){
        AdMeManager.initFairBid(this)
    }
    private fun startAmActivity() {
        val intent = Intent(this, AM::class.java)
        // Clearing the task removes this screen from the back stack; the "from" extra tells AM it
        // was launched from here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("from", "AI")
        startActivity(intent)
        finish()
    }

    fun checkIpCountry(){
        // Queries an IP geolocation service. Every branch, including parse and network errors,
        // reaches onIpCheckEnded, so the check always completes.
        val stringRequest = StringRequest(Request.Method.GET, "http://ip-api.com/json/",
            Response.Listener { response ->
                AppHelper.logMessage(response)
                try {
                    val jsonResponse = JSONObject(response)
                    if (jsonResponse.get("status") == "success") {
                        //check if country is ir
                        if (jsonResponse.get("countryCode") != "IR") {
                            toastLog("initDT-otherVPN...")
                            // For a country other than IR, completion is delayed by 3 seconds,
                            // while IS_DT_INIT_DONE is set to true immediately, before the delay
                            // runs.
                            Handler(Looper.getMainLooper()).postDelayed({
                                onIpCheckEnded()
                            }, 3000)



                            storage.encode("IS_DT_INIT_DONE",true)

                        } else {
                            onIpCheckEnded()
                        }


                    } else {
                        onIpCheckEnded()
                    }
                } catch (jsonException: Exception) {

                    onIpCheckEnded()

                }


            },
            Response.ErrorListener { error ->
                AppHelper.logMessage(error.toString())

                onIpCheckEnded()

            })

        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this)

        // Add the request to the RequestQueue.
        queue.add(stringRequest)

    }

    /**
     * Navigation happens here only when the config fetch has already finished; otherwise
     * onUpdateServerEnded opens AM later.
     */
    fun onIpCheckEnded(){
        ipCheckEnded=true
        if(updateServerEnded){
            AppHelper.logMessage("open from checkIPEnded")
            openMainActivity()
        }

    }

}
