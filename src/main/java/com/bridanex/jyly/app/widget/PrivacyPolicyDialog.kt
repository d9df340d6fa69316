/*
 * Builds the consent popup when XPopup creates it. onCreate styles the inflated layout, fills the
 * notice through buildText and wires both buttons, while appendLink turns each document title into
 * a ClickableSpan. One OnButtonClickListener receives all three kinds of event. Each handler reads
 * the field when clicked, so a listener set after creation is still used.
 */
package com.bridanex.jyly.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.lxj.xpopup.core.CenterPopupView

/**
 * First-launch consent: the privacy notice with the clickable "《用户协议》" and "《隐私政策》"
 * (reported by their text through onClickPrivacy), and the "不同意" / "同意" buttons, which close
 * the popup and then report onClickCancel / onClickAgree. Back and outside taps are switched off
 * by the caller's XPopup builder options.
 */
class PrivacyPolicyDialog(context: Context) : CenterPopupView(context) {

    private var onButtonClickListener: OnButtonClickListener? = null

    fun setOnButtonClickListener(listener: OnButtonClickListener?): PrivacyPolicyDialog {
        onButtonClickListener = listener
        return this
    }

    /**
     * XPopup inflates this layout before onCreate runs, so the findViewById calls there rely on
     * its ids; a missing id throws through the !!.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_privacy_policy

    override fun onCreate() {
        super.onCreate()
        val primary = Theme.instance().color(R.color.primary)
        findViewById<LinearLayout>(R.id.linear_parent)!!.background = GradientDrawable().apply {
            setColor(Theme.instance().color(R.color.backgroundWhite))
            cornerRadius = 10 * resources.displayMetrics.density
        }
        val content = findViewById<TextView>(R.id.tv_content)!!
        content.text = buildText(primary)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans; the
        // transparent highlight colour stops the tapped link from being tinted.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = Color.TRANSPARENT

        findViewById<TextView>(R.id.btn_agree)!!.setTextColor(primary)
        findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickCancel()
        }
        findViewById<TextView>(R.id.btn_agree)!!.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickAgree()
        }
    }

    private fun buildText(linkColor: Int): CharSequence {
        val text = SpannableStringBuilder()
        text.append("感谢您使用本应用！我们非常重视您的个人信息和隐私保护。在您使用前，请仔细阅读")
        appendLink(text, USER_AGREEMENT, linkColor)
        text.append("与")
        appendLink(text, PRIVACY_POLICY, linkColor)
        text.append("，了解我们收集、使用、存储您个人信息的情况及您享有的权利。" +
                "为向您提供学习、考试、消息推送等服务，我们会申请存储、相机等权限。" +
                "如您同意，请点击“同意”开始使用我们的服务。")
        return text
    }

    private fun appendLink(text: SpannableStringBuilder, link: String, color: Int) {
        // The start index is taken before appending, so the span covers exactly the link text and
        // none of the plain text around it.
        val start = text.length
        text.append(link)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Reports the link's own text, which equals USER_AGREEMENT or PRIVACY_POLICY, so
                // the caller can compare it with these constants to pick the page.
                onButtonClickListener?.onClickPrivacy(link)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                // Paints the link in the primary colour passed in, without the underline
                // ClickableSpan draws by default.
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    interface OnButtonClickListener {
        fun onClickPrivacy(text: String)
        fun onClickCancel()
        fun onClickAgree()
    }

    companion object {
        const val USER_AGREEMENT = "《用户协议》"
        const val PRIVACY_POLICY = "《隐私政策》"
    }
}
