package com.taobao.trip.common.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page switch carries: the page name, its arguments, the animation, whether it opens in a
 * new activity or joins the back stack, and the request code of a page opened for a result. It
 * travels in an Intent extra "PageSwitchBean", as a Parcelable or as JSON text.
 */
public class PageSwitchBean implements Parcelable {

    private String pageName;
    private String nickName;
    private Bundle bundle;
    private TripBaseFragment.Anim anim;
    private int[] anims;
    private boolean addToBackStack = true;
    private boolean newActivity;
    private boolean fromUrl;
    private boolean needLogin;
    private int requestCode = -1;

    public PageSwitchBean() {
    }

    public PageSwitchBean(String pageName, Bundle bundle) {
        this.pageName = pageName;
        this.bundle = bundle;
    }

    public PageSwitchBean(String pageName, Bundle bundle, TripBaseFragment.Anim anim, boolean newActivity) {
        this(pageName, bundle);
        this.anim = anim;
        this.newActivity = newActivity;
    }

    public PageSwitchBean(String pageName, Bundle bundle, TripBaseFragment.Anim anim, boolean newActivity, boolean needLogin) {
        this(pageName, bundle, anim, newActivity);
        this.needLogin = needLogin;
    }

    public PageSwitchBean(String pageName, Bundle bundle, int[] anims, boolean newActivity, boolean needLogin) {
        this(pageName, bundle);
        this.anims = anims;
        this.newActivity = newActivity;
        this.needLogin = needLogin;
    }

    protected PageSwitchBean(Parcel in) {
        pageName = in.readString();
        nickName = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
        String animName = in.readString();
        anim = animName != null ? TripBaseFragment.Anim.valueOf(animName) : null;
        anims = in.createIntArray();
        addToBackStack = in.readInt() != 0;
        newActivity = in.readInt() != 0;
        fromUrl = in.readInt() != 0;
        needLogin = in.readInt() != 0;
        requestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageName);
        dest.writeString(nickName);
        dest.writeBundle(bundle);
        dest.writeString(anim != null ? anim.name() : null);
        dest.writeIntArray(anims);
        dest.writeInt(addToBackStack ? 1 : 0);
        dest.writeInt(newActivity ? 1 : 0);
        dest.writeInt(fromUrl ? 1 : 0);
        dest.writeInt(needLogin ? 1 : 0);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageSwitchBean> CREATOR = new Creator<PageSwitchBean>() {
        @Override
        public PageSwitchBean createFromParcel(Parcel in) {
            return new PageSwitchBean(in);
        }

        @Override
        public PageSwitchBean[] newArray(int size) {
            return new PageSwitchBean[size];
        }
    };

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public TripBaseFragment.Anim getAnim() {
        return anim;
    }

    public void setAnim(TripBaseFragment.Anim anim) {
        this.anim = anim;
    }

    public int[] getAnims() {
        return anims;
    }

    public void setAnims(int[] anims) {
        this.anims = anims;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }

    public boolean isNewActivity() {
        return newActivity;
    }

    public void setNewActivity(boolean newActivity) {
        this.newActivity = newActivity;
    }

    public boolean isFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(boolean fromUrl) {
        this.fromUrl = fromUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
