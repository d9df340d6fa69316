/*
 * Exposes BaseActivity's dialog as a mutable Kotlin property reference bound to one activity,
 * reading and writing the field on that receiver.
 */
package com.app.base.base

import com.lxj.xpopup.core.BasePopupView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BaseActivityDialogReference(activity: BaseActivity) : MutablePropertyReference0(activity) {
    /**
     * Throws while the lateinit dialog is still unset.
     */
    override fun get(): Any? {
        return (this.receiver as BaseActivity).dialog
    }

    override val name: String
        get() = "dialog"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseActivity::class.java)
    }

    override fun getSignature(): String {
        return "getDialog()Lcom/lxj/xpopup/core/BasePopupView;"
    }

    /**
     * The cast throws for null or any value that is not a BasePopupView.
     */
    override fun set(value: Any?) {
        (this.receiver as BaseActivity).dialog = value as BasePopupView
    }
}
