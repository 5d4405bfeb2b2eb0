package activityresult

import android.content.Context
import android.content.Intent
import b0.e_2
import activityresult.h_2
import i.a_2

internal class ActivityLauncher<I, O>(
  val upstream: h_2<I>,
  val contract: a_2<I, O>,
  val input: I
) : h_2<Unit>() {

  /**
   * Uses contract with the fixed input, so callers of this launcher pass Unit.
   */
  val intentContract: a_2<Unit, O> by lazy { LaunchIntentProvider() }

  override fun a(): a_2<Unit, O> {
    return intentContract
  }

  /**
   * The Unit argument is ignored; upstream always receives the input given at construction.
   */
  override fun c(input: Unit, options: e_2?) {
    upstream.c(this.input, options)
  }

  override fun d() {
    upstream.d()
  }

  internal inner class LaunchIntentProvider : a_2<Unit, O>() {
    override fun a(context: Context, input: Unit): Intent {
      return contract.a(context, this@ActivityLauncher.input)
    }

    override fun c(resultCode: Int, intent: Intent?): O {
      return contract.c(resultCode, intent)
    }
  }
}
