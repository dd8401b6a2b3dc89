/*
 * Exposes JavaScript-bridge methods that let a web page open native viewers for its images, videos
 * and avatars. showSource and showImgSource fill imageUrls and replyImageUrls, either by parsing
 * page HTML with Jsoup or from a comma-separated list. openImageViewer reads those lists when an
 * image is clicked, so on the showSource path the lists must be filled before
 * startShowImageActivity is called. Depending on the locally stored face's msg_type and the first
 * entry's type, openImageViewer opens VideoActivity, NoicVideoPlayActivity or
 * BrowseImagesActivity. showAttachment builds YChatMsg entries from parallel comma lists and hands
 * them to VideoActivity through the DbManager singleton.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;

import app.file.FileChecks;

import config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import log.Logger;

import toast.ToastUtils2;

import org.jsoup.Jsoup;

import app.db.DbManager;

import utils.ActivityNavigator;

/**
 * <p>
 * 图片的查看
 * 评论中的图片预览
 * JSI处理层
 * <p>
 * 界面 WEBVIEW处理层  结构 BaseImageWebviewActivity
 */

public class BaseImageWebViewActivity extends BaseTimecardImgWebViewActivity {
  /**
   * 要预览图片的url集合
   */
  protected ArrayList<String> imageUrls;

  /**
   * 回复内容的图片集合
   */
  private ArrayList<String> replyImageUrls;

  /**
   * The three-argument form passes "" for names, which splits to one empty entry, so no summary is
   * set.
   */
  @JavascriptInterface
  public void showAttachment(String urls, String smallUrls, String clickUrl) {
    Logger.log("显示相册：urls:" + urls + "  \nsmallUrls:" + smallUrls + "  \nclickUrl:" + clickUrl);
    openAttachmentViewer(urls, smallUrls, clickUrl, "");
  }

  @JavascriptInterface
  public void showAttachment(String urls, String smallUrls, String clickUrl, String names) {
    Logger.log("显示相册：urls:" + urls + "  \nsmallUrls:" + smallUrls + "  \nclickUrl:" + clickUrl + "  \nname:" + names);
    openAttachmentViewer(urls, smallUrls, clickUrl, names);
  }

  private void openAttachmentViewer(String urls, String smallUrls, String clickUrl, String names) {
    // The three lists are matched by index. For example, urls "a.jpg,b.mp4" with smallUrls
    // "a_s.jpg" gives b.mp4 no thumbnail.
    String[] imgUrls = urls.split(",");
    String[] thumbImgUrls = smallUrls.split(",");
    String[] summarys = names.split(",");

    List<YChatMsg> chatMsgs = null;
    // A string of only commas such as "," splits to zero entries and shows the first toast. An
    // empty urls string splits to one empty entry, which is skipped and leads to the second toast.
    if (imgUrls.length > 0) {
      chatMsgs = new ArrayList<>();
      for (int i = 0; i < imgUrls.length; i++) {
        String imgUrl = imgUrls[i];
        if (!TextUtils.isEmpty(imgUrl)) {

          YChatMsg chatMsg = new YChatMsg();
          // 2 = 视频, 4 = 图片
          chatMsg.setFileCategory(FileChecks.isVideo(imgUrl) ? 2 : 4);
          ContentBean contentBean = new ContentBean();
          contentBean.setUrl(imgUrl);
          contentBean.setFileCategory(FileChecks.isVideo(imgUrl) ? 2 : 4);
          // A thumbnail is set only when smallUrls has an entry at this index.
          if (i < thumbImgUrls.length) {
            contentBean.setThumbUrl(thumbImgUrls[i]);
          }
          chatMsg.setContent(JSON.toJSONString(contentBean));

          if (i < summarys.length && !TextUtils.isEmpty(summarys[i])) {
            chatMsg.setRecall_summary(summarys[i]);
          }
          chatMsgs.add(chatMsg);
        }
      }

    } else {
      ToastUtils2.show("页面返回信息异常");
    }

    if (chatMsgs != null && chatMsgs.size() > 0) {
      Intent intent = new Intent();
      // Only the clicked URL goes in the intent. The full list is passed through the DbManager
      // singleton.
      intent.putExtra("imgUrl", UrlConfig.resolveUrl(clickUrl));
      DbManager.getInstance().setChatMsgs(chatMsgs);
      intent.setClass(this, VideoActivity.class);
      startActivity(intent);
    } else {
      ToastUtils2.show("信息处理异常");
    }
  }

  /**
   * 查看图片
   */
  @JavascriptInterface
  public void startShowImageActivity(String imgUrl) {
    // The literal "undefined" is what a page sends for a missing URL, so the click is ignored.
    if ("undefined".equals(imgUrl)) { //如果点击不存在的url进入，则不进行跳转
      return;
    }
    ToastUtils2.show("选择照片");
    openImageViewer(imgUrl);
  }

