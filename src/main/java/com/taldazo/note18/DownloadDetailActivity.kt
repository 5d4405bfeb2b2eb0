/*
 * Hosts two download lists in a ViewPager2 with tabs: position 0 is the finished page and position
 * 1 the running page. initViews binds the views, the adapter and the tab mediator, initData adds
 * the click and tab listeners, and initExtras picks the starting page. EventBus delivers download
 * events on the main thread, and their state decides which of pagerAdapter's fragments are told;
 * those fragments must implement the download listener and BaseFragment. editLabels holds each
 * page's edit button text and is shared by the tab listener, onEditClick, onBackClick and
 * setEditState, and page 0 is never put into edit mode.
 */
package com.taldazo.note18

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import adapter.DownloadPagerAdapter
import listener.DownloadTaskListener as OnDownloadCallback

class DownloadDetailActivity : BaseActivity() {

    // 顶部导航栏视图
    private lateinit var btnBack: View
    private lateinit var btnEdit: View
    private lateinit var tvEdit: TextView

    // Tab 与 ViewPager 视图
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    // 每个页面的“编辑/完成”标签（0=已下载不编辑，1=下载中编辑）
    private val editLabels = arrayListOf("", "编辑")

    // Tab 标题列表
    private val tabTitles = arrayListOf("已下载", "下载中")

    // 懒加载适配器，确保只创建一次
    private val pagerAdapter by lazy { DownloadPagerAdapter(this) }

    override fun getLayoutId(): Int
        = R.layout.b

    // 读取外部携带的参数，决定初始 Tab
    override fun initExtras(extras: Bundle?) {
        super.initExtras(extras)

        val showEditFromIntent = intent?.getBooleanExtra("action", false) ?: false
        // viewPager must already be bound by initViews. Posting the switch waits until the pager
        // has been laid out with its adapter; action=true opens page 1 and a missing extra opens
        // page 0.
        viewPager.post { setCurrentTab(showEditFromIntent) }
    }

