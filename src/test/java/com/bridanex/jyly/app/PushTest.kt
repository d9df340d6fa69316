/*
 * Drives the app's push handling end to end. Each test signs in, builds a NotificationMessage and
 * broadcasts it to the app's own package, then lets the looper settle and checks what the app did.
 * For the received action, the test grows the fake server's message list and then checks the home
 * banner. For the opened action, it checks the intent of the next activity the app starts, whose
 * target and extras depend on the type in the extras JSON.
 */
package com.bridanex.jyly.app

import android.content.Intent
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.message.ui.MessageDetailsActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PushTest : AppTest() {

    /** A push as the push service broadcasts it to the receiver the manifest registers. */
    private fun push(action: String, extras: String?) {
        // Only the extras vary between calls and the other fields are fixed; a null extras models
        // a push that carries no payload.
        val message = NotificationMessage("m1", 1, "通知", "你有一条新消息", extras)
        // setPackage limits the broadcast to this app, so only its own receiver gets it; idle()
        // follows so the handling has run before the caller checks anything.
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra(JPushInterface.EXTRA_NOTIFICATION_MESSAGE, message))
        idle()
    }

    @Test
    fun anArrivingPushRefreshesHome() {
        signIn()
        val main: MainActivity = start(MainActivity::class.java)
        val banner = main.findViewById<TextView>(R.id.tv_new_message)
        waitUntil("home") { banner.text.toString() == "考试提醒" }

        // The store is shared with the fake server, so the write is made under its lock; the
        // pushed message_uuid msgNew matches this entry, so the banner can only show its title if
        // home re-reads the list.
        synchronized(server.store()) {
            server.store().per("u1").messages.add(JsonObject().apply {
                addProperty("uuid", "msgNew"); addProperty("message_type", 1); addProperty("title", "今晚停电维护")
                addProperty("content", "<p>今晚停电。</p>"); addProperty("created_at", "2099-01-01 10:00:00")
                addProperty("exam_log", ""); addProperty("is_view", "0")
            })
        }
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, """{"type":"1","param":{"message_uuid":"msgNew"}}""")
        waitUntil("home reloaded") { banner.text.toString() == "今晚停电维护" }
    }

    @Test
    fun openingAPushRoutesByItsType() {
        signIn()
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, """{"type":"1","param":{"message_uuid":"msg1"}}""")
        // Type 1 opens MessageDetailsActivity with the param's message_uuid as the uuid extra; the
        // new-task flag is required because the start comes from a receiver rather than from an
        // activity.
        var next = nextStarted()!!
        assertEquals(MessageDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("msg1", next.getStringExtra("uuid"))
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val details: MessageDetailsActivity = start(next)
        waitUntil("the message") { texts(details).contains("系统升级通知") }

        // Types 3 and 6 both route to MainActivity and differ only in the menu_index extra, task
        // and exam respectively.
        for ((type, tab) in listOf("3" to "task", "6" to "exam")) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, """{"type":"$type"}""")
            next = nextStarted()!!
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertEquals(tab, next.getStringExtra("menu_index"))
        }
        // Type 2 and a null extras both fall back to MainActivity with no menu_index, so the app
        // opens without a tab chosen.
        for (extras in listOf("""{"type":"2"}""", null)) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras)
            next = nextStarted()!!
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertFalse(next.hasExtra("menu_index"))
        }
    }
}