  /**
   * 打开图片/视频预览
   */
  private void openImageViewer(String imgUrl) {
    imgUrl = UrlConfig.resolveImageUrl(imgUrl);
    // The "_null" marker is stripped from the resolved URL wherever it appears.
    if (imgUrl.contains("_null")) {
      imgUrl = imgUrl.replace("_null", "");
    }

    Intent intent = new Intent(); //图片跳转问题
    intent.putExtra("imgUrl", imgUrl);
    // A null or empty list is replaced, so a click with no collected list shows at least the
    // clicked URL when it contains "classcircle".
    if (imageUrls == null || imageUrls.isEmpty()) {
      imageUrls = new ArrayList<>();
    }

    // The clicked URL is added only when it contains "classcircle" and is not already present.
    if (!imageUrls.contains(imgUrl) && imgUrl.contains("classcircle")) {//圈子的
      imageUrls.add(imgUrl);
    }

    FaceEntitiy face = FaceUtils.getLocalFace();
    // This branch is taken only when the stored face's msg_type is "classes_article". It builds
    // one message per collected URL, using each URL as its own thumbnail.
    if (face != null && "classes_article".equals(face.getMsg_type())) {
      Logger.log("班级圈imgList：" + JSON.toJSONString(imageUrls));
      Logger.log("班级圈imgList1：" + JSON.toJSONString(replyImageUrls));
      List<YChatMsg> chatMsgs = new ArrayList<>();
      for (String imgurl : imageUrls) {
        YChatMsg msg = new YChatMsg();
        ContentBean bean = new ContentBean();
        bean.setUrl(imgurl);
        bean.setThumbUrl(imgurl);
        if (FileChecks.isVideo(imgurl)) {
          msg.setMsg_type("chat_video");
          msg.setFileCategory(2);
          bean.setFileCategory(2);
        } else {
          msg.setMsg_type("chat_img"); //默认选中图片
          msg.setFileCategory(4);
          bean.setFileCategory(4);
        }

        msg.setContent(JSON.toJSONString(bean));
        chatMsgs.add(msg);
      }

      // chatMsgs mirrors imageUrls one to one, so this also guards the get(0) below.
      if (imageUrls.size() == 0) {
        ToastUtils2.show("当前路径不可查看");
        return;
      }
      //如果是视频，就跳转到视频播放activity
      if (chatMsgs.size() > 0) {

        // When the first entry is a video, only that video plays and the rest of the list is
        // ignored.
        if ("chat_video".equals(chatMsgs.get(0).getMsg_type())) {
          Bundle bundle = new Bundle();
          bundle.putString("url", JSON.parseObject(chatMsgs.get(0).getContent(), ContentBean.class).getUrl());
          ActivityNavigator.start(this, NoicVideoPlayActivity.class, false, bundle);
          return;
        }

      }

      DbManager.getInstance().setChatMsgs(chatMsgs); //班级圈视频播放
      // 网页视频预览
      intent.setClass(this, VideoActivity.class);
      startActivity(intent);

      return;
    }

    Logger.log("BrowseImagesActivity:" + imgUrl); //传递进来的url
    // replyImageUrls stays null when showSource never found reply images.
    intent.putStringArrayListExtra("imgList", imageUrls);//网页中所有的图片 展示
    intent.putStringArrayListExtra("imgList1", replyImageUrls);
    // 图片列表浏览
    intent.setClass(this, BrowseImagesActivity.class);
    startActivity(intent);

  }

  /****** H5图片/视频点击，获取图片列表  ******/
  @JavascriptInterface
  public void showSource(String html) {
    Element element = Jsoup.parse(html);
    // Collects images from both the main gallery container and preview containers.
    Elements imgElements = element.select("#img-showc img, .img-showc-preview img");

    if (imgElements != null && imgElements.size() > 0) {
      // The list is replaced only when matching images exist. Otherwise the previous page's list
      // stays in place.
      imageUrls = new ArrayList<>();
      for (Element imgElement : imgElements) {
        //emoji不在List
        if ("emoji".equals(imgElement.attr("data-type"))) {
          continue;
        }
        String imgSrc = imgElement.attr("data-preview-src");
        // "data-preview-src" is preferred, and "src" is used when it is missing or empty.
        if ("".equals(imgSrc)) {
          //兼容处理
          imgSrc = imgElement.attr("src");
        }
        imgSrc = UrlConfig.resolveImageUrl(imgSrc);
        if (!TextUtils.isEmpty(imgSrc)) {
          imageUrls.add(imgSrc);
        }
      }
    }

    // Reply images are kept in a separate list and follow the same rule as the main images.
    Elements replyImgElements = element.select("#img-showc-reply img");
    if (replyImgElements != null && replyImgElements.size() > 0) {
      replyImageUrls = new ArrayList<>();
      for (Element replyImgElement : replyImgElements) {
        String imgSrc = replyImgElement.attr("data-preview-src");
        if ("".equals(imgSrc)) {
          //兼容处理
          imgSrc = replyImgElement.attr("src");
        }
        imgSrc = UrlConfig.resolveImageUrl(imgSrc);
        if (!TextUtils.isEmpty(imgSrc)) {
          replyImageUrls.add(imgSrc);
        }
      }
    }
  }

  @JavascriptInterface
  public void showImgSource(String urls, String imgUrl) {
    Logger.log("班级圈列表图片地址-->" + urls);
    Logger.log("查看的图片地址-->" + imgUrl);
    String[] imgUrlList = urls.split(",");
    // The list is always replaced here before the viewer opens, so this path never sees stale
    // entries.
    imageUrls = new ArrayList<>();
    for (String url : imgUrlList) {
      if (!TextUtils.isEmpty(url)) {
        imageUrls.add(UrlConfig.resolveImageUrl(url));
      }
    }
    openImageViewer(imgUrl);
  }

  //WEBVIEW 个人头像
  @JavascriptInterface
  public void callAppPersonalImg(String valImgUrl) {
    //个人头像
    Bundle bundle = new Bundle();
    bundle.putString("picUrl", valImgUrl);
    // The current WebView is handed over through a static field before the avatar screen starts.
    PersonalImgActivity.webView = webView;
    ActivityNavigator.start(this, PersonalImgActivity.class, false, bundle);
  }

  @JavascriptInterface
  public void playVideo(String videoUrl) {
    // 班级圈 头像/视频
    videoUrl = UrlConfig.resolveUrl(videoUrl);
    Logger.log("播放视频：" + videoUrl);
    Bundle bundle = new Bundle();
    bundle.putString("url", videoUrl);
    ActivityNavigator.start(this, NoicVideoPlayActivity.class, false, bundle);
  }
}
