/*
 * Builds the personal page: a four-column grid of four fixed entries, plus separate setting, about
 * and share rows that open other screens or share the app. The grid items come from getMeList and
 * are handled by position in bindEvent, so the two must stay in step. Views are looked up in
 * initView, which has to run before bindEvent uses the layout fields.
 */
package com.taldazo.note18.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.CommonProblemActivity
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.FavoriteActivity
import com.taldazo.note18.HistoryActivity
import com.taldazo.note18.R
import com.taldazo.note18.SettingActivity
import com.taldazo.note18.SuggestActivity
import com.taldazo.note18.adapter.MeAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.MeListResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import app.util.AppUtils

/**
 * des:个人中心页面
 */
class MeFragment : BaseFragment() {

    /**
     * Filled once, on first access, from getMeList; nothing in this class changes the entries
     * afterwards.
     */
    private val meAdapter by lazy { MeAdapter(getMeList()) }
    private lateinit var tvTip: TextView
    private lateinit var layoutShare: View
    private lateinit var layoutAbout: View
    private lateinit var layoutSetting: View
    private lateinit var meRecycler: RecyclerView

    override fun bindEvent() {
        super.bindEvent()
        meAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity(Intent(requireContext(), HistoryActivity::class.java))
                }

                1 -> {
                    startActivity(Intent(requireContext(), FavoriteActivity::class.java))
                }

                2 -> {
                    startActivity(Intent(requireContext(), DownloadDetailActivity::class.java))
                }

                3 -> {
                    startActivity(Intent(requireContext(), SuggestActivity::class.java))
                }
            }
        }
        layoutSetting.setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
        layoutAbout.setOnClickListener {
            startActivity(Intent(requireContext(), CommonProblemActivity::class.java))
        }
        layoutShare.setOnClickListener {
            AppUtils.shareApp(requireContext())
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTip = rootView.findViewById(R.id.B4)
        layoutShare = rootView.findViewById(R.id.w1)
        layoutAbout = rootView.findViewById(R.id.l1)
        layoutSetting = rootView.findViewById(R.id.v1)
        meRecycler = rootView.findViewById(R.id.s2)
        // Four columns for four entries puts the whole grid on a single row, and the item count
        // never changes here, which suits setHasFixedSize.
        meRecycler.layoutManager = WrapGridLayoutManager(requireContext(), 4)
        meRecycler.setHasFixedSize(true)
        meRecycler.adapter = meAdapter
        // The tip label shows the app name rather than a string resource.
        tvTip.text = AppUtils.getAppName()
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.M, container, false)
    }

    /**
     * Each entry pairs a title resolved through AppUtils with an icon drawable; the add order
     * defines the positions that bindEvent switches on.
     */
    private fun getMeList(): ArrayList<MeListResponse> {
        val meList: ArrayList<MeListResponse> = arrayListOf()
        meList.add(MeListResponse(AppUtils.getStringById(R.string.a0), R.drawable.I))
        meList.add(MeListResponse(AppUtils.getStringById(R.string.Q), R.drawable.G))
        meList.add(MeListResponse(AppUtils.getStringById(R.string.G), R.drawable.F))
        meList.add(MeListResponse(AppUtils.getStringById(R.string.R), R.drawable.H))
        return meList
    }
}
