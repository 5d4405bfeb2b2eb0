/*
 * Wraps an existing launcher, its contract and a fixed input so callers can launch with Unit.
 * launch and unregister forward to the upstream launcher, and the inner contract builds the intent
 * from the stored input and hands results to the wrapped contract.
 */
package activityresult

import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat as e_2
import androidx.activity.result.ActivityResultLauncher as h_2
import androidx.activity.result.contract.ActivityResultContract as a_2

internal class ActivityLauncher<I, O>(
  val upstream: h_2<I>,
  private val contract: a_2<I, O>,
  val input: I
) : h_2<Unit>() {

  /**
   * Created on first access, so every getContract call returns the same adapter instance.
   */
  val intentContract: a_2<Unit, O> by lazy { LaunchIntentProvider() }

  override fun getContract(): a_2<Unit, O> {
    return intentContract
  }

  override fun launch(input: Unit, options: e_2?) {
    // The Unit argument is ignored; the stored input is sent instead.
    upstream.launch(this.input, options)
  }

  override fun unregister() {
    upstream.unregister()
  }

  internal inner class LaunchIntentProvider : a_2<Unit, O>() {
    override fun createIntent(context: Context, input: Unit): Intent {
      return contract.createIntent(context, this@ActivityLauncher.input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): O {
      return contract.parseResult(resultCode, intent)
    }
  }
}
