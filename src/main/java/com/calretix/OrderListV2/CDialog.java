/*
 * Static helpers for two progress spinners, one general and one for ads, each kept in a static
 * field so any screen can hide what another showed. A show call builds the Dialog only when its
 * field is null and reuses it otherwise. The hide methods dismiss and null the field, so the next
 * show builds a fresh dialog for the new context.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class CDialog {

    public static Dialog m_loadingDialog;
    private static Dialog m_loadingDialogAd;
    public static void showLoading(Context context) {
        try {
            // The context must be an Activity. Any other context throws ClassCastException, which
            // is caught and logged, and then no spinner appears.
            if( !((Activity) context).isFinishing() ) {

                if (m_loadingDialog == null) {
                    m_loadingDialog = new Dialog(context, R.style.TransDialog);

                    ProgressBar pb = new ProgressBar(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_loadingDialog.addContentView(pb, params);
                    // Not cancelable, so only hideLoading or dismissProgressDialog remove it.
                    m_loadingDialog.setCancelable(false);
                }
                m_loadingDialog.show();
            }
        } catch (RuntimeException e) {
            Log.d("RuntimeException : ", e.toString());
        }
    }

    /**
     * Unlike showLoading, this skips the isFinishing check, accepts any Context, and builds a
     * cancelable dialog whose window lets touches outside it reach the windows behind. It shares
     * m_loadingDialog, so if showLoading already built it, the existing dialog is shown unchanged.
     */
    public static void showLoading2(Context context) {
        try {
            if (m_loadingDialog == null) {
                m_loadingDialog = new Dialog(context, R.style.TransDialog);
                ProgressBar pb = new ProgressBar(context);
                m_loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                m_loadingDialog.addContentView(pb, params);
                m_loadingDialog.setCancelable(true);
            }
            m_loadingDialog.show();
        } catch (RuntimeException e) {
            Log.d("showLoading2 RuntimeException : ", e.toString());
        }
    }

    public static void hideLoading() {
        try {
            if (m_loadingDialog != null) {
                m_loadingDialog.dismiss();
                m_loadingDialog = null;
            }
        } catch (Exception e) {
            Log.d("hideLoading", "hideLoading error ============> ");
        }
    }

    //AD Loading
    public static void showLoadingAd(Context context) {
        try {
            if( !((Activity) context).isFinishing() ) {

                if (m_loadingDialogAd == null) {
                    m_loadingDialogAd = new Dialog(context, R.style.TransDialog);

                    ProgressBar pb = new ProgressBar(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_loadingDialogAd.addContentView(pb, params);
                    // Unlike the general spinner, the ad spinner can be cancelled with the back
                    // key.
                    m_loadingDialogAd.setCancelable(true);
                }
                m_loadingDialogAd.show();
            }
        } catch (RuntimeException e) {
            Log.d("RuntimeException : ", e.toString());
        }
    }

    public static void hideLoadingAd() {
        try {
            if (m_loadingDialogAd != null) {

                m_loadingDialogAd.dismiss();
                m_loadingDialogAd = null;
            }
        } catch (Exception e) {
            Log.d("hideLoadingAd", "hideLoading error ============> ");
        }
    }


    /**
     * Dismisses whichever spinner is showing and drops the references, as the hide methods do, so
     * a later show call builds a fresh dialog for its own screen.
     */
    public static void dismissProgressDialog() {
        //dialog loading
        if (m_loadingDialog != null && m_loadingDialog.isShowing()) { m_loadingDialog.dismiss(); }
        if (m_loadingDialogAd != null && m_loadingDialogAd.isShowing()) { m_loadingDialogAd.dismiss(); }
        m_loadingDialog = null; m_loadingDialogAd = null;
    }

}
