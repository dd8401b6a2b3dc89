/*
 * Loads the user's classes into a multi-select list, collects the typed text and the chosen class
 * ids, and posts them through PelveVexCreatePresenter. Loading starts in reloadData and lands in
 * onGetClassViewSucceed, which preselects the class matching target_id. publish reads
 * adapter.selectedMap to build groupIds. The success callback puts that same groupIds into the
 * result article, so it must be set before the create call.
 */
package com.cydavio.wit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.R;
import com.cydavio.wit.entity.CreatePelveVexEntity;
import com.cydavio.wit.entity.GetClassEntity;
import com.cydavio.wit.entity.SendGroupYChatMsgEntity;

import app.api.UserInfoApi;
import app.api.UserInfoApiAlt;
import app.pelvevex.ClassInfoPresenter;
import app.pelvevex.PelveVexCreatePresenter;
import pelvevex.view.CreatePelveVexCallback;
import pelvevex.view.GetClassCallback;
import toast.ToastUtils2;
import ui.gallery.ClassSelectAdapter;

/**
 * 班级圈发表：填写内容、选择班级（当前群 target_id 默认选中）后发表。成功时以 RESULT_OK 返回
 * articleStr（classes_article 消息，group_ids 为所选班级，";" 分隔）和 articleMsg（发表的文字），
 * 由 MainWebViewActivity 发往各班级群。
 */
public class CreatPelveVexActivity extends BaseNotEventBusRootActivity implements View.OnClickListener, GetClassCallback, CreatePelveVexCallback {

    /**
     * The group this screen was opened for; it is used to preselect a class and is passed to both
     * presenter calls.
     */
    private String targetId;
    private EditText contentEt;
    private ClassSelectAdapter adapter;
    /**
     * Set in publish and read again in onCreatePelveVexViewSucceed, where it becomes the article's
     * group_ids.
     */
    private String groupIds;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_creat_pelvevex);
        targetId = getIntent().getStringExtra("target_id");
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.titleTv)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publishBtn).setOnClickListener(this);
        contentEt = findViewById(R.id.contentEt);

        adapter = new ClassSelectAdapter(this);
        ListView classList = findViewById(R.id.classList);
        classList.setAdapter(adapter);
        classList.setOnItemClickListener((parent, view, position, id) -> {
            GetClassEntity.ResultArrayBean bean = adapter.getClassList().get(position);
            // Flips the row's selection; every listed bean must already have an entry in
            // selectedMap, which onGetClassViewSucceed adds for each bean it lists.
            adapter.selectedMap.put(bean, !adapter.selectedMap.get(bean));
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // Each reload creates a new presenter and fetches the class list again.
        new ClassInfoPresenter(this, this, new UserInfoApiAlt()).fetchClass(targetId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publishBtn:
                publish();
                break;
        }
    }

    private void publish() {
        String content = contentEt.getText().toString();
        StringBuilder ids = new StringBuilder();
        for (GetClassEntity.ResultArrayBean bean : adapter.getClassList()) {
            if (adapter.selectedMap.get(bean)) {
                // Every selected id is followed by ";", so classes 12 and 15 give "12;15;" with a
                // trailing separator.
                ids.append(bean.get_$YClassesId326()).append(";");
            }
        }
        // Empty text or no selection stops here with a toast; text of only spaces still passes,
        // since isEmpty does not trim.
        if (TextUtils.isEmpty(content) || ids.length() == 0) {
            ToastUtils2.show("请填写内容并选择班级");
            return;
        }
        groupIds = ids.toString();
        new PelveVexCreatePresenter(this, this, new UserInfoApi()).createPelveVex(content, groupIds, targetId, "", null, true);
    }

    @Override
    public void onGetClassViewSucceed(GetClassEntity result) {
        // A null result or a missing array leaves the list unchanged.
        if (result == null || result.getResultArray() == null) {
            return;
        }
        for (GetClassEntity.ResultArrayBean bean : result.getResultArray()) {
            // Rows are added to the adapter's existing list rather than replacing it.
            adapter.getClassList().add(bean);
            // Only the class whose id equals targetId starts selected; TextUtils.equals also
            // counts two nulls as equal.
            adapter.selectedMap.put(bean, TextUtils.equals(targetId, bean.get_$YClassesId326()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreatePelveVexViewSucceed(CreatePelveVexEntity result) {
        // Only id, msg_type, content and group_ids are filled here; content comes from the server
        // result, not the text field.
        SendGroupYChatMsgEntity article = new SendGroupYChatMsgEntity();
        article.setId(result.getId());
        article.setMsg_type("classes_article");
        article.setContent(result.getContent());
        article.setGroup_ids(groupIds);
        Intent data = new Intent();
        data.putExtra("articleStr", JSON.toJSONString(article));
        // articleMsg is read from the text field again at this point.
        data.putExtra("articleMsg", contentEt.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreatePelveVexViewError() {
        // finish is not called, so the screen stays open with the text kept for another try.
        ToastUtils2.show("发表失败");
    }
}
