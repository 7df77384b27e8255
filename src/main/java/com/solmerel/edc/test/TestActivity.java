/*
 * Manual test screen for the local database and some UI pieces. On API 23 and above it first asks
 * for external-storage write permission. init then builds a scrolling vertical layout with one
 * custom text view, runs startTest to update and log the TestVo table, and seeds ten rows through
 * initData. Destroying the activity opens LoginActivity.
 */
package com.solmerel.edc.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modules.login.LoginActivity;
import com.solmerel.edc.test.view.CustomTextView;

import okhttp3.Call;

import rx.Subscription;

public class TestActivity extends BaseActivity {

    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission checks exist only from API 23; older versions grant the permission at
        // install, so init runs straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 0; the answer arrives in onRequestPermissionsResult, which then
                // calls init.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs whatever grantResults holds, so the screen is built even when permission is
        // refused.
        init();
    }

    private void init(){
        // initLayout calls startTest before initData saves rows, so the update of _id 10 only
        // finds a row left by an earlier launch.
        initLayout();
        initData(new TestManager());
    }

    private void initLayout() {
        ScrollView scrollView = new ScrollView(this);
        // container must be set before getCustomTextView or testValidateInvitation add views to
        // it.
        container = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams2);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(getResources().getColor(android.R.color.white));
        getCustomTextView();
        scrollView.addView(container);
        setContentView(scrollView);
        startTest();
    }

    private void rxBusTest() {
        // Logs each TestEvent delivered by the bus, plus subscription start and completion.
        RxBusResultSubscriber resultSubscriber = new RxBusResultSubscriber<TestEvent>() {
            @Override
            protected void onEvent(TestEvent testEvent) throws Exception {
                LogUtil.Event("onEvent "+testEvent.toString());
            }

            @Override
            public void onNext(TestEvent testEvent) {
                super.onNext(testEvent);
                LogUtil.Event("onEvent "+testEvent.toString());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LogUtil.Event("onCompleted");
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.Event("onStart");
            }
        };
        Subscription subscription = RxBus.getDefault().toObservable(TestEvent.class)
                .subscribe(resultSubscriber);
        RxBus.getDefault().add(subscription);
    }

    private void addEventTest(){
        TestEvent testEvent = new TestEvent("addEventTest");
        RxBus.getDefault().post(testEvent);
    }

    private void addOnNextTest(){
        TestEvent testEvent = new TestEvent("addOnNextTest");
        RxBus.getDefault().post(testEvent);
    }

    /**
     * A non-static inner class, so each TestEvent keeps a reference to this activity.
     */
    class TestEvent implements BaseResultEvent {
        private String name;
        public TestEvent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "TestEvent{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

    public void getCustomTextView() {
        CustomTextView c = new CustomTextView(this);
        // TextView setWidth and setHeight take pixels, so the view is 200 by 100 px regardless of
        // screen density.
        c.setWidth(200);
        c.setHeight(100);
        c.setText("abcdeft");
        c.setGravity(Gravity.CENTER);
        container.addView(c);
    }

    private void testValidateInvitation(){
        TextView jButton = new TextView(this);
        jButton.setText("测试邀请码");
        jButton.setPadding(20,20,20,20);
        container.addView(jButton);

        jButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testValidateInvitationDo();
            }
        });
    }

    private void testValidateInvitationDo(){
        // Sends a fixed invitation code; the response is logged, and errors are dropped without
        // any handling.
        TaskUser.getInstance().doValidateInvitationCode("afdsasdf", new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult, int i) {
                LogUtil.Event(baseResult.toString());
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }

    private void initData(TestManager testManager) {
        testManager.logAll();
        // Example: i from 0 to 9 gives ids 10 to 19 named ma_10 to ma_19, with isSelected true
        // where i%3==0, that is for ids 10, 13, 16 and 19.
        for(int i=0;i<10;i++){
            TestVo testVo = new TestVo();
            testVo.setId(i+10);
            testVo.setName("ma_"+testVo.getId());
            testVo.setSelected(i%3==0);
            testManager.save(testVo);
        }
        testManager.logAll();
    }

    private void startTest() {
        // A fresh TestManager is used here, separate from the one initData receives.
        TestManager testManager = new TestManager();
        testManager.logAll();
        testManager.updateTag();
        testManager.logAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this,LoginActivity.class);
        // Started from onDestroy, so LoginActivity opens whenever this activity is destroyed,
        // including after a back press.
        startActivity(intent);
    }
}
