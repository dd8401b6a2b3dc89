/*
 * Wraps the PictureSelector library, and UCrop for cropping, so callers can open a mixed media
 * gallery, a single-image cropping picker, a preview or the camera with one shared look. Each
 * public method builds a fresh style with createSelectorStyle, then configures and launches a
 * PictureSelector chain. The cropping entry points install UCropFileEngine. That engine keeps the
 * ratio, shape, context and style, and builds UCrop.Options through buildCropOptions only when the
 * library asks it to start a crop. The gallery and cropping picker report back through the request
 * code. The camera reports through the supplied listener, and the preview passes no callback.
 */
package app.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.StyleUtils;
import com.cydavio.wit.R;
import com.cydavio.wit.libs.GlideEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择辅助类
 * 封装 PictureSelector 框架的配置和操作
 */
public class PictureSelectHelper {

    /**
     * 创建UCrop配置
     */
    private static UCrop.Options buildCropOptions(Context context, PictureSelectorStyle selectorStyle,
                                                   int aspectRatioX, int aspectRatioY, boolean circleDimmedLayer) {
        // A new Options object is built for every crop, so settings never carry over between
        // crops.
        UCrop.Options options = new UCrop.Options();

        // 基础配置
        options.setHideBottomControls(false);  // 显示底部控制栏
        // Free-style cropping is turned off, so the crop keeps the ratio set by withAspectRatio
        // below.
        options.setFreeStyleCropEnabled(false);  // 禁用自由比例
        options.setShowCropFrame(false);  // 隐藏裁剪框
        options.setShowCropGrid(false);  // 隐藏裁剪网格
        // true draws a circular dimmed overlay, for example for an avatar. false keeps it
        // rectangular.
        options.setCircleDimmedLayer(circleDimmedLayer);  // 圆形或方形
        options.withAspectRatio(aspectRatioX, aspectRatioY);  // 设置宽高比
        options.isCropDragSmoothToCenter(false);  // 禁用拖动平滑
        // GIF and WebP files are listed as skipped types, and isForbidCropGifWebp is also set for
        // them.
        options.setSkipCropMimeType(getSkipCropMimeTypes());  // 跳过GIF/WebP裁剪
        options.isForbidCropGifWebp(true);  // 禁止GIF/WebP裁剪
        options.isForbidSkipMultipleCrop(true);  // 禁止跳过多裁剪
        // Allows zooming up to 100 times the base scale.
        options.setMaxScaleMultiplier(100);  // 设置最大缩放

        // 状态栏配置
        if (selectorStyle != null && selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle selectMainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = selectMainStyle.isDarkStatusBarBlack();
            int statusBarColor = selectMainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            // The title text color sets the toolbar widget color, with white as the fallback.
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }
        } else {
            // These are the same defaults used for an invalid color above: grey bars with white
            // widgets.
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        }

