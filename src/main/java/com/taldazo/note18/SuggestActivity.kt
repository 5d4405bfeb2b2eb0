/*
 * 消息与反馈 screen: it loads the user's feedback thread plus an optional system message, and sends new
 * text the user types. initExtras starts loadFeedbacks, whose result goes to onFeedbackLoaded or
 * onFeedbackLoadError. The send button leads through onSendClick and sendFeedback to
 * onReplySuccess or onSendFailed. Once the thread holds a user message, hasUserFeedback is set and
 * observeLoginState keeps asking hasNewSystemMsg until it returns true, then loads the list again.
 * Every error path shows a retry button that waits one second before repeating the request.
 */
package com.taldazo.note18

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.ToastUtils2
import app.viewmodel.SuggestViewModel
import com.umeng.commonsdk.UMConfigure
import com.taldazo.note18.adapter.SuggestAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.network.response.SuggestDetailInfoResponse
import com.taldazo.note18.network.response.SuggestResponse
import com.taldazo.note18.network.response.SystemDetailInfoResponse
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView
import java.util.ArrayList

/**
 * 消息与反馈
 */
class SuggestActivity : BaseActivity() {


    /**
     * Filled in initExtras from UMConfigure, and set to an empty string when that returns null.
     */
    private lateinit var umid: String
    /**
     * Set when the loaded thread ends with a message whose roleId is not 2, or after the first
     * successful send. In onReplySuccess it keeps a second observeLoginState loop from starting.
     */
    private var hasUserFeedback = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var tvSend: TextView
    private lateinit var etInput: EditText

    private val feedbackApi: SuggestViewModel by lazy {
        createApi()
    }

    private val feedbackAdapter by lazy {
        createAdapter()
    }

    private fun createApi(): SuggestViewModel = getViewModel(SuggestViewModel::class.java)

