/*
 * Tracks which pops are on screen and drives their show and dismiss lifecycle, while subclasses do
 * the actual hosting through doShow and doDismiss. Open pops are held in a stack-backed
 * PopManager. There is one manager per Activity, stored as a tag on its decor view, and one shared
 * manager when no Activity is available. show replaces any pop with the same id, registers this
 * presenter, builds the container view around the render and hands it to doShow. Dismissal either
 * runs the container's animation, which ends in doDismiss, or calls doDismiss directly; subclasses
 * then call doOnDismiss, which unregisters the presenter and notifies the listener.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.zenvelix.rseller2.R
import com.taobao.android.abilitykit.AKAbilityRuntimeContext
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKPopParams
import com.taobao.android.abilitykit.ability.pop.render.AKPopContainer
import com.taobao.android.abilitykit.ability.pop.render.IAKPopContainer
import com.taobao.android.abilitykit.ability.pop.render.IAKPopRender
import java.util.Stack

abstract class AKBasePopPresenter<PARAMS : AKPopParams, CONTEXT : AKUIAbilityRuntimeContext> :
    IAKPopPresenter<PARAMS, CONTEXT>, IAKPopContainer.Callback {

    companion object {
        internal class PopManager {
            /**
             * Stack iterates bottom to top, so lookups by id see the oldest pop first, while peek
             * and pop act on the newest.
             */
            private var popStack: Stack<AKBasePopPresenter<*, *>> = Stack()

            internal fun add(p: AKBasePopPresenter<*, *>) {
                popStack.add(p)
            }

            internal fun get(popId: String?): AKBasePopPresenter<*, *>? {
                if (popId == null) {
                    // without an id the most recently added pop is meant
                    return if (popStack.isEmpty()) null else popStack.peek()
                } else {
                    // Returns the earliest-added presenter whose id matches; a presenter whose id
                    // was cleared by doOnDismiss never matches.
                    popStack.forEach {
                        if (it.mPopId == popId) {
                            return it
                        }
                    }
                    return null
                }
            }

            internal fun removePresenter(p: AKBasePopPresenter<*, *>) {
                popStack.remove(p)
            }

            internal fun remove(popId: String?): AKBasePopPresenter<*, *>? {
                if (popId == null) {
                    // With no id the newest pop is taken off, whatever id it has: with A("x") then
                    // B("y") stacked, remove(null) returns B and leaves A.
                    return if (popStack.isEmpty()) null else popStack.pop()
                } else {
                    return get(popId)?.apply {
                        popStack.remove(this)
                    }
                }
            }
        }

        private var gPopMgr = PopManager()

        // One manager per activity, kept as a tag on its decor view; otherwise the global one
        private fun getPopMgr(ctx: Context?): PopManager {
            val activity = ctx as? Activity

            return activity?.window?.decorView?.let {
                var tag = it.getTag(R.id.pop_mgr) as? PopManager
                if (tag == null) {
                    tag = PopManager()
                    it.setTag(R.id.pop_mgr, tag)
                }
                tag
            } ?: gPopMgr
        }


        @JvmStatic
        fun dismissById(
            akContext: AKAbilityRuntimeContext,
            pPopId: String?, data: JSONObject?
        ): Boolean {
            // Looks only in the manager of the context's Activity, so a pop shown on another
            // Activity is not found.
            val popPresenter = getPopMgr(akContext.context).get(pPopId)
            if (popPresenter != null) {
                popPresenter.dismiss(data, true)
                // Returns true once dismissal has started; with animation the pop stays registered
                // until doDismiss reaches doOnDismiss.
                return true
            } else {
                return false
            }
        }


        @JvmStatic
        fun getPopPresenter(ctx: Context?, popId: String?): AKBasePopPresenter<*, *>? {
            return getPopMgr(ctx).get(popId)
        }
    }

    private var mAkContext: CONTEXT? = null

    private var mPopId: String? = null
    private var mShowing = false
    private var mListener: IAKPopPresenter.IAkPopDismissListener? = null
    private var mResultData: JSONObject? = null

    private var mRender: IAKPopRender<PARAMS, CONTEXT>? = null

    private var mContainer: IAKPopContainer<PARAMS, CONTEXT>? = null

    protected var mContext: Context? = null

    fun setRender(render: IAKPopRender<PARAMS, CONTEXT>) {
        mRender = render
    }

    fun setContainer(container: IAKPopContainer<PARAMS, CONTEXT>?) {
        mContainer = container
    }


    override fun changeSize(widthRate: Float, heightRate: Float) {
        mContainer?.changeSize(widthRate, heightRate)
    }


    override fun dismiss(data: JSONObject?, withAnimation: Boolean) {
        // Kept so doOnDismiss can hand it to the listener after the animation or removal finishes.
        mResultData = data
        if (withAnimation) {
            // The container animates, then calls back onDismissAnimationEnd, which reaches
            // doDismiss.
            mContainer!!.doDismissAnimation()
        } else {
            doDismiss()
        }
    }

    abstract fun doDismiss()

    protected fun doOnDismiss() {
        // Runs only while shown. Clearing the flag turns repeat calls into no-ops, so the
        // listener is notified once per show.
        if (mShowing) {
            mShowing = false
            // Uses the same context as show, so the presenter leaves the same manager it joined.
            getPopMgr(mAkContext?.context).removePresenter(this)
            mListener?.onDismiss(mResultData)
            mPopId = null
        }
    }

    override fun onDismissAnimationEnd() {
        doDismiss()
    }

    override fun setOnDismissListener(listener: IAKPopPresenter.IAkPopDismissListener?) {
        mListener = listener
    }

    override fun show(akContext: CONTEXT, params: PARAMS, viewAttachTo: View?, bottomMargin:Int) {
        mPopId = params.popId
        mAkContext = akContext

        // Without a context only the id and runtime context are stored; nothing is registered or
        // shown.
        akContext.context?.let {
            this.mContext = it

            val popMgr = getPopMgr(it)

            // Any pop already registered under this id is dismissed at once, without animation or
            // result, so one id maps to one pop; a null id replaces the newest pop.
            val pre = popMgr.remove(params.popId)
            pre?.dismiss(null, false)

            popMgr.add(this)
            // Set before doShow so that a dismissal arriving through doShow's listener passes the
            // check in doOnDismiss.
            mShowing = true

            // A default container is created when setContainer was not called; setRender must have
            // been called first, since mRender is required here.
            if (mContainer == null) {
                mContainer = AKPopContainer(mContext!!)
            }

            val lContainer = mContainer!!.onCreateView(akContext, params, viewAttachTo, object : IAKPopContainer.Callback {
                override fun onDismissAnimationEnd() {
                    this@AKBasePopPresenter.doDismiss()
                }
            }, mRender!!)

            doShow(params, lContainer, akContext.view, viewAttachTo, object : IAKPopPresenter.IAkPopDismissListener {
                override fun onDismiss(data: JSONObject?) {
                    this@AKBasePopPresenter.doOnDismiss()
                }
            })
        }

    }


    abstract fun doShow(params: PARAMS, container: View, viewRoot: View?, viewAttachTo: View?, listener: IAKPopPresenter.IAkPopDismissListener)
}
