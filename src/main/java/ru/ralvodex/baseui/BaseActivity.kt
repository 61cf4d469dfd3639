/*
 * Base activity that forwards lifecycle, configuration and menu callbacks to a
 * BaseActivityDelegate built from the subclass's ActivityConfig. Each override calls super first,
 * then the delegate.
 */
package ru.ralvodex.baseui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

abstract class BaseActivity : AppCompatActivity() {
  private lateinit var delegate: BaseActivityDelegate

  abstract fun getConfig(): ActivityConfig

  /**
   * Reading this before onCreate throws, because delegate is lateinit.
   */
  val toolbar: Toolbar get() = delegate.toolbar

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // getConfig runs here, during onCreate, so it must not depend on state set later.
    delegate = BaseActivityDelegate(this, getConfig())
    delegate.onCreate(savedInstanceState)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    delegate.onNewIntent(intent)
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    delegate.onPostCreate(savedInstanceState)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    delegate.onConfigurationChanged(newConfig)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when {
      // The delegate handles the item first. Super runs only if the delegate returns false.
      delegate.onOptionsItemSelected(item) -> true
      else -> super.onOptionsItemSelected(item)
    }
  }
}
