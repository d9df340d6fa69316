/*
 * Handles phone sign-in. The user enters a mobile number, the view model looks up the companies
 * bound to it, and the first company is preselected into tv_company, with its uuid kept in the
 * view's tag. The next button asks the view model for a mobile code using that tag and number.
 * Success then opens SignInCodeActivity with uuid and mobile as extras. A saved default number
 * prefills the field and triggers the lookup at start, and the company picker reads the latest
 * mobileCompanyList value.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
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
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.bridanex.jyly.app.ui.sign_in.dialog.MobileCompanyDialog
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : BaseVmActivity<SignInViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_sign_in
    }

    override fun initTheme() {
        btn_next
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(
                ThemeShapeUtils.getTranColor(
                    R.color.primary,
                    0.95f
                )
            )
            .setUseShape()
    }

    override fun initView() {
        AppManager.getAppManager().finishOtherActivity()
        // Stays hidden until the observer receives more than one company.
        linear_company.gone()
        // Prefills from the "default_mobile" preference, falling back to an empty string.
        edit_mobile.setText(SharedPreferencesHelper.getParam("default_mobile", "").toString())
        // Any non-empty saved number triggers a lookup here; unlike the watcher, its length is not
        // checked.
        if (edit_mobile.value().isNotEmpty()) {
            viewModel.getMobileCompanyList(edit_mobile.value())
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        edit_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The lookup fires on every change that leaves exactly 11 characters, such as
                // typing the 11th digit; shorter or longer input never queries.
                if (edit_mobile.value().length == 11) {
                    viewModel.getMobileCompanyList(edit_mobile.value())
                }
                // Requires an 11-character number and some company text. The company shown can
                // still belong to an earlier number until the new lookup answers.
                btn_next.isEnabled = edit_mobile.value().length == 11 && tv_company.value().isNotEmpty()
            }
        })
        btn_next.clickWithAnim {
            // Sends the uuid held in tv_company's tag, which is set together with the company text
            // by the observer or the dialog.
            viewModel.getMobileCode(tv_company.tag.toString(), edit_mobile.value())
        }
        btn_sign_in_password.click {
            startActivity(Intent(this, SignInPasswordActivity::class.java))
        }
        tv_company.click {
            // Anchors MobileCompanyDialog to tv_company and hands it the list's current value,
            // which may be null before any lookup has answered.
            XPopup.Builder(context)
                .atView(tv_company)
                .hasShadowBg(false)
                .asCustom(
                    MobileCompanyDialog(context, viewModel.mobileCompanyList.value)
                        .setOnOperateListener(object :
                            MobileCompanyDialog.OnOperateListener {
                            override fun onChoose(company: Company) {
                                // The name is shown and the uuid kept in the tag, which
                                // getMobileCode and the code screen both receive.
                                tv_company.text = company.name
                                tv_company.tag = company.uuid
                            }
                        })
                ).show()
        }
    }

    override fun viewModelClass() = SignInViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.mobileCompanyList.observe(this, Observer {
            // An empty list clears the company shown for an earlier number and disables the button.
            if (it.size <= 0) {
                tv_company.text = ""
                tv_company.tag = null
                btn_next.isEnabled = false
                toast("该手机号尚未绑定企业")
                return@Observer
            }
            // With one company no picker is needed, so the row stays hidden. With two or more the
            // row appears, still defaulting to the first entry.
            if (it.size == 1) {
                linear_company.gone()
            } else {
                linear_company.visible()
            }
            tv_company.text = it[0].name
            tv_company.tag = it[0].uuid
            // Recomputed with the same rule as the watcher, because the company text has just
            // changed.
            btn_next.isEnabled = edit_mobile.value().length == 11 && tv_company.value().isNotEmpty()
        })

        // Hands the company uuid from the tag and the typed mobile to the code screen as the
        // "uuid" and "mobile" extras.
        viewModel.success.observe(this, Observer {
            val bundle = bundleOf(
                "uuid" to tv_company.tag,
                "mobile" to edit_mobile.value()
            )
            val intent = Intent(this, SignInCodeActivity::class.java)
            bundle.let {
                intent.putExtras(it)
            }
            startActivity(intent)
        })
    }
}
