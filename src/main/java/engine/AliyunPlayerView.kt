/*
 * Delegates every BasePlayerView member to an ElreFenView2 built from the given context,
 * overriding only the reported player type.
 */
package engine

import android.content.Context
import app.elrefen.ElreFenView2
import player.BasePlayerView

/**
 * The Aliyun core (type 0). The Aliyun player SDK is not part of this app, so the core plays
 * through the Media3 core; PlayerConfig does not offer it.
 */
class AliyunPlayerView private constructor(core: ElreFenView2) : BasePlayerView by core {
    constructor(context: Context) : this(ElreFenView2(context))

    override fun getPlayerType(): Int = 0
}
