/*
 * Reads the advertising ID through the privacy sandbox AdIdManager and returns it as a Guava
 * ListenableFuture. create returns null when obtain gives no manager, so callers must handle a
 * missing provider before asking for the ID.
 */
package velvotor

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import androidx.privacysandbox.ads.adservices.adid.AdId as a_2
import androidx.privacysandbox.ads.adservices.adid.AdIdManager as h_2
import androidx.annotation.DoNotInline as u_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture as c

abstract class VelvoTorProvider {

  abstract fun getVelvoTorAsync(): ListenableFuture<a_2>

  class VelvoTorProviderImpl(private val manager: h_2) : VelvoTorProvider() {
    // Each call runs getAdId in a new scope on the Default dispatcher, and the future completes
    // with that AdId or with the exception it throws.
    @u_2
    override fun getVelvoTorAsync(): ListenableFuture<a_2> =
      CoroutineScope(Dispatchers.Default).async { manager.getAdId() }.c()
  }

  companion object {
    @JvmStatic
    fun create(context: Context): VelvoTorProvider? {
      val manager = h_2.obtain(context) ?: return null
      return VelvoTorProviderImpl(manager)
    }
  }
}