        return options;
    }

    /**
     * 跳过GIF和WebP的裁剪
     */
    private static String[] getSkipCropMimeTypes() {
        // Returns a new array on each call, so the Options hold their own copy.
        return new String[]{
                PictureMimeType.ofGIF(),
                PictureMimeType.ofWEBP()
        };
    }

    /**
     * 构建图片选择器样式
     */
    private static PictureSelectorStyle createSelectorStyle(Context context) {
        // A new style is made on each call. Callers never share or mutate a common instance.
        PictureSelectorStyle pictureSelectorStyle = new PictureSelectorStyle();

        // 主样式配置
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // Selected items show their selection order as a number in the grid, but not on the
        // preview page.
        selectMainStyle.setSelectNumberStyle(true);  // 显示数字样式
        selectMainStyle.setPreviewSelectNumberStyle(false);  // 预览页不显示数字
        selectMainStyle.setPreviewDisplaySelectGallery(true);  // 预览页显示选择画廊
        selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);  // 选中背景
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);  // 预览选中背景
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        // ps_send is the complete-button text while nothing is selected. ps_send_num is used in
        // the selected state set below.
        selectMainStyle.setSelectNormalText(R.string.ps_send);
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // The 52 dp item size and the 6 dp margin below are converted to pixels for the current
        // display density.
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52));
        selectMainStyle.setPreviewSelectText(R.string.ps_select);  // 选择文本
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6));
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        selectMainStyle.setSelectText(R.string.ps_send_num);
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        // The grid background is black.
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_black));
        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        // 标题栏样式
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        // The cancel button is hidden and the album title sits on the left, with a grey arrow
        // after it.
        titleBarStyle.setHideCancelButton(true);  // 隐藏取消按钮
        titleBarStyle.setAlbumTitleRelativeLeft(true);  // 标题左对齐
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);

        // 底部栏样式
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        // The bottom bar is half-grey. Its preview text is grey at 16 sp before anything is
        // selected and white with a count once items are chosen.
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomNavBarStyle.setBottomPreviewNormalText(R.string.ps_preview);
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        // Turns off the count hint on the complete button.
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(R.string.ps_preview_num);
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));

        // 组合样式
        pictureSelectorStyle.setTitleBarStyle(titleBarStyle);
        pictureSelectorStyle.setBottomBarStyle(bottomNavBarStyle);
        // All three sub-styles must be attached before the style is passed to the selector or the
        // crop engine.
        pictureSelectorStyle.setSelectMainStyle(selectMainStyle);

        return pictureSelectorStyle;
    }

    /**
     * 自定义的UCrop裁剪配置引擎
     */
    private static class UCropFileEngine implements CropFileEngine {
        /**
         * These fields are set once in the constructor and read each time a crop starts. The
         * context is held as long as the engine lives.
         */
        Context context;
        PictureSelectorStyle selectorStyle;
        int aspectRatioX;
        int aspectRatioY;
        boolean circleDimmedLayer;

        /**
         * ratioX and ratioY form the width-to-height ratio. For example, openCamera2 passes 3 and
         * 4 for a 3:4 crop, and isCircle picks the overlay shape.
         */
        public UCropFileEngine(Context context, PictureSelectorStyle style,
                               int ratioX, int ratioY, boolean isCircle) {
            this.context = context;
            this.selectorStyle = style;
            this.aspectRatioX = ratioX;
            this.aspectRatioY = ratioY;
            this.circleDimmedLayer = isCircle;
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                ArrayList<String> dataSource, int requestCode) {
            // Options are rebuilt from the stored fields on each call, so every crop gets the same
            // ratio and colors.
            UCrop.Options options = buildCropOptions(context, selectorStyle,
                    aspectRatioX, aspectRatioY, circleDimmedLayer);
            // dataSource is passed on to UCrop together with the source and destination URIs.
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            // UCrop loads images through this Glide-based engine.
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Images loaded into an ImageView through this overload are capped at 180 by
                    // 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight,
                                      OnCallbackListener<Bitmap> call) {
                    // The bitmap is decoded within the maximum width and height that UCrop
                    // supplies and handed back through the callback, never set on a view.
                    Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        // A null callback is skipped, so a loaded bitmap with no
                                        // listener is simply dropped.
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (call != null) {
                                        // When Glide clears the target, the callback receives null
                                        // instead of a bitmap.
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            });
            // UCrop is started from the fragment's host activity with the fragment as the result
            // receiver. requireActivity throws if the fragment is not attached.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * 打开图片/视频选择器（无裁剪）
     *
     * @param activity      Activity
     * @param showCamera    是否显示相机
     * @param maxSelectNum  最大选择数量
     * @param topicMaxNum   视频最大选择数
     * @param selectVideo   是否可同时选择视频和图片
     * @param selectedList  已选择列表
     * @param maxVideoSecond 视频最大时长（秒）
     * @param requestCode   请求码
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void openGallery2(Activity activity, Boolean showCamera, int maxSelectNum,
                                    int topicMaxNum, Boolean selectVideo, List<LocalMedia> selectedList,
                                    int maxVideoSecond, int requestCode) {
        // A new style is built per call and applied to this gallery only.
        PictureSelectorStyle selectorStyle = createSelectorStyle(activity);

        // Opens a mixed image and video gallery locked to portrait with four columns, starting
        // from selectedList. maxSelectNum caps the total, topicMaxNum caps videos, and selectVideo
        // decides whether images and videos may be mixed. Recorded videos must run from 2 seconds
        // up to maxVideoSecond. The result comes back through requestCode.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(selectorStyle)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setSelectedData(selectedList)
                .setImageSpanCount(4)
                .isDisplayCamera(showCamera)
                .isPageStrategy(false)
                .setMaxSelectNum(maxSelectNum)
                .setMaxVideoSelectNum(topicMaxNum)
                .setRecordVideoMaxSecond(maxVideoSecond)
                .setRecordVideoMinSecond(2)
                .isVideoPauseResumePlay(true)
                .isPreviewAudio(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(selectVideo)
                .isSelectZoomAnim(true)
                .isGif(true)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .forResult(requestCode);
    }

    /**
     * 打开图片选择器（带裁剪）
     *
     * @param activity      Activity
     * @param showCamera    是否显示相机
     * @param cropWidth     裁剪宽度比例
     * @param cropHeight    裁剪高度比例
     * @param isCircle      是否圆形裁剪
     * @param requestCode   请求码
     */
    public static void openImageGallery(Activity activity, Boolean showCamera, int cropWidth,
                                        int cropHeight, boolean isCircle, int requestCode) {
        // The same style object goes to the picker and to the crop engine, so the crop screen's
        // bars match the gallery.
        PictureSelectorStyle selectorStyle = createSelectorStyle(activity);

        // Only images are listed, and the minimum and maximum are both 1, so exactly one image is
        // chosen and cropped at cropWidth to cropHeight. isCircle sets the overlay shape.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())  // 只选择图片
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(selectorStyle)
                .setCropEngine(new UCropFileEngine(activity, selectorStyle, cropWidth, cropHeight, isCircle))
                .setImageSpanCount(4)
                .isDisplayCamera(showCamera)
                .isPageStrategy(false)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)  // 不选择视频
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .forResult(requestCode);
    }

    /**
     * 打开预览
     *
     * @param activity Activity
     * @param position 当前位置
     * @param data     预览数据
     */
    public static void openPreview2(Activity activity, int position, ArrayList<LocalMedia> data) {
        // Uses the same shared look as the gallery screens.
        PictureSelectorStyle selectorStyle = createSelectorStyle(activity);

        // Videos play automatically in the built-in player without looping, and paused playback
        // can resume. position is the index into data where the preview opens.
        PictureSelector.create(activity)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(selectorStyle)
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(false)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isUseSystemVideoPlayer(false)
                .startActivityPreview(position, true, data);
    }

    /**
     * 打开相机拍照
     *
     * @param activity Activity
     * @param isCircle 是否圆形裁剪
     * @param needCrop 是否裁剪（按 3:4 比例）
     * @param listener 结果回调
     */
    public static void openCamera2(Activity activity, boolean isCircle, boolean needCrop,
                                   OnResultCallbackListener<LocalMedia> listener) {
        // The style is used only by the crop engine here, since the camera chain sets no UI style.
        PictureSelectorStyle selectorStyle = createSelectorStyle(activity);

        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(needCrop ? new UCropFileEngine(activity, selectorStyle, 3, 4, isCircle) : null)
                .forResult(listener);
    }
}