    // 绑定视图并初始化导航与 ViewPager
    override fun initViews() {
        super.initViews()

        // 顶部工具栏
        btnBack = findViewById(R.id.f)
        btnEdit = findViewById(R.id.r1)
        tvEdit = findViewById(R.id.U3)

        // Tab 与 ViewPager
        tabLayout = findViewById(R.id.z3)
        viewPager = findViewById(R.id.X5)

        // 设置 ViewPager 横向滑动与适配器
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.isUserInputEnabled = true
        viewPager.adapter = pagerAdapter

        // 绑定 TabLayout 与 ViewPager2，并自定义每个 Tab 的视图
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // 系统返回键优先触发自定义返回逻辑（与顶部返回一致）
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackClick()
            }
        })
    }

    // 初始化页面逻辑：点击事件与 Tab 选择与切换
    override fun initData() {
        super.initData()

        // 返回按钮与编辑按钮
        btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        btnEdit.setOnClickListener { onEditClick() }

        // Tab 选择监听：更新标题字号/字重与编辑标签
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 高亮选中 Tab
                val v = tab?.customView?.findViewById<TextView>(R.id.a4)
                v?.textSize = 15F
                v?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                // 根据当前页设置编辑按钮文案
                val position = tab?.position ?: 0
                // The tab's position indexes editLabels directly, so the finished tab blanks the
                // button and the running tab shows that page's current label.
                tvEdit.text = editLabels[position]
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 取消非选中 Tab 样式
                val v = tab?.customView?.findViewById<TextView>(R.id.a4)
                v?.textSize = 12F
                v?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
    }

    // 接收下载事件并分发给各子页面（根据状态执行不同更新）
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEntity) {
        // Events that arrive while the activity is finishing or destroyed are dropped, so
        // fragments are not touched during teardown.
        if (!isFinishingOrDestroyed()) {
            // 根据下载状态进行分发
            when (event.state) {
                0 -> {
                    // 不处理
                }

                5 -> {
                    // 通知“下载中”页面停止任务
                    val fragment = pagerAdapter.fragments[1]
                    (fragment as OnDownloadCallback).onStopTask(event)
                }

                7 -> {
                    // 下载完成 -> 所有页面刷新各自数据
                    pagerAdapter.fragments.forEach {
                        (it as OnDownloadCallback).onSuccessTask(event)
                    }
                }

                8 -> {
                    // 删除 -> 所有页面刷新各自数据
                    pagerAdapter.fragments.forEach {
                        (it as OnDownloadCallback).onDeleteTask(event)
                    }
                }

                else -> {
                    // 其他状态：仅通知“下载中”页面
                    val fragment = pagerAdapter.fragments[1]
                    (fragment as OnDownloadCallback).onRunningTask(event)
                }
            }
        }
    }

    // 返回处理：若处于编辑模式则退出编辑，否则结束页面
    private fun onBackClick() {
        // Trace: on page 1 while editing, the label equals R.string.f, so the check fails. The
        // label becomes R.string.I and the fragment leaves edit mode. A second back press then
        // matches R.string.I and finishes.
        val currentItem = viewPager.currentItem
        val editMsg = editLabels[currentItem]
        if (currentItem == 0 || editMsg == getString(R.string.I)) {
            finish()
            return
        }

        // 编辑模式 -> 退出编辑并更新页面与按钮文案
        editLabels[currentItem] = getString(R.string.I)
        tvEdit.text = editLabels[currentItem]
        val fragment = pagerAdapter.fragments[viewPager.currentItem]
        (fragment as BaseFragment).switchEditStatus(false)
    }

    // 编辑点击处理：切换编辑状态并通知当前子页面
    private fun onEditClick() {
        val currentItem = viewPager.currentItem
        if (currentItem == 0) {
            return
        }

        // 切换当前页的编辑状态文案
        val editMsg = editLabels[currentItem]
        // isEdit is true while the page is editing. One tap swaps the label and passes !isEdit, so
        // an editing page stops editing and an idle page starts.
        val isEdit = editMsg == getString(R.string.f)
        editLabels[currentItem] = if (isEdit) {
            getString(R.string.I)
        } else {
            getString(R.string.f)
        }

        // 更新按钮文案并通知当前页切换编辑状态
        tvEdit.text = editLabels[currentItem]
        val fragment = pagerAdapter.fragments[currentItem]
        (fragment as BaseFragment).switchEditStatus(!isEdit)
    }

    // 切换当前 Tab：edit=true -> “下载中”；edit=false -> “已下载”
    private fun setCurrentTab(edit: Boolean) {
        viewPager.currentItem = if (edit) 1 else 0
    }

    // 自定义 Tab 视图并设置标题样式
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // 加载 Tab 自定义布局并设置标题
        tab.setCustomView(R.layout.w0)
        val v = tab.customView

        // 设置 Tab 标题文本与样式
        val titleView = v?.findViewById<TextView>(R.id.a4)
        titleView?.text = tabTitles[position]

        // Only position 0 starts bold, because the pager opens on page 0; the selection listener
        // restyles tabs when initExtras moves to page 1.
        if (position == 0) {
            // 默认第一个选中，高亮显示
            titleView?.textSize = 15F
            titleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            titleView?.textSize = 12F
            titleView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

    }

    // 按编辑状态更新当前页的“编辑/完成”标签
    fun setEditState(state: Boolean) {
        // This changes only the label, not the fragment: it never calls switchEditStatus, so the
        // caller must set the fragment's own edit state. Page 0 is ignored.
        val position = viewPager.currentItem
        if (position == 0) {
            return
        }

        // 根据编辑状态更新当前页的标签文案
        editLabels[position] = if (state) {
            getString(R.string.f)
        } else {
            getString(R.string.I)
        }

        // 同步更新按钮文案
        tvEdit.text = editLabels[position]
    }
}