    private fun onSendClick(view: View) {
        val content = etInput.text.toString()
        // Blank or whitespace-only input, such as "   ", only shows a toast and sends nothing.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastUtils2.showToast(this, getString(R.string.j0))
            return
        }
        // Square brackets become braces before sending, so "a[b]" is sent as "a{b}".
        val converted = content
            .replace("[", "{")
            .replace("]", "}")
        loadingView.showLoading()
        // Send stays disabled until onReplySuccess or onSendFailed enables it again, which blocks
        // a second send while one is pending.
        tvSend.isEnabled = false
        sendFeedback(converted.trim())
        // The keyboard is hidden 500 ms after the send starts.
        etInput.postDelayed(object : Runnable {
            override fun run() {
                hideKeyboard()
            }
        }, 500)
    }

    private fun createAdapter(): SuggestAdapter = SuggestAdapter(ArrayList())
    private fun hideKeyboard() {
        AppUtils.hideSoftInput(etInput)
    }

    private fun observeLoginState() {
        feedbackApi.hasNewSystemMsg { loggedIn ->
            onLoginState(loggedIn)
        }
    }

    private fun onLoginState(loggedIn: Boolean) {
        // A false result registers observeLoginState() again, so it keeps asking until true comes
        // back and then reloads the list.
        // The asking stops once the screen is finishing or destroyed.
        if (!loggedIn) {
            if (!isFinishingOrDestroyed()) observeLoginState()
            return
        }
        loadFeedbacks()
    }

    private fun onFeedbackLoadError() {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        loadingView.showErrorWithRetry(
            "消息与反馈获取失败，请重试!",
            getString(R.string.t0),
            { onRetryLoad(it) }
        )
    }

    private fun onRetryLoad(view: View) {
        loadingView.showLoading()
        loadingView.postDelayed({
            retryFetch()
        }, 1000)
    }

    private fun retryFetch() {
        loadFeedbacks()
    }

    /**
     * This method merges the thread with the system message, with three cases. If feedbacks exist,
     * a system message with content is appended as a roleId 2 item and marked read. If feedbacks
     * are null and there is no system message, an error with retry is shown. If feedbacks are null
     * and a system message exists, the list is just that one item.
     */
    private fun onFeedbackLoaded(response: SuggestResponse) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        val feedbacks = response.feedbacks
        val systemMsg = response.sysmsg
        var list: MutableList<SuggestDetailInfoResponse>
        if (feedbacks != null) {
            list = feedbacks
            if (systemMsg != null && systemMsg.content != null) {
                markSystemMessageRead(systemMsg)
                val item = SuggestDetailInfoResponse()
                // The timestamp is in whole seconds, so 12_345_678 ms becomes 12_345.
                item.actionDate = System.currentTimeMillis() / 1000
                item.msg = systemMsg.content
                item.roleId = 2
                list.add(item)
            }
        } else {
            if (systemMsg == null) {
                loadingView.showErrorWithRetry(
                    "消息与反馈获取失败，请重试!",
                    getString(R.string.t0),
                    { onErrorRetry(it) }
                )
                return
            }
            val item = SuggestDetailInfoResponse()
            item.actionDate = System.currentTimeMillis() / 1000
            item.msg = systemMsg.content
            item.roleId = 2
            list = arrayListOf(item)
            markSystemMessageRead(systemMsg)
        }
        feedbackAdapter.setList(list)
        // The scroll is posted so that it runs after the new list has been laid out.
        recyclerView.post {
            kotlin.run {
                scrollToBottom()
            }
        }

        // An appended system item has roleId 2, so polling starts here only when the last entry
        // came from the other side.
        if (list.isNotEmpty()) {
            val lastItem = list[list.size - 1]
            if (lastItem.roleId != 2) {
                hasUserFeedback = true
                observeLoginState()
            }
        }
    }

    private fun onErrorRetry(view: View) {
        loadingView.showLoading()
        loadingView.postDelayed({
            retryFetchDelayed()
        }, 1000)
    }

    private fun retryFetchDelayed() {
        loadFeedbacks()
    }

    private fun scrollToBottom() {
        // With the header view at adapter position 0, data.size is the last position. For example,
        // with a header and 3 items the positions are 0 to 3 and data.size is 3.
        recyclerView.scrollToPosition(feedbackAdapter.data.size)
    }

    /**
     * The reply is appended without reloading the thread, and the input is cleared for the next
     * message.
     */
    private fun onReplySuccess(reply: SuggestDetailInfoResponse) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        tvSend.isEnabled = true
        etInput.setText("")
        feedbackAdapter.addData(reply)
        loadingView.postDelayed({
            scrollToLatest()
        }, 500)
        if (!hasUserFeedback) {
            hasUserFeedback = true
            observeLoginState()
        }
    }

    private fun scrollToLatest() {
        val layoutManager = recyclerView.layoutManager
        layoutManager?.smoothScrollToPosition(recyclerView, null, feedbackAdapter.data.size)
    }

    /**
     * The retry closure keeps messageText, which is already converted and trimmed, so a retry
     * resends the same text.
     */
    private fun onSendFailed(messageText: String) {
        if (isFinishingOrDestroyed()) return
        tvSend.isEnabled = true
        loadingView.hideLoadingView()
        loadingView.showErrorWithRetry(
            "消息与反馈获取失败，请重试!",
            getString(R.string.t0),
            { onSendRetry(messageText, it) }
        )
    }

    private fun onSendRetry(messageText: String, view: View) {
        loadingView.showLoading()
        loadingView.postDelayed({
            resendText(messageText)
        }, 1000)
    }

    private fun resendText(messageText: String) {
        sendFeedback(messageText)
    }

    override fun initData() {
        super.initData()
        tvSend.setOnClickListener { view ->
            onSendClick(view)
        }
    }

    /**
     * The first load, every retry and the reload after polling all go through this method.
     */
    private fun loadFeedbacks() {
        feedbackApi.getSuggestInfo(
            { suggestResponse -> onFeedbackLoaded(suggestResponse) },
            { onFeedbackLoadError() }
        )
    }

    private fun sendFeedback(messageText: String) {
        feedbackApi.postFeedback(
            messageText,
        { reply -> onReplySuccess(reply) },
            { onSendFailed(messageText) }
        )
    }

    private fun markSystemMessageRead(response: SystemDetailInfoResponse) {
        feedbackApi.requestSendSystemMsgRead(response)
    }

    override fun getLayoutId(): Int = R.layout.n

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // This runs after initViews has set loadingView, which the next line needs.
        val uid = UMConfigure.getUMIDString(this)
        umid = uid ?: ""
        loadingView.showLoading()
        loadFeedbacks()
    }

    override fun initViews() {
        super.initViews()
        loadingView = findViewById(R.id.o2)
        recyclerView = findViewById(R.id.X2)
        tvSend = findViewById(R.id.x5)
        etInput = findViewById(R.id.c0)
        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = feedbackAdapter
        // The header is inflated without a parent, and it shifts every data item down by one
        // adapter position.
        feedbackAdapter.setHeaderView(
            LayoutInflater.from(this).inflate(R.layout.g0, null)
        )
    }
}
