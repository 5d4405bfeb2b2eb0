package velvotor

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import d3.a_2
import d3.h_2
import j.u_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import m3.c

abstract class VelvoTorProvider {

  abstract fun getVelvoTorAsync(): ListenableFuture<a_2>

  class VelvoTorProviderImpl(private val manager: h_2) : VelvoTorProvider() {
    @u_2
    override fun getVelvoTorAsync(): ListenableFuture<a_2> =
      CoroutineScope(Dispatchers.Default).async { manager.a() }.c()
  }

  companion object {
    @JvmStatic
    fun create(context: Context): VelvoTorProvider? {
      // Returns null when no manager is available for this context, so callers must handle a
      // missing provider.
      val manager = h_2.a.a(context) ?: return null
      return VelvoTorProviderImpl(manager)
    }
  }
}
