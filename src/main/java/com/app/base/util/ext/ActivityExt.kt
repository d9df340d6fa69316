package com.app.base.util.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Starts activity T with the pairs as extras, e.g. startActivity<ListActivity>("type" to "1").
 * Values may be any type a Bundle takes (String, Int, Boolean, Serializable, Parcelable, …).
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    // bundleOf throws IllegalArgumentException for a value type a Bundle cannot hold.
    startActivity(buildStartIntent<T>(this, bundleOf(*params)))
}

/** Starts activity T with extras. */
inline fun <reified T : Activity> Context.startActivity(extras: Bundle) {
    startActivity(buildStartIntent<T>(this, extras))
}

/** Starts activity T from a fragment with the pairs as extras. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    // requireContext throws if the fragment is not attached. Fragment.startActivity is used so the
    // start goes through the fragment.
    startActivity(buildStartIntent<T>(requireContext(), bundleOf(*params)))
}

/** Intent for T with extras; from a non-activity context it gets FLAG_ACTIVITY_NEW_TASK. */
@PublishedApi
internal inline fun <reified T : Activity> buildStartIntent(context: Context, extras: Bundle): Intent {
    val intent = Intent(context, T::class.java)
    // Empty extras are not attached, so the started activity's intent.extras stays null.
    if (!extras.isEmpty) intent.putExtras(extras)
    // The framework rejects starting an activity from a non-activity context without
    // FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}
