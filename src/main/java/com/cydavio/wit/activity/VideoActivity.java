/*
 * Full-screen pager over a list of chat messages, delivered as a sticky EventBus event. The
 * activity opens on the message whose id matches the "msg_id" extra, or, when that is empty, the
 * one whose content URL matches "imgUrl". Each page is a VideoImgFragment. The adapter reads the
 * msgList and currentIndex fields directly, so both are set before it is attached. Page changes
 * refresh an "n/total" counter and the message's recall summary as the title.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.R;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.fragment.VideoImgFragment;
import com.cydavio.wit.libs.nicevideoplayer.NiceVideoPlayerManager;
import com.cydavio.wit.view.viewpage.FixedViewPager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import log.Logger;

public class VideoActivity extends BaseEventBusRootActivity {

    private FixedViewPager viewPager;
    private TextView indexText,titleText;
    private VideoPagerAdapter pagerAdapter;
    private List<YChatMsg> msgList;
    private String msgId, imgUrl;
    /**
     * Start page found in onGetEvent. It stays 0 when nothing matches, and the adapter uses it to
     * flag the fragment that is current at the start.
     */
    int currentIndex = 0;
    //更新index和标题
    private void updateIndexAndTitle(List<YChatMsg> msgList,int position){
        // Ignores a missing list or an out-of-range position. An empty summary hides the title
        // view.
        if(msgList==null||position>=msgList.size())return;
        String title = msgList.get(position).getRecall_summary();
        title = TextUtils.isEmpty(title) ? "" : title;
        position %= msgList.size();
        titleText.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        titleText.setText(title);
        // A zero-based position of 2 in a list of 5 shows "3/5".
        indexText.setText((position+1) + "/" + msgList.size());
    }

    @Override
    protected void initViews() {
        super.initViews();

        viewPager = findViewById(R.id.viewPager);
        indexText = findViewById(R.id.indexTv);
        titleText = findViewById(R.id.titleTv);

    }

    @Override
    protected void initData() {
        super.initData();

        systemBarHelper.applyFullScreen();
        setContentView(R.layout.activity_video);

        msgId = getIntent().getStringExtra("msg_id");
        imgUrl = getIntent().getStringExtra("imgUrl");

    }

    @Override
    protected void reloadData() {
        super.reloadData();

    }

    @Override
    public void onBackPressed() {
        // If the video player manager consumes the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        viewPager = null;
        pagerAdapter = null;
    }


    /**
     * Being sticky, this receives the last posted message list even if it was posted before this
     * activity registered. Running on the main thread lets it set up the views directly.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onGetEvent(List<YChatMsg> msgList){

        this.msgList = msgList;

        Logger.log("接收到数据:"+JSON.toJSONString(msgList));

        // A non-empty msgId takes precedence and is compared as the id's string form. Only without
        // it is imgUrl compared with the url parsed from each message's JSON content. The first
        // match wins.
        for (int i=0;i<this.msgList.size();i++){
            YChatMsg entity = this.msgList.get(i);
            if(!TextUtils.isEmpty(msgId)){
                if(entity.getId().toString().equals(msgId)){
                    currentIndex = i>0?i:0;
                    break;
                }
            }else if(!TextUtils.isEmpty(imgUrl)){
                ContentBean imgContentBean = JSON.parseObject(entity.getContent(), ContentBean.class);
                if(imgUrl.equals(imgContentBean.getUrl())){
                    currentIndex = i>0?i:0;
                    break;
                }
            }
        }

        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so neighbouring fragments are built ahead of a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentIndex);

        // The counter shows only when opened by imgUrl with more than one message. Opened by
        // msg_id, it stays hidden even for five items.
        indexText.setVisibility(TextUtils.isEmpty(imgUrl)||this.msgList.size()<=1?View.GONE:View.VISIBLE);

        updateIndexAndTitle(this.msgList,currentIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndexAndTitle(VideoActivity.this.msgList,position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public class VideoPagerAdapter extends FragmentStatePagerAdapter {
        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return msgList.get(position).getContent();
        }

        @Override
        public Fragment getItem(int position) {

            // The second argument is true only for the page the activity opened on.
            return new VideoImgFragment()
                    .newInstance(msgList.get(position),position==currentIndex);
        }
    }
}
