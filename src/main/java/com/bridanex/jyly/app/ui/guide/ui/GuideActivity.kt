/*
 * Shows a swipeable series of five full-page guide images and, from the last one, opens either the
 * main screen or sign-in depending on whether the account is signed in. initView inflates one page
 * per image in array order, collects them, and hands the list to ViewPagerAdapter. Only the final
 * page gets a click listener. The other BaseActivity hooks are left empty.
 */
package com.bridanex.jyly.app.ui.guide.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseActivity
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.guide.adapter.ViewPagerAdapter
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity

class GuideActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun initTheme() {

    }

    override fun initView() {
        val mViewPageList = ArrayList<View>()

        // Page order follows this array, so adding or removing an entry changes which image is
        // last and therefore clickable.
        val ids = intArrayOf(R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3, R.mipmap.img_guide_4, R.mipmap.img_guide_5)

        for (i in ids.indices) {
            val contentView = View.inflate(this, R.layout.item_guide_page, null)
            val content = contentView.findViewById<ImageView>(R.id.iv_welcome)
            ImageLoad.load(content, ids[i])
            mViewPageList.add(contentView)
            // 按钮操作
            if (i == ids.size - 1) {
                // Earlier pages have no listener and can only be swiped past.
                content.setOnClickListener {
                    // 判断是否登录
                    if (AccountManager.instance().isSigned()) {
                        startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@GuideActivity, SignInActivity::class.java))
                    }
                    // Finishing removes the guide from the back stack, so Back from the next
                    // screen does not return here.
                    finish()
                }
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(mViewPageList)
    }
}
