/*
 * Attaches a popup under an anchor view and shows the constructor's company list as a vertical
 * RecyclerView, with each row handled by MobileCompanyAdapter. The rows are filled once, in
 * onCreate, and after that the list is left alone. Any row tap looks up that row's Company through
 * the adapter and passes it to the optional listener. setOnOperateListener returns the dialog
 * itself, so callers can chain it inside XPopup's asCustom before show.
 */
package com.bridanex.jyly.app.ui.sign_in.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.sign_in.adapter.MobileCompanyAdapter
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import com.lxj.xpopup.core.AttachPopupView

/**
 * Popup that lists the companys bound to a phone number and reports the tapped one; it closes
 * after any tap, with or without a listener.
 */
class MobileCompanyDialog(context: Context, var companys: List<Company>?) : AttachPopupView(context) {
	private var onOperateListener: OnOperateListener? = null
	
	private lateinit var adapter: MobileCompanyAdapter
	
	override fun getImplLayoutId(): Int {
		return R.layout.dialog_mobile_company
	}
	
	override fun onCreate() {
		super.onCreate()
		adapter = MobileCompanyAdapter(context)
		findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
		findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
		// Assigning a new list to companys after the popup has been created does not refill the
		// rows.
		adapter.addAll(companys)
		
		adapter.setOnItemClickListener { position ->
			if (onOperateListener != null) {
				onOperateListener?.onChoose(adapter.getItem(position))
			}
			dismiss()
		}
	}
	
	override fun getPopupWidth(): Int {
		// For example, a 1080 px wide screen at density 3 gives about 1080 - 192 = 888 px, which
		// leaves a 32 dp margin on each side.
		return DisplayUtil.getMobileWidth(context) - DisplayUtil.dip2px(context, 64f)
	}
	
	override fun getBackground(): Drawable {
		return ThemeShapeUtils.getRound(context, 5, Color.parseColor("#ffffff"))
	}
	
	
	fun setOnOperateListener(onOperateListener: OnOperateListener): MobileCompanyDialog {
		this.onOperateListener = onOperateListener
		return this
	}
	
	interface OnOperateListener {
		fun onChoose(company: Company)
	}
}
