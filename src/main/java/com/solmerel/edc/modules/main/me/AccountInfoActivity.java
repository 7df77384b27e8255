/*
 * Shows the profile of the User passed in the "user" intent extra. Each field goes through
 * setTextData, which shows the value in one colour or a fixed placeholder in another, and the
 * phone number is masked in the middle.
 */
package com.solmerel.edc.modules.main.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class AccountInfoActivity extends BaseActivity{
    UniteTitle title;
    TextView doctorName,tvHospital,hospitalRoom,tvHospitalJob,tvHospitalTel;
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Binding must come before setMyTitle, which uses the bound title view.
        ButterKnife.bind(this);
        setMyTitle();
        user = (User) getIntent().getSerializableExtra("user");
        updateUI();
    }

    private void setMyTitle() {
        title.setTitleName(getString(R.string.my_account));
        title.setBackListener(-1,getString(R.string.str_me),null);
        title.setBackListener(-1,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateUI() {
        setTextData(doctorName,user.getRealName());
        setTextData(tvHospital,user.getHospitalName());
        setTextData(hospitalRoom,user.getDeptName());
        setTextData(tvHospitalJob,user.getTitle());
        String mobile = user.getMobile();
        try {
            // The prefix length is length minus the length after index 3, i.e. 3; for
            // "12345678901" this gives "123", then "****", then "8901", so the result is
            // "123****8901".
            String tel = mobile.substring(0, mobile.length() - mobile.substring(3).length());
            tel += "****";
            tel += mobile.substring(7);
            setTextData(tvHospitalTel,tel);
        } catch (Exception e) {
            setTextData(tvHospitalTel,"");
        }
    }
    private void setTextData(TextView textView,String data){
        // Empty data shows the fixed placeholder text in the c15 colour; otherwise the value is
        // shown in c13.
        if(!TextUtils.isEmpty(data)){
            textView.setTextColor(getResources().getColor(R.color.c13));
            textView.setText(data);
        }else{
            textView.setTextColor(getResources().getColor(R.color.c15));
            textView.setText("\u672a\u586b\u5199");
        }
    }
}
