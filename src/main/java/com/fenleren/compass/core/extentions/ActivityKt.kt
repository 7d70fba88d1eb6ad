/*
 * Extension helpers for screens: they give the status bar a transparent background, set up a
 * toolbar, launch activities for a result, and switch a layout between loading, content and status
 * states. The Results handlers turn an outcome into a ViewEmums state, and controlViews turns that
 * state into the visibility of viewContainer, viewLoading and viewStatus; controlLoadingResponse
 * shows a toast instead. An unauthorized error also logs out and restarts at SplashActivity.
 * Activity versions search the window's decor view, while Fragment versions search the fragment's
 * own view but use the activity for toasts and navigation.
 */
package com.fenleren.compass.core.extentions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.fenleren.compass.R
import com.fenleren.compass.core.presentationEnums.ViewEmums
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.entities.base.PaginationModel

// remove statusBar
fun Activity.hideStatusBar() {
    // The layout flags let content extend under the status bar while keeping insets stable; below
    // API 21 the function changes nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.apply {
            // Drawing system bar backgrounds is needed for statusBarColor to take effect, and a
            // transparent color lets the content show through.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }

    }

}

/**
 * Only an AppCompatActivity gets a toolbar; for any other activity the call does nothing. The
 * layout must hold a Toolbar with id viewToolBar.
 */
fun Activity.setToolbar(title: String = "") {

    val toolbar = findViewById<Toolbar>(R.id.viewToolBar)

    if (this is AppCompatActivity) {
        this.setSupportActionBar(toolbar)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        // The built-in title is set to a blank space so that only the custom tvToolBarTitle text
        // shows.
        supportActionBar?.title = " "

        // The navigation icon acts like the back button rather than navigating to a parent screen.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvToolBarTitle)?.text = title
    }
}

fun Activity.changeToolbarTitle(title: String = "") {
    // Only the custom title view changes; if the layout has no such view, the call is skipped.
    findViewById<TextView>(R.id.tvToolBarTitle)?.text = title
}

/**
 * T is reified so its class can be named in the Intent; the result comes back in onActivityResult
 * with the given request code.
 */
inline fun <reified T : Activity> Activity.sStartActivityForResult(code: Int = 265, vararg params: Pair<String, Any>) {
    val intent = Intent(this, T::class.java)
    // only String, Int and Parcelable values are passed as extras
    for (param in params) {
        when (param.second) {
            is String -> intent.putExtra(param.first, param.second as String)
            is Int -> intent.putExtra(param.first, param.second as Int)
            is Parcelable -> intent.putExtra(param.first, param.second as Parcelable)
        }
    }
    startActivityForResult(intent, code)
}

/**
 * Shows exactly one of the container, loading and status views for the given state; each of the
 * three is optional, and a missing one is skipped.
 */
fun View.controlViews(status: ViewEmums = ViewEmums.VIEW_LOADING) {
    val viewContainer: View? = findViewById(R.id.viewContainer)
    val viewLoading: View? = findViewById(R.id.viewLoading)
    val viewStatus: View? = findViewById(R.id.viewStatus)

    when (status) {
        ViewEmums.VIEW_LOADING -> {
            viewContainer?.isVisible = false
            viewLoading?.isVisible = true
            viewStatus?.isVisible = false

        }
        ViewEmums.VIEW_SHOWING -> {
            viewContainer?.isVisible = true
            viewLoading?.isVisible = false
            viewStatus?.isVisible = false
        }
        else -> {
            viewContainer?.isVisible = false
            viewLoading?.isVisible = false
            viewStatus?.isVisible = true
            val ivStatusImage = findViewById<ImageView>(R.id.ivStatusImage)
            val tvStatusText = findViewById<TextView>(R.id.tvStatusText)
            val tvStatusMainText = findViewById<TextView>(R.id.tvStatusMainText)
            val btnRetry = findViewById<Button>(R.id.btnTryAgain)
            // The retry button is hidden first, so it stays visible only in the offline state,
            // which shows it again.
            btnRetry.gone()

            // Any status other than error, empty or offline shows the status view with whatever
            // image and text it already holds.
            when (status) {
                ViewEmums.VIEW_ERROR -> {
                    ivStatusImage.setImageResource(R.drawable.ic_status_error)
                    tvStatusText.text = context.getString(R.string.there_error)
                    tvStatusMainText.text = context.getString(R.string.some_thing_wrong)
                }
                ViewEmums.VIEW_EMPTY -> {
                    ivStatusImage.setImageResource(R.drawable.ic_status_empty)
                    tvStatusText.text = context.getString(R.string.there_no_data_info)
                    tvStatusMainText.text = context.getString(R.string.there_no_data)
                }
                ViewEmums.VIEW_OFFLINE -> {
                    btnRetry.visible()
                    ivStatusImage.setImageResource(R.drawable.ic_status_nointernet)
                    tvStatusText.text = context.getString(R.string.offline)
                    tvStatusMainText.text = context.getString(R.string.offlineMain)
                }
                else -> {
                }

            }

        }
    }


}

