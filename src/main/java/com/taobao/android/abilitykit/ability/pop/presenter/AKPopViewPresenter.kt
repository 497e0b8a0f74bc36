/*
 * Hosts the pop inside the Activity's own content as a full-size overlay view and turns the back
 * key into an animated dismissal. doDismiss detaches that view, stops the key hook and reports
 * through doOnDismiss.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKPopParams
import com.taobao.android.abilitykit.utils.KeyHooker

class AKPopViewPresenter<PARAMS : AKPopParams, CONTEXT : AKUIAbilityRuntimeContext> : AKBasePopPresenter<PARAMS, CONTEXT>()
{
    var mContainerView: View? = null
    var mHooker:KeyHooker? = null
    /**
     * Once set, doShow does nothing, so a dismissed presenter cannot attach its view again.
     */
    var mDismissed = false

    override fun doDismiss() {
        mContainerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        mHooker?.stop()

        mDismissed = true

        doOnDismiss()
    }

    override fun doShow(
        params: PARAMS,
        container: View,
        viewRoot: View?,
        viewAttachTo: View?,
        listener: IAKPopPresenter.IAkPopDismissListener
    ) {
        if (mDismissed) {
            return
        }

        (mContext as? Activity)?.apply {
            mContainerView = container
            addContentView(container, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))

            mHooker = KeyHooker(window, object : KeyHooker.IKeyListener {
                override fun dispatchKeyEvent(e: KeyEvent): Boolean {
                    return when {
                        // Back is consumed on both down and up so the Activity does not also
                        // handle it; only the up event dismisses, giving one dismissal per press.
                        e.keyCode == KeyEvent.KEYCODE_BACK -> {
                            if (e.action == KeyEvent.ACTION_UP) {
                                this@AKPopViewPresenter.dismiss(null, true)
                            }
                            true
                        }
                        else -> false
                    }
                }
            }).apply {
                startListening()
            }
        }
    }
}
