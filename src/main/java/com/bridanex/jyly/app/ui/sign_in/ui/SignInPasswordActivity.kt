/*
 * Password sign-in screen that ties the mobile number, company and password to one auth request. A
 * mobile number saved under "default_mobile" is prefilled, and a company list is requested for it.
 * The list arrives through mobileCompanyList, and its first company is shown in tv_company with
 * the company uuid stored as that view's tag. The popup can replace both. The next button is
 * enabled only when the mobile has exactly 11 characters, the password is non-empty and a company
 * name is shown. When the auth token arrives, the number is saved for the next prefill and
 * MainActivity opens.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.SharedPreferencesHelper
import com.app.base.util.ext.click
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.data.model.AuthInfo
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.bridanex.jyly.app.ui.sign_in.dialog.MobileCompanyDialog
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class SignInPasswordActivity : BaseVmActivity<SignInViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_sign_in_password
    }

    override fun initTheme() {
        findViewById<SuperButton>(R.id.btn_next).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.95f))
                .setUseShape()
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.linear_company).gone()
        // getParam defaults to "" when no number was saved. A saved number of any length triggers
        // a lookup here, while a typed number triggers one only at 11 characters.
        findViewById<EditText>(R.id.edit_mobile).setText(SharedPreferencesHelper.getParam("default_mobile", "").toString())
        if (findViewById<EditText>(R.id.edit_mobile).value().length > 0) {
            viewModel.getMobileCompanyList(
                    findViewById<EditText>(R.id.edit_mobile).value()
            )
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<EditText>(R.id.edit_mobile).addTextChangedListener(mobileTextWatcher())
        findViewById<EditText>(R.id.edit_password).addTextChangedListener(textWatcher())
        findViewById<SuperButton>(R.id.btn_next).clickWithAnim {
            // The button is enabled only while tv_company shows text. Every place in this class
            // that sets that text also sets the tag to a company uuid, so the tag holds the
            // selected company here.
            viewModel.getAuthToken(
                findViewById<TextView>(R.id.tv_company).tag.toString(),
                findViewById<EditText>(R.id.edit_mobile).value(),
                findViewById<EditText>(R.id.edit_password).value()
            )
        }
        findViewById<TextView>(R.id.btn_sign_in_code).click {
            finish()
        }
        findViewById<TextView>(R.id.btn_reset_password).click {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }
        // The popup lists the companies last loaded for the number. Choosing one replaces both the
        // shown name and the uuid tag sent at sign-in.
        findViewById<TextView>(R.id.tv_company).click {
            XPopup.Builder(context)
                    .atView(findViewById<TextView>(R.id.tv_company))
                    .hasShadowBg(false)
                    .asCustom(
                            MobileCompanyDialog(context, viewModel.mobileCompanyList.value)
                                    .setOnOperateListener(object : MobileCompanyDialog.OnOperateListener {
                                        override fun onChoose(company: Company) {
                                            findViewById<TextView>(R.id.tv_company).text = company.name
                                            findViewById<TextView>(R.id.tv_company).tag = company.uuid
                                        }
                                    })
                    ).show()
        }
    }

    override fun observe() {
        super.observe()
        viewModel.mobileCompanyList.observe(this, Observer {
            // An empty list means the number has no company, so the label and tag of an earlier
            // number are cleared and the button is disabled.
            if (it.size <= 0) {
                findViewById<TextView>(R.id.tv_company).text = ""
                findViewById<TextView>(R.id.tv_company).tag = null
                findViewById<SuperButton>(R.id.btn_next).isEnabled = false
                toast("该手机号尚未绑定企业")
            } else {
                // With one company there is nothing to choose, so the row stays hidden. With two
                // or more the row is shown. In either case the first company is preselected.
                if (it.size == 1) {
                    findViewById<LinearLayout>(R.id.linear_company).gone()
                } else {
                    findViewById<LinearLayout>(R.id.linear_company).visible()
                }
                findViewById<TextView>(R.id.tv_company).text = it[0].name
                findViewById<TextView>(R.id.tv_company).tag = it[0].uuid
                // The rule is rechecked here because the company text just changed, and the text
                // watchers only fire on the two edit fields.
                findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_password).value().length > 0 && findViewById<TextView>(R.id.tv_company).value().length > 0
            }
        })
        viewModel.authToken.observe(this, Observer<AuthInfo> {
            // The entered number becomes the value that initView prefills next time.
            SharedPreferencesHelper.setParam("default_mobile", findViewById<EditText>(R.id.edit_mobile).value())
            AppManager.getAppManager().finishActivity()
            startActivity(Intent(this, MainActivity::class.java))
        })
    }

    override fun viewModelClass(): Class<SignInViewModel> {
        return SignInViewModel::class.java
    }

    /**
     * Watches the password field. The same three-part enable rule also appears in the observer and
     * in mobileTextWatcher, so a change to it must be made in all three places.
     */
    private fun textWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, an 11-character mobile, the password "a" and a shown company name
                // enable the button, while emptying the password disables it again.
                findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_password).value().length > 0 && findViewById<TextView>(R.id.tv_company).value().length > 0
            }
        }
    }

    private fun mobileTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only an exact length of 11 fetches companies. Typing the tenth character sends
                // nothing, and a twelfth sends nothing and leaves the button disabled.
                if (findViewById<EditText>(R.id.edit_mobile).value().length == 11) {
                    viewModel.getMobileCompanyList(
                            findViewById<EditText>(R.id.edit_mobile).value()
                    )
                }
                findViewById<SuperButton>(R.id.btn_next).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_password).value().length > 0 && findViewById<TextView>(R.id.tv_company).value().length > 0
            }
        }
    }
}
