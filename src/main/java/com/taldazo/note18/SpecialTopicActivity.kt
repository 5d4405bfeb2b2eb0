/*
 * Shows the videos of one special topic in a three-column grid. start() packs the topic id,
 * version and name into the Intent, and initExtras reads them back, sets the header title and
 * calls loadTopic. loadTopic asks SpecialTopicRepository and routes the answer to onTopicLoaded or
 * onTopicLoadFailed. A failure shows a retry button that waits one second and then reloads with
 * the same id and version. initExtras uses loadingView and headeriew, so initViews must assign
 * them before it runs.
 */
package com.taldazo.note18

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.SpecialTopicRepository
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.SpecialTopicEntity
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.widget.HeaderView
import com.taldazo.note18.widget.LoadingView
import java.util.ArrayList

class SpecialTopicActivity : BaseActivity() {


    lateinit var specialTopicRecycler: RecyclerView
    lateinit var loadingView: LoadingView
    lateinit var headeriew: HeaderView

    val topicApi: SpecialTopicRepository by lazy {
        createApi()
    }

    /**
     * A missing Intent or a missing id stops here with a message and sends no request. With no id
     * extra, getLongExtra returns its default 0, and 0 <= 0 takes this branch.
     */
    override fun initExtras(args: Bundle?) {
        val intent = intent
        if (intent == null) {
            loadingView.showMessage(getString(R.string.J))
            return
        }
        val id = intent.getLongExtra(EXTRA_TOPIC_ID, 0)
        if (id <= 0) {
            loadingView.showMessage(getString(R.string.J))
            return
        }
        // A missing name gives an empty title, and a missing version falls back to 0.
        val title = this.intent?.getStringExtra(EXTRA_TOPIC_NAME) ?: ""
        headeriew.setTitle(title)
        val version = this.intent?.getIntExtra(EXTRA_TOPIC_VERSION, 0) ?: 0
        loadingView.showLoading()
        loadTopic(id, version)
    }

    override fun getLayoutId(): Int = R.layout.l

    override fun initViews() {
        super.initViews()

        headeriew = findViewById(R.id.r3)
        loadingView = findViewById(R.id.s3)
        specialTopicRecycler = findViewById(R.id.t3)
        specialTopicRecycler.layoutManager = WrapGridLayoutManager(
            this,
            3
        )
        specialTopicRecycler.setHasFixedSize(true)

        // This first access creates the lazy adapter, so initData later works on this same
        // instance.
        specialTopicRecycler.adapter = categoryAdapter
    }


    override fun initData() {
        super.initData()

        // The position indexes the adapter's data list, and the cast expects every item in that
        // list to be a CommonVideoEntity.
        categoryAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val categoryEntity = categoryAdapter.data[position] as CommonVideoEntity
            VideoDetailActivity.start(
                this,
                categoryEntity.id,
            )
        }
    }

    private val categoryAdapter by lazy {
        createAdapter()
    }


    /**
     * Either callback can fire after the screen has closed, which is why both handlers check
     * isFinishingOrDestroyed first.
     */
    fun loadTopic(id: Long, version: Int) {
        topicApi.fetchSpecialTopic(id, version, {
            topicEntity ->  onTopicLoaded(topicEntity)
        } , { errorMsg ->
            onTopicLoadFailed(id, version, errorMsg)
        })
    }

    private fun onTopicLoaded(topicEntity: SpecialTopicEntity) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        // A null or empty data list shows the message in place of an empty grid.
        if (topicEntity?.data.isNullOrEmpty()) {
            loadingView.showMessage(getString(R.string.J))
            return
        }
        categoryAdapter.setList(topicEntity.data)
    }

    /**
     * The retry closure captures the same id and version, so a retry repeats exactly the request
     * that failed.
     */
    private fun onTopicLoadFailed(id: Long, version: Int, error: String?) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        loadingView.showErrorWithRetry(
            getString(R.string.K),
            getString(R.string.t0),
            { view ->
                onRetryClick(id, version, view)
            }
        )
    }

    /**
     * The reload is posted on loadingView with a 1000 ms delay. The clicked view is not used.
     */
    private fun onRetryClick(id: Long, version: Int, view: View) {
        loadingView.showLoading()
        loadingView.postDelayed(object : Runnable {
            override fun run() {
                retryLoad(id, version)
            }
        }, 1000)
    }

    private fun retryLoad(id: Long, version: Int) {
        // The screen may close during the one-second delay, so this is checked again before
        // requesting.
        if (isFinishingOrDestroyed()) return
        loadTopic(id, version)
    }

    private fun createApi(): SpecialTopicRepository =
        getViewModel(SpecialTopicRepository::class.java)

    private fun createAdapter(): CategoryListAdapter =
        CategoryListAdapter(ArrayList())

    companion object {
        const val EXTRA_TOPIC_ID = "special_topic_id"
        const val EXTRA_TOPIC_VERSION = "special_topic_version"
        const val EXTRA_TOPIC_NAME = "special_topic_name"

        // name may be null, and initExtras turns a missing name into an empty title.
        fun start(
            context: Context,
            topicId: Long,
            version: Int,
            name: String?,
        ) {
            val intent = Intent(context, SpecialTopicActivity::class.java).apply {
                putExtra(EXTRA_TOPIC_ID, topicId)
                putExtra(EXTRA_TOPIC_VERSION, version)
                putExtra(EXTRA_TOPIC_NAME, name)
            }
            context.startActivity(intent)
        }
    }
}
