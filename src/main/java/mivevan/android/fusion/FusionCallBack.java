/*
 * Hooks a caller overrides to hear when a message starts, progresses, fails, finishes or is
 * cancelled; every hook does nothing by default.
 */
package mivevan.android.fusion;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 回调给上层业务：消息执行各个阶段的处理回调
 * 
 */
public abstract class FusionCallBack {
	/**
	 * A weak reference, so the callback does not keep a Fragment alive; getFragment returns null
	 * once it is collected or when none was given.
	 */
	protected WeakReference<Fragment> mFusionFrg;

	public FusionCallBack() {
	}

	public Fragment getFragment(){
		WeakReference<Fragment> frg = mFusionFrg;
		return frg != null ? frg.get() : null;
	}
	

	public FusionCallBack(Fragment frg) {
		mFusionFrg = new WeakReference<Fragment>(frg);
	}

	// Fusion消息开始执行
	public void onStart() {
	}

	// Fusion消息执行进度更新
	public void onProgress(FusionMessage msg) {
	}

	// Fusion消息执行失败
	public void onFailed(FusionMessage msg) {
	}

	// Fusion消息执行结束
	public void onFinish(FusionMessage msg) {
	}

	public void onCancel() {
		//默认为空
	}
}
