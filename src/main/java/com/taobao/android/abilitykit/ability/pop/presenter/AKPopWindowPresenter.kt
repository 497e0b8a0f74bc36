/*
 * Hosts the pop in a focusable, full-size PopupWindow, either dropped below an anchor view or
 * placed at the top-left of the Activity window. The window's own dismiss listener calls
 * doOnDismiss, so closing by outside touch or the back key reports the same way doDismiss does.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKPopParams

class AKPopWindowPresenter<PARAMS : AKPopParams, CONTEXT : AKUIAbilityRuntimeContext> : AKBasePopPresenter<PARAMS, CONTEXT>()
{
    private var mPopupWindow: PopupWindow? = null

    override fun doDismiss() {
        mPopupWindow?.let { popupWindow ->
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            } else {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        mPopupWindow?.dismiss()
                    }
                })

            }
        }
    }

    override fun doShow(
        params: PARAMS,
        container: View,
        viewRoot: View?,
        viewAttachTo: View?,
        listener: IAKPopPresenter.IAkPopDismissListener
    ) {
        val popupWindow = PopupWindow(mContext)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(null)

        // With autoKeyboard the window resizes for the soft keyboard instead of being covered by
        // it.
        if (params.popConfig.autoKeyboard) {
            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        val contentView = FrameLayout(mContext)
        contentView.addView(container, layoutParams)

        popupWindow.contentView = contentView
        popupWindow.setOnDismissListener { doOnDismiss() }

        // Without an anchor, the decor view of an Activity context is used as the parent;
        // otherwise the viewRoot passed in is used.
        var rootView = viewRoot
        try {
            if (viewAttachTo != null) {
                popupWindow.showAsDropDown(viewAttachTo)
            } else {
                val activity = mContext as? Activity
                val window = activity?.window
                rootView = window?.decorView ?: rootView
                popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0)
            }
        } catch (e: Exception) {
            // If showing throws, the pop is dismissed without animation.
            mPopupWindow = null
            dismiss(null, false)
        }
        mPopupWindow = popupWindow
    }

    companion object {
        private const val TAG = "AKPopMgr"
    }
}
