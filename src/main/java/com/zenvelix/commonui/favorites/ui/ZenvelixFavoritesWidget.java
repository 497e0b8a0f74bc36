/*
 * Shows a popup, anchored to a given view, that lists the user's favorites folders and offers a
 * new-folder dialog for saving one item. popupFavoritesWindow stores the anchor and context, asks
 * for login when needed and requests the folder list. The list callback refills the shared
 * favoritesList, logs an event and builds the popup around that list. Choosing new folder closes
 * the popup and opens the name dialog, whose confirm button checks the name and sends an add
 * request with this widget as callback. onCollectSuccess then hides the keyboard and closes the
 * dialog.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.favorites.adapter.FavoritesItemsListAdapter;
import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNet;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNetUtil;
import com.zenvelix.commonui.utils.SystemUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class ZenvelixFavoritesWidget implements ZenvelixAddItemToFavoritesNetUtil.CollectSuccessCallBack,
        ZenvelixFavoritesNetUtil.GetFavoritesSuccessCallBack, FavoritesItemsListAdapter.OnListItemClickListener {
    /**
     * The item this widget adds, read by its folder list and requests.
     */
    public String mPreViewImgUrl, mBizKey;
    /**
     * Sent with the add request and copied into the tracking params as favType and bizType.
     */
    public int mFavType, mBizTYpe;
    /**
     * Middle segment of every tracking id, built as "181." + mSpmB + a suffix.
     */
    public String mSpmB;
    private RecyclerView favoritesRecycler;
    private LinearLayout newFolderContainer;
    private IconFontTextView cancelIcon;
    private TextView tipText;
    private EditText nameEditText;
    private View anchorView;
    private Context context;
    /**
     * The same list object is handed to the adapter, so refilling it in place is how new folder
     * data reaches the popup.
     */
    private List<ZenvelixFavoritesNetModel.ResultBean> favoritesList = new ArrayList<>();
    private FavoritesItemsListAdapter favoritesAdapter;
    /**
     * Replaced by a new popup on every showPopupWindow call, so each dismiss acts on the latest
     * one.
     */
    private AnchorPopupWindow popupWindow;
    private AlertDialog inputDialog;

    /**
     * 构造器
     *
     * @param favType:收藏类型
     * @param bizType:业务类型
     */

    public ZenvelixFavoritesWidget(int favType, int bizType, String bizKey, String previewImgUrl, String spmB) {
        mFavType = favType;
        mBizTYpe = bizType;
        mBizKey = bizKey;
        mPreViewImgUrl = previewImgUrl;
        mSpmB = spmB;
    }

    private void showPopupWindow(Context context) {
        popupWindow = AnchorPopupWindow.Builder.build(context, createPopupView(context))
                .setSize(Utils.dip2px(context, 171), LinearLayout.LayoutParams.WRAP_CONTENT)
                .createPopupWindow();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // getHeight() / 2 is integer division. For example, an anchor top of 1500 px with a height
        // of 101 gives 1550. On a 2000 px screen the threshold is 1000, so the first branch runs.
        float top = location[1] + anchorView.getHeight() / 2;
        // 锚点在屏幕下半部分时向上弹出，否则向下弹出
        if (top > SystemUtils.getScreenHeight(context) / 2) {
            popupWindow.showAtAnchorView(anchorView, 1, 0, 0, -24, false);
        } else {
            popupWindow.showAtAnchorView(anchorView, 2, 0, 0, 24, false);
        }
    }

    private View createPopupView(Context context) {
        View popupContentView = LayoutInflater.from(context).inflate(R.layout.commonui_favorites_popup_window_layout, null, false);
        favoritesRecycler = popupContentView.findViewById(R.id.rv_favorites_list);
        newFolderContainer = popupContentView.findViewById(R.id.ll_new_folder_container);
        cancelIcon = popupContentView.findViewById(R.id.iftv_cancel);
        tipText = popupContentView.findViewById(R.id.tv_tip);

        // The layout manager uses the context field set by popupFavoritesWindow, not the method
        // parameter.
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this.context);
        favoritesRecycler.setLayoutManager(linearLayoutManager);
        favoritesAdapter = new FavoritesItemsListAdapter(context, this);
        favoritesAdapter.setItemClickListener(this);
        favoritesRecycler.setAdapter(favoritesAdapter);
        favoritesAdapter.setData(favoritesList);
        // The tip text and recycler visibility follow the list size at build time. With zero
        // folders the recycler is taken out of layout, leaving the new-folder row and the close
        // icon.
        if (favoritesList.size() > 0) {
            tipText.setText("请选择收藏夹");
        } else {
            tipText.setText("去添加到收藏夹吧");
            favoritesRecycler.setVisibility(View.GONE);
        }

        newFolderContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The click is logged with the tracking params before the dialog opens and the
                // popup closes.
                UniApi.getUserTracker().uploadClickProps(v, "new_folder", getUTParams(), "181." + mSpmB + ".new_folder.d0");
                showInputDialog();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        cancelIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupContentView;
    }

    private void showInputDialog() {
        // A new dialog wrapper is made on each open, and nameEditText and inputDialog are
        // overwritten, so the keyboard and dismiss helpers act on the latest dialog.
        IOSStyleInputDialogWrapper inputDialogWrapper = new IOSStyleInputDialogWrapper(context);
        nameEditText = inputDialogWrapper.getEditText();
        inputDialogWrapper.setOnCancelClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showOrHideInputDialog(false);
            }
        });
        inputDialogWrapper.setOnSureClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (nameEditText != null) {
                    // The name is trimmed first. An empty name is rejected, and so is one longer
                    // than 10 String.length units, so exactly 10 passes. On rejection the dialog
                    // stays open.
                    String favName = nameEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(favName)) {
                        UIHelper.toast(context, "收藏夹名称不能为空", Toast.LENGTH_SHORT);
                    } else if (favName.length() > 10) {
                        UIHelper.toast(context, "名称不能多于10个字", Toast.LENGTH_SHORT);
                    } else {
                        // This widget is passed as both callback arguments. A successful add comes
                        // back through onCollectSuccess, which closes this dialog.
                        ZenvelixAddItemToFavoritesNetUtil addItemToFavoritesNetUtil = new ZenvelixAddItemToFavoritesNetUtil(context, ZenvelixFavoritesWidget.this, ZenvelixFavoritesWidget.this);
                        addItemToFavoritesNetUtil.addItemToFavoritesByNet(mFavType, mBizTYpe, mBizKey, mPreViewImgUrl, favName);
                    }
                }
            }
        });
        // show() attaches the two listeners above, so they have to be registered before this call.
        inputDialog = inputDialogWrapper.show();
        showOrHideInputDialog(true);
    }

    private void showOrHideInputDialog(boolean isShow) {
        // The no-argument Handler needs a looper on the calling thread, and the delayed runnables
        // run on that thread.
        Handler handler = new Handler();
        if (isShow) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The keyboard is requested 200 ms after the dialog is shown.
                    UIUtils.showInputMethod(context, nameEditText);
                }
            }, 200);

        } else {
            // The keyboard is hidden at once and the dialog is dismissed 200 ms later. inputDialog
            // is null only if no dialog has been opened yet.
            UIUtils.hideInputMethod(context, nameEditText);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    /**
     * bizKey may be null, which HashMap accepts.
     */
    public Map<String, String> getUTParams() {
        Map<String, String> utParams = new HashMap<>(5);
        utParams.put("favType", String.valueOf(mFavType));
        utParams.put("bizType", String.valueOf(mBizTYpe));
        utParams.put("bizKey", mBizKey);
        return utParams;
    }

    @Override
    public void onCollectSuccess() {
        showOrHideInputDialog(false);
    }

    @Override
    public void onGetFavoritesListSuccess(BaseOutDo data) {
        if (data instanceof ZenvelixFavoritesNet.ZenvelixFavoritesResponse) {
            ZenvelixFavoritesNetModel favoritesNetModel = ((ZenvelixFavoritesNet.ZenvelixFavoritesResponse) data).getData();
            // When the response is not the expected type or carries no result, the previous list
            // is kept and the popup still opens.
            if (favoritesNetModel.getResult() != null) {
                favoritesList.clear();
                favoritesList.addAll(favoritesNetModel.getResult());
            }
        }
        UniApi.getUserTracker().trackCommitEvent("181." + mSpmB + ".favorites_launch_times.d0", null, getUTParams());
        showPopupWindow(context);
    }

    @Override
    public void onItemClick() {
        // A folder click closes the popup, and nothing else in this class reacts to it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void popupFavoritesWindow(@NonNull View anchorView, @NonNull Context context) {
        // @NonNull is not enforced at run time, so nulls still return early with nothing shown.
        if (anchorView == null || context == null) {
            return;
        }
        this.anchorView = anchorView;
        this.context = context;
        Login login = UniApi.getLogin();
        // The list request below is made right after login(true) returns, and nothing here waits
        // on a login result.
        if (!login.hasLogin()) {
            login.login(true);
        }
        ZenvelixFavoritesNetUtil zenvelixFavoritesNetUtil = new ZenvelixFavoritesNetUtil(this);
        zenvelixFavoritesNetUtil.getTheFavoritesList();
    }

}
