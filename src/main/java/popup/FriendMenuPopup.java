/*
 * Shows a drop-down menu under an anchor view with three actions: starting a group chat, adding a
 * friend and scanning a QR code. The PopupWindow is built on the first showPopup call and reused
 * afterwards. The chat and friend actions dismiss the menu, then drive the shared WebView.
 * Depending on TheApp.PF.isVue(), they either pass a route to FaceUtils.jumpToPath or load a URL
 * built by UrlConfig. The scan action opens QRCodeScanActivity at once when the camera permission
 * is held, and otherwise asks the user first.
 */
package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.activity.BasePermissionWebViewActivity;
import com.cydavio.wit.activity.QRCodeScanActivity;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import permission.PermissionChecker;
import callback.DialogCallback;
import config.UrlConfig;
import dialog.DialogUtils;
import log.Logger;
import utils.ActivityNavigator;

public class FriendMenuPopup {

    /**
     * Null until the first showPopup builds it; openAddFriend dismisses it without a null check,
     * which holds because it is only reached from a click handler created after this field is set.
     */
    private PopupWindow popupWindow;
    private Activity activity;

    private WebView webView;

    public FriendMenuPopup(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showPopup(View v) {
        // The null check runs inflation and listener wiring once per instance; later calls only
        // reapply the window settings and show it again.
        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
            View contentView = mLayoutInflater.inflate(R.layout.pop_home_select, null);
            View popup_view = contentView.findViewById(R.id.pop_home_select_view);
            // Full width, content height and focusable, so the window takes input while open.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            View tvChatGroup = contentView.findViewById(R.id.tv_chat_group);
            tvChatGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the WebView navigates.
                    popupWindow.dismiss();
                    Logger.d("vue的值:" + TheApp.PF.isVue());
                    // isVue chooses between a route given to FaceUtils.jumpToPath and a JSP page
                    // loaded by URL; openAddFriend uses the same switch.
                    if (TheApp.PF.isVue()) {
                        FaceUtils.jumpToPath(activity, webView, "/five/app/wit/appmessages/InitiateGroupChat");
                    } else {
                        webView.loadUrl(UrlConfig.buildUrl("/appmessages/invitegrouppersonal.jsp"));
                    }

                }
            });

            View tvAddFriend = contentView.findViewById(R.id.tv_add_friend);
            tvAddFriend.setOnClickListener(v2 -> openAddFriend(v2));
            //扫一扫
            View imgScan = contentView.findViewById(R.id.img_scan);
            imgScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission is checked on each tap, so once it is granted later taps open
                    // the scanner directly without the dialog.
                    if (PermissionChecker.checkPermissions(v.getContext(), BasePermissionWebViewActivity.ONLY_CAMERA_PERMISSIONS, true)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBarcodeStyle", false);
                        ActivityNavigator.startActivity(activity, QRCodeScanActivity.class, false, bundle);
                    } else {
                        // A positive answer requests the camera permission; the scanner opens,
                        // with the same Bundle as the direct path, only once it is granted.
                        DialogUtils.showConfirmDialog(v.getContext(), "示例应用需要你授权:相机权限，以用于扫一扫功能", new DialogCallback() {
                            @Override
                            public void onResult(boolean isPositiveActivated) {
                                super.onResult(isPositiveActivated);
                                if (isPositiveActivated) {
                                    // The cast requires the constructor's Activity to be a
                                    // FragmentActivity; any other Activity throws
                                    // ClassCastException when the user confirms.
                                    new RxPermissions((FragmentActivity) activity)
                                            .request(BasePermissionWebViewActivity.ONLY_CAMERA_PERMISSIONS)
                                            .subscribe(granted -> {
                                                // A denial is ignored silently, and the menu stays
                                                // open on this path.
                                                if (granted) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("isBarcodeStyle", false);
                                                    ActivityNavigator.startActivity(activity, QRCodeScanActivity.class, false, bundle);
                                                }
                                            });
                                }
                            }
                        });
                    }

                }
            });


            // Taps on this inner view close the menu; the isShowing check keeps a repeated tap
            // from dismissing twice.
            popup_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("点击了view");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // These settings are reapplied on every show. The transparent background is set together
        // with outside-touch dismissal, as older PopupWindow versions need a background for that.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shown just below the anchor v.
        popupWindow.showAsDropDown(v);
    }


    /**
     * Called from the add-friend item's lambda; mirrors the group-chat handler with different
     * destinations.
     */
    private void openAddFriend(View v) {
        popupWindow.dismiss();
        Logger.d("vue的值:" + TheApp.PF.isVue());
        if (TheApp.PF.isVue()) {
            //添加好友
            FaceUtils.jumpToPath(activity, webView, "/five/app/wit/appmessages/NewFriend");
        } else {
            //打开添加朋友页面。
            webView.loadUrl(UrlConfig.buildUrl("/appmessages/friend/addnewfriend.jsp"));
        }
    }


}
