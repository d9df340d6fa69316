/*
 * Runs the first step of a password reset. The phone number is used to find the companies bound to
 * it, a verification code is requested for the chosen company, and then uuid, mobile and code are
 * passed on to ResetPasswordInCodeActivity. An 11-character number, or a saved default number at
 * startup, calls getMobileCompanyList, and the mobileCompanyList LiveData fills tv_company with
 * the first company. The tv_company text and its tag, which holds the company uuid, are shared
 * state: the picker writes them, the send-code handler and the Next handler read them, and a
 * non-empty text is one of the three conditions that enable Next. When codeSuccess fires, the send
 * button starts a countdown.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.SharedPreferencesHelper
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.click
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import com.bridanex.jyly.app.ui.sign_in.data.vm.ResetPasswordViewModel
import com.bridanex.jyly.app.ui.sign_in.dialog.MobileCompanyDialog
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class ResetPasswordActivity : BaseVmActivity<ResetPasswordViewModel>() {

    override fun initTheme() {
        findViewById<SuperButton>(R.id.btn_next).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.95f)).setUseShape()
    }

    override fun initView() {
        // The company row stays hidden until a lookup returns more than one company.
        findViewById<LinearLayout>(R.id.linear_company).gone()
        findViewById<EditText>(R.id.edit_mobile).setText(SharedPreferencesHelper.getParam("default_mobile", "").toString())

        // The saved number is looked up if it is non-empty, without the 11-character check that
        // the mobile watcher applies.
        if (findViewById<EditText>(R.id.edit_mobile).value().isNotEmpty()){
            viewModel.getMobileCompanyList(findViewById<EditText>(R.id.edit_mobile).value())
        }
    }

    override fun viewModelClass(): Class<ResetPasswordViewModel> {
        return ResetPasswordViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_reset_password
    }

    override fun initData() {

    }

    override fun observe() {
        super.observe()

        viewModel.mobileCompanyList.observe(this, Observer {companys ->

            if (companys.size <= 0){
                findViewById<TextView>(R.id.tv_company).text = ""
                findViewById<TextView>(R.id.tv_company).tag = null
                findViewById<SuperButton>(R.id.btn_next).isEnabled = false
                toast("该手机号尚未绑定企业")
                return@Observer
            }
            // With exactly one company there is nothing to choose, so the row stays hidden, but
            // that company is still selected below.
            if (companys.size == 1){
                findViewById<LinearLayout>(R.id.linear_company).gone()
            } else {
                findViewById<LinearLayout>(R.id.linear_company).visible()
            }

            // The first company is preselected. For example, a result of [A, B, C] shows the row
            // with A selected until the user picks another one.
            findViewById<TextView>(R.id.tv_company).text = companys[0].name
            findViewById<TextView>(R.id.tv_company).tag = companys[0].uuid

            // Next is enabled only when the mobile field has exactly 11 characters, the code is
            // non-empty and a company name is present.
            findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_code).value().isNotEmpty() && findViewById<TextView>(R.id.tv_company).value().isNotEmpty()

        })

        viewModel.codeSuccess.observe(this, Observer {

            // The countdown runs for 60000 ms in 1000 ms ticks on btn_send_code, in the common999
            // color, and then shows "重新发送" in the primary color.
            VerifyCodeTimer(60000, 1000).bindView(findViewById<TextView>(R.id.btn_send_code)).setReloadColor(Theme.instance().color(R.color.primary)).setReloadText("重新发送").setTickColor(Theme.instance().color(R.color.common999)).setTickTipsText("s后重新发送").start()
        })
    }

    override fun initListener() {

        findViewById<EditText>(R.id.edit_mobile).addTextChangedListener(mobileTextWatcher())
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(textWatcher())

        findViewById<SuperButton>(R.id.btn_next).clickWithAnim {
            // The tag holds the uuid of the preselected or picked company, and it goes into the
            // bundle untyped.
            val uuid = findViewById<TextView>(R.id.tv_company).tag
            val mobile = findViewById<EditText>(R.id.edit_mobile).value()
            val code = findViewById<EditText>(R.id.edit_code).value()

            val bundle = bundleOf("uuid" to uuid,"mobile" to mobile,"code" to code)
            val intent = Intent(this,ResetPasswordInCodeActivity::class.java)
            bundle.let {
                intent.putExtras(it)
            }
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_company).click {

            // The picker reads the current LiveData value. A choice replaces only the name and
            // uuid tag and does not re-run the Next enabling check, which still passes because the
            // name stays non-empty.
            XPopup.Builder(context)
                .atView(findViewById<TextView>(R.id.tv_company)).hasShadowBg(false)
                .asCustom(MobileCompanyDialog(context, viewModel.mobileCompanyList.value).setOnOperateListener(object : MobileCompanyDialog.OnOperateListener {
                    override fun onChoose(company: Company) {
                        findViewById<TextView>(R.id.tv_company).text = company.name
                        findViewById<TextView>(R.id.tv_company).tag = company.uuid
                    }
                }))
                .show()
        }

        findViewById<TextView>(R.id.btn_send_code).click {
            if (findViewById<EditText>(R.id.edit_mobile).value().length != 11){
                toast("请输入完整的手机号码")
                return@click
            }

            // An empty company name means the lookup failed or found nothing. Clearing the mobile
            // field makes the user type the number again, and reaching 11 characters starts a new
            // lookup.
            if (findViewById<TextView>(R.id.tv_company).value().isEmpty()){
                toast("获取数据失败，请重新输入手机号码校验")
                findViewById<EditText>(R.id.edit_mobile).setText("")
                return@click
            }

            // The code request is sent for the company uuid kept in the tag.
            viewModel.getMobileCode(findViewById<TextView>(R.id.tv_company).tag.toString(),findViewById<EditText>(R.id.edit_mobile).value())
        }
    }

    private fun textWatcher() : TextWatcher {
        return object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as the mobile watcher, so Next waits for a loaded company.
                findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_code).value()
                    .isNotEmpty() && findViewById<TextView>(R.id.tv_company).value().isNotEmpty()
            }
        }
    }

    private fun mobileTextWatcher() : TextWatcher {
        return object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            /**
             * The lookup runs on every change that leaves exactly 11 characters, so typing the
             * same number again queries again. The previous company stays in tv_company until a
             * new result arrives.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(findViewById<EditText>(R.id.edit_mobile).value().length == 11){
                    viewModel.getMobileCompanyList(findViewById<EditText>(R.id.edit_mobile).value())
                }

                findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_code).value().isNotEmpty() && findViewById<TextView>(R.id.tv_company).value().isNotEmpty()
            }
        }
    }
}
