/*
 * Takes the home list row type straight from each entity's adapterType, so that field must hold 0,
 * 1 or 2 to match what HomeTabAdapter registers.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.taldazo.note18.db.entity.CommonVideoEntity

class HomeTabTypeDelegate : BaseMultiTypeDelegate<CommonVideoEntity>() {
    override fun getItemType(data: List<CommonVideoEntity>, position: Int): Int {
        return data[position].adapterType
    }
}
