/*
 * Serves as the base class for the app's activities. Before any resources are read, it wraps the
 * base context in a configuration that carries the stored language, setting both the locale and
 * the layout direction. In onCreate it inflates the subclass's layout, and it offers an IO scope,
 * a main-thread scope and an optional progress dialog that the user cannot cancel. The dialog
 * exists only after attachContextToLoadingDialog, so until then showing and dismissing it do
 * nothing. onDestroy dismisses the dialog and cancels both scopes, which stops any work launched
 * in them.
 */
package com.fenleren.compass.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenleren.domain.gateways.preferencesGateways.PrefMangerImplementerKt;

import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Sets layoutResource() as the content, in the language the user chose.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final CoroutineScope scopeIO = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    private final CoroutineScope scopeMain = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    private Dialog loadingDialog;

    public abstract int layoutResource();

    public CoroutineScope getScopeIO() {
        return scopeIO;
    }

    public CoroutineScope getScopeMain() {
        return scopeMain;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(inLanguage(newBase));
    }

    /**
     * Locale.setDefault also changes the process-wide default, so later Locale.getDefault() calls,
     * such as those in date formatting, follow the chosen language. The configuration is a copy,
     * which leaves the incoming context's configuration untouched.
     */
    static Context inLanguage(Context context) {
        Locale locale = new Locale(PrefMangerImplementerKt.getPreferencesGateway().getSystemLanguage());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResource());
    }

    public void attachContextToLoadingDialog(Activity activity) {
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.setCancelable(false);
    }

    public void showLoadingDialog() {
        // Showing is skipped while the activity is finishing, because its window may already be
        // going away.
        if (loadingDialog != null && !isFinishing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        CoroutineScopeKt.cancel(scopeIO, null);
        CoroutineScopeKt.cancel(scopeMain, null);
        super.onDestroy();
    }
}
