/*
 * Runs SignInViewModel against a local HttpServer that the test starts on a free port before each
 * test, pointing Url.baseUrl at it. The handler sends the status and body stored in bodies under
 * the request path after /api/user/. It also records each request's Authorization header in
 * headers, in arrival order. states() collects every StateActionEvent the view model emits, so
 * tests can compare whole sequences such as load then success. After each test the screens close
 * and the server stops.
 */
package com.bridanex.jyly.app

import com.app.base.api.Url
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import android.widget.EditText
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import com.velredor.github.base.viewmodel.ErrorState
import com.velredor.github.base.viewmodel.LoadState
import com.velredor.github.base.viewmodel.StateActionEvent
import com.velredor.github.base.viewmodel.SuccessState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress

/**
 * The envelope rules of ResponseParser and the states of BaseViewModel, as the view models meet
 * them, against bodies this test serves itself; and the token header of AccountManager.
 */
class DataLayerTest : AppTest() {
    private lateinit var own: HttpServer
    private val bodies = mutableMapOf<String, Pair<Int, String>>()
    private val headers = mutableListOf<String?>()

    @Before
    fun serveOwnBodies() {
        // Port 0 lets the system pick any free port, and a backlog of 0 uses the system default.
        own = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        own.createContext("/api/user/") { ex ->
            headers.add(ex.requestHeaders.getFirst("Authorization"))
            // A path with no stored body throws inside the handler, so every request a test makes
            // needs an entry first.
            val (status, body) = bodies[ex.requestURI.path.removePrefix("/api/user/")]!!
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        own.start()
        // Url.baseUrl is global, so every request built after this goes to this server.
        Url.baseUrl = "http://127.0.0.1:${own.address.port}/api/user/"
    }

    @After
    fun stopOwn() {
        closeScreens()
        own.stop(0)
    }

    /**
     * observeForever needs no lifecycle owner and keeps collecting for the rest of the test.
     */
    private fun states(vm: BaseViewModel) = mutableListOf<StateActionEvent>().also { list ->
        vm.mStateLiveData.observeForever { list.add(it) }
    }

    @Test
    fun envelopeRulesAndStates() {
        val vm = SignInViewModel()
        val states = states(vm)
        bodies["user/index/list/companyMobile"] = 200 to """{"error":0,"message":"","data":[{"uuid":"c9","name":"甲"}]}"""
        vm.getMobileCompanyList("13800000001")
        waitUntil("companies") { vm.mobileCompanyList.value != null }
        assertEquals("c9", vm.mobileCompanyList.value!![0].uuid)
        waitUntil("success") { states.size == 2 }
        // A successful request emits exactly LoadState and then SuccessState.
        assertEquals(listOf(LoadState, SuccessState), states)

        // A String result whose data is "" reads as null and falls back to the message.
        bodies["mobile"] = 200 to """{"error":0,"message":"验证码已发送","data":""}"""
        vm.getMobileCode("c9", "13800000001")
        waitUntil("message") { vm.success.value == "验证码已发送" }

        // error not 0: ErrorState with the server's code and message.
        states.clear()
        bodies["auth/token"] = 200 to """{"error":1001,"message":"密码错误","data":""}"""
        vm.getAuthToken("c9", "13800000001", "x")
        waitUntil("error") { states.size == 2 }
        val error = states[1] as ErrorState
        assertEquals(1001 to "密码错误", error.code to error.message)

        // A non-2xx status.
        states.clear()
        bodies["auth/token"] = 503 to "busy"
        vm.getAuthToken("c9", "13800000001", "x")
        waitUntil("status error") { states.size == 2 }
        val status = states[1] as ErrorState
        // A non-2xx status becomes an ErrorState whose code is the HTTP status and whose message
        // is the fixed status-error text, whatever the body says.
        assertEquals(503 to "Http状态码异常", status.code to status.message)
    }

    @Test
    fun signInSendsTheTokenAndSignOutClearsIt() {
        bodies["auth/token"] = 200 to """{"error":0,"message":"","data":{"uuid":"u9","token":"t-9","app_config":{}}}"""
        bodies["mobile"] = 200 to """{"error":0,"message":"ok","data":""}"""
        val vm = SignInViewModel()
        vm.getAuthToken("c9", "13800000001", "123456")
        waitUntil("signed in") { AccountManager.instance().isSigned() }
        vm.getMobileCode("c9", "13800000001")
        waitUntil("next request") { headers.size == 2 }
        // Only the request after sign-in is checked: it carries "Bearer " followed by the token
        // from the sign-in answer.
        assertEquals("Bearer t-9", headers[1])

        AccountManager.instance().signOut()
        assertFalse(AccountManager.instance().isSigned())
        vm.getMobileCode("c9", "13800000001")
        waitUntil("request after sign-out") { headers.size == 3 }
        // After sign-out the header is either missing or empty; both pass because null is mapped
        // to "".
        assertEquals("", headers[2] ?: "")
    }

    @Test
    fun twoRequestsAnsweredWithinTheLoadingDelayShowNoLoadingDialog() {
        boot()
        val screen: SignInActivity = start(SignInActivity::class.java)
        bodies["user/index/list/companyMobile"] = 200 to """{"error":0,"message":"","data":[{"uuid":"c9","name":"甲"}]}"""
        // Two requests go out back to back. Both answers arrive before the loading-dialog delay,
        // so one second later no dialog is showing.
        screen.viewModel.getMobileCompanyList("13800000001")
        screen.viewModel.getMobileCompanyList("13800000001")
        waitUntil("both answered") { answers(screen.viewModel.mobileCompanyList) == 2 }
        advance(1000)
        assertFalse(latestDialog()?.isShowing ?: false)
    }

    @Test
    fun anErrorWithoutAMessageToastsTheDefault() {
        boot()
        val screen: SignInActivity = start(SignInActivity::class.java)
        bodies["user/index/list/companyMobile"] = 200 to """{"error":1,"message":"","data":""}"""
        // Typing the mobile number makes the screen request the company list. The error answer's
        // empty message then falls back to the default toast.
        screen.findViewById<EditText>(R.id.edit_mobile).setText("13800000001")
        waitUntil("the default message") { ShadowToast.getTextOfLatestToast() == "网络请求失败，请重试" }
    }
}
