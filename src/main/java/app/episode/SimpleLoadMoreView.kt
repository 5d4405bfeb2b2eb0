/*
 * Uses the same load-more footer contract as the default footer, built on a different root layout
 * but looking up the same four status view ids.
 */
package app.episode

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R

class SimpleLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // Because the ids are shared, this layout also needs views with ids k2, i2, j2 and Y3, or
        // the holder lookups below fail.
        return parent.getItemView(R.layout.A0)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.k2)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.i2)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.j2)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.Y3)
    }
}
