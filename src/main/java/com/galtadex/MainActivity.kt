package com.galtadex

import android.content.Intent
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.iterable.iterableapi.IterableApi
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import legacy.LegacyCredentialReader

class MainActivity : io.flutter.embedding.android.FlutterActivity() {
  companion object {
    private const val UPDATE_PROMPT_CHANNEL_KEY = "app.update.prompt.channel"
    private const val APP_LINKS_CHANNEL_KEY = "app.links.channel"
    private const val LEGACY_CHANNEL_KEY = "app.legacy.channel"
    private const val REDIRECTION_URL_KEY = "redirection.url.key"
    private const val REQUEST_UPDATE_KEY = "app.update.prompt.request.update.key"
  }

  private val updateManagerLazy: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

  private var updatePromptChannel: MethodChannel? = null
  private var appLinksChannel: MethodChannel? = null

  /**
   * The channel is stored so the success listener, which runs later, can send its result to the
   * Dart side; until this runs, updatePromptChannel is null and nothing is sent.
   */
  private fun setupUpdatePrompt(flutterEngine: FlutterEngine) {
    updatePromptChannel =
      MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger,
        UPDATE_PROMPT_CHANNEL_KEY
      )

    updateManagerLazy.appUpdateInfo.apply {
      addOnSuccessListener { info ->
        Log.d("UpdatePrompt", info.updateAvailability().toString())
        Log.d("UpdatePrompt", info.clientVersionStalenessDays().toString())
        Log.d("UpdatePrompt", info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
          .toString())
        // An update counts only when it is available and at least two days stale
        val updateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && (info.clientVersionStalenessDays() ?: -1) >= 2

        Log.d("UpdatePrompt", "Can update: $updateAvailable")
        updatePromptChannel?.invokeMethod(
          REQUEST_UPDATE_KEY, updateAvailable
        )
      }
    }
  }

  private fun setupEmailChannel(flutter: FlutterEngine) {
    MethodChannel(flutter.dartExecutor.binaryMessenger, "iterable.diner.email.channel")
      .setMethodCallHandler { call, result ->
        when (call.method) {
          "diner.email" -> {
            IterableApi.getInstance().setEmail(call.arguments as? String)
            IterableApi.getInstance().registerForPush()
            result.success(null)
          }
        }
      }
  }

  private fun setupLegacyChannel(flutterEngine: FlutterEngine) {
    MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger, LEGACY_CHANNEL_KEY
    ).setMethodCallHandler { call, flutterResult ->
      when (call.method) {
        "pass.legacy.credential" -> {
          // The Flutter result is answered from the reader's callback, so the Dart call stays
          // pending until the reader responds.
          LegacyCredentialReader.read(this) { response -> flutterResult.success(response) }
        }
      }
    }
  }

  /**
   * Channels are created here on each engine configuration, so a new engine gets fresh channels
   * bound to its own messenger.
   */
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    setupUpdatePrompt(flutterEngine)
    appLinksChannel = MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger,
      APP_LINKS_CHANNEL_KEY
    )
    setupLegacyChannel(flutterEngine)
    setupEmailChannel(flutterEngine)
    // Auto Register
    GeneratedPluginRegistrant.registerWith(flutterEngine)

    setupFlavorChannel(flutterEngine)
  }

  private fun setupFlavorChannel(flutterEngine: FlutterEngine) {
    MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger,
      "flavor"
    ).setMethodCallHandler { call, result ->
      when (call.method) {
        "getFlavor" -> {
          // The flavor is fixed to "production" for every call.
          result.success("production")
        }
      }
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    val intentHost = intent.data?.host
    // Check if the intent's host is galtadex.com or one of its subdomains
    val isGaltadexDeepLink = intentHost == "galtadex.com" || intentHost?.endsWith(".galtadex.com") == true

    // Check if the intent's scheme is "galtadex"
    val isGaltadexScheme = intent.data?.scheme == "galtadex"

    // Only ACTION_VIEW intents are forwarded; if appLinksChannel is not yet set, the link is
    // dropped.
    if (intent.action == Intent.ACTION_VIEW &&
      (isGaltadexScheme || isGaltadexDeepLink)
    ) {
      // Retrieve the URI from the intent and convert it to a string
      appLinksChannel?.invokeMethod(REDIRECTION_URL_KEY, intent.data.toString())
    }
  }
}
