/*
 * Serves as the base class for the app's fragments. It inflates layoutRes() and ties an IO scope
 * and a main-thread scope to the fragment's view rather than to the fragment itself. Both scopes
 * are null until onCreateView runs, and they are created anew each time the view is recreated.
 * onDestroyView dismisses the optional progress dialog and cancels both scopes. The dialog exists
 * only after attachContextToLoadingDialog, and until then showing and dismissing it do nothing.
 */
package com.fenleren.compass.core.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Inflates layoutRes() as the fragment's view; the scopes end with that view.
 */
public abstract class BaseFragment extends Fragment {

    private CoroutineScope scopeIO;
    private CoroutineScope scopeMain;
    private Dialog loadingDialog;

    public abstract int layoutRes();

    public CoroutineScope getScopeIO() {
        return scopeIO;
    }

    public CoroutineScope getScopeMain() {
        return scopeMain;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scopeIO = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        scopeMain = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutRes(), container, false);
    }

    public void attachContextToLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(new ProgressBar(context));
        loadingDialog.setCancelable(false);
    }

    public void showLoadingDialog() {
        if (loadingDialog != null) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        CoroutineScopeKt.cancel(scopeIO, null);
        CoroutineScopeKt.cancel(scopeMain, null);
        super.onDestroyView();
    }
}