/**
 * Turns a Results outcome into a view state and passes it to views, which by default updates this
 * activity's decor view.
 */
fun <T> Activity.controlViewsResponse(result: Results<T?>, views: (ViewEmums) -> Unit = { controlViews(it) }) {
    when (result) {
        is Results.Success -> {

            // A successful but null value never calls views, so the current state, such as
            // loading, stays in place.
            result.value?.let {
                when (it) {
                    is PaginationModel<*> -> {
                        // A page counts as empty when its data list is empty; for example, zero
                        // items gives VIEW_EMPTY and three gives VIEW_SHOWING.
                        when {
                            it.data.isEmpty() -> {
                                views(ViewEmums.VIEW_EMPTY)
                            }
                            else -> {
                                views(ViewEmums.VIEW_SHOWING)
                            }
                        }
                    }
                    is List<*> -> {
                        when {
                            it.isEmpty() -> {
                                views(ViewEmums.VIEW_EMPTY)
                            }
                            else -> {
                                views(ViewEmums.VIEW_SHOWING)
                            }
                        }
                    }
                    else -> {
                        views(ViewEmums.VIEW_SHOWING)
                    }
                }
            }
        }
        is Results.Error -> {
            when(result.reason){

                Results.FailureReason.USER_SIDE -> {
                    views(ViewEmums.VIEW_ERROR)
                }
                Results.FailureReason.SERVER_SIDE -> {
                    views(ViewEmums.VIEW_ERROR)

                }
                Results.FailureReason.OFFLINE -> {
                    views(ViewEmums.VIEW_OFFLINE)
                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    views(ViewEmums.VIEW_ERROR)
                }
                Results.FailureReason.UNAUTHORIZED -> {
                    // An unauthorized error ends the session: after logout, the flags clear the
                    // whole task, so the splash screen starts fresh and Back cannot return here.
                    views(ViewEmums.VIEW_ERROR)
                    AuthorizationUseCases().logOut()
                    val intent = Intent(this, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        }
    }

}

/**
 * Reports an outcome as a toast instead of changing views: success and user-side errors show the
 * result's own message, and other failures show fixed strings.
 */
fun <T> Activity.controlLoadingResponse(result: Results<T?>) {
    when (result) {
        is Results.Success -> {
            toasting(result.message)
        }
        is Results.Error -> {
            when(result.reason){

                Results.FailureReason.USER_SIDE -> {
                    toasting(result.message)
                }
                Results.FailureReason.SERVER_SIDE -> {
                    toasting(R.string.there_error)

                }
                Results.FailureReason.OFFLINE -> {
                    toasting(R.string.offline)
                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    toasting(R.string.there_error)
                }
                Results.FailureReason.UNAUTHORIZED -> {
                    toasting(R.string.unAuthorize)
                    AuthorizationUseCases().logOut()
                    val intent = Intent(this, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)

                }
            }
        }
    }

}

/**
 * Searches the whole window, so the first views in the hierarchy with these ids are the ones used.
 */
fun Activity.controlViews(status: ViewEmums = ViewEmums.VIEW_LOADING) = window.decorView.controlViews(status)

/**
 * A fragment's state views are looked up in its own view, not in its activity's.
 */
fun Fragment.controlViews(status: ViewEmums = ViewEmums.VIEW_LOADING) = requireView().controlViews(status)

/**
 * Toasts, logout and navigation go through the activity, while state views are looked up in the
 * fragment's view; requireView throws if the fragment has no view yet.
 */
fun <T> Fragment.controlViewsResponse(result: Results<T?>) =
    requireActivity().controlViewsResponse(result) { requireView().controlViews(it) }

fun <T> Fragment.controlLoadingResponse(result: Results<T?>) = requireActivity().controlLoadingResponse(result)
