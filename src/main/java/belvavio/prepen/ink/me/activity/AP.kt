/*
 * Shows the terms screen only until acceptance is stored. If the TERMS_ACCEPT flag is already set,
 * it goes straight to AI; otherwise it lays out the screen, links to the privacy policy and terms,
 * and records acceptance before moving on. Closing goes through a confirmation dialog that can
 * finish the activity.
 */
package belvavio.prepen.ink.me.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.mmkv.MMKV
import extensions.setMultipleTextWithActions
import belvavio.prepen.ink.R
import belvavio.prepen.ink.databinding.APBinding
import belvavio.prepen.ink.me.app.AppHelper

class AP : AppCompatActivity() {

    /**
     * This resolves to the nested StorageProvider object below, which opens the same "STORAGE"
     * store as the top-level class. Because it is lazy, the store is first opened by the check in
     * onCreate.
     */
    private val storage by lazy(StorageProvider)
    private lateinit var binding: APBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = APBinding.inflate(layoutInflater)

        // The flag is checked before setContentView, so a returning user never sees the layout.
        // The return keeps setupViews from running on a finished activity.
        val isTermsAccepted = this.storage.decodeBool("TERMS_ACCEPT", false)
        if(isTermsAccepted) {
            startActivity(Intent(this, AI::class.java))
            this.finish()
            return
        }

        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // The gradient spans the text's width as measured now and one text size of height. Null
        // positions space the three colours evenly, and REPEAT tiles them beyond that width. Later
        // text changes are not re-measured.
        binding.textView.paint.apply {
            val gradient = LinearGradient(
                0f,
                0f,
                this.measureText(binding.textView.text.toString()),
                binding.textView.textSize,
                intArrayOf(
                    Color.parseColor("#8915DA")
                    ,Color.parseColor("#5063E4")
                    ,Color.parseColor("#22AFF7")
                ),
                null,
                Shader.TileMode.REPEAT
            )
            this.shader = gradient
        }
        binding.root.background = AppHelper.createGradientBackground(this, false)
        binding.btnClose.setOnClickListener(::onBtnCloseClick)
        // Each string is paired with its own click handler, the privacy policy first and then the
        // terms.
        binding.textMoreInfo.setMultipleTextWithActions(
            getString(R.string.privacyPolicy) to View.OnClickListener(::onPrivacyClick),
            getString(R.string.termOfService) to View.OnClickListener(::onTermsClick)
        )
        binding.btnAcceptRules.setOnClickListener(::onAcceptClick)
    }

    private fun onBtnCloseClick(v: View) {
        this.showQuitDialog()
    }

    private fun onPrivacyClick(v: View) {
        AppHelper.openUrl(AppHelper.getPrivacyPolicyUrl(), this)
    }

    private fun onTermsClick(v: View) {
        AppHelper.openUrl(AppHelper.getTermsUrl(), this)
    }

    private fun onAcceptClick(v: View) {
        // The flag is written before AI starts, so the next launch of AP skips straight past this
        // screen.
        this.storage.encode("TERMS_ACCEPT", true)
        startActivity(Intent(this, AI::class.java))
        this.finish()
    }

    private object StorageProvider : () -> MMKV {

        override fun invoke() = MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
    }

    private fun showQuitDialog() {
        // The positive button, labelled cancel, only dismisses the dialog, while the negative quit
        // button also finishes the activity.
        val builder = MaterialAlertDialogBuilder(this).apply {
            this.setMessage(getString(R.string.quitAppMessage))
            this.setTitle(getString(R.string.attention))
            this.setPositiveButton(
                getString(R.string.cancel),
                ::onCancelQuit
            )
            this.setNegativeButton(
                getString(R.string.quit),
                ::onConfirmQuit
            )
        }
        builder.show()
    }

    private fun onCancelQuit(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onConfirmQuit(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        this.finish()
    }
}
