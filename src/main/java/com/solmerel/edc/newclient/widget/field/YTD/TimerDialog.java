/*
 * Shows a bottom-anchored dialog with three wheels that pick a year, a month and a day as strings.
 * initView turns the given "-"-separated default text, or today's date, into padded default
 * strings. iniData then fills the three lists. The year list gets the comma-separated codes from
 * the settings followed by the year range. The month and day lists get the same codes followed by
 * 01–12 and the days valid for the default month. Changing listeners on the year and month wheels
 * refill the lists further down and rebuild their adapters, so the day count follows the month and
 * leap year, and a code picked on one wheel narrows the wheels after it to that code. Confirm
 * hands the three current values to the listener.
 */
package com.solmerel.edc.newclient.widget.field.YTD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfFieldSettings;
import com.solmerel.edc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Dialog for picking year, month and day with three wheels.
 */
public class TimerDialog extends Dialog implements View.OnClickListener {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView btn_ensure;
    private TextView btn_cancel;
    /**
     * Set in iniData when splitting the codes yields at least one entry. The change listeners read
     * it to decide whether codes go back at the head of a refilled list.
     */
    private boolean splitSuccess = false;
    /**
     * Supplies the codes and the min and max year. It is read only in iniData.
     */
    private CrfFieldSettings.YmdSettingsBean mYmdSettings;
    /**
     * The three defaults hold a two-digit string when numeric, or the raw part otherwise. They
     * select wheel items only by string equality against the list entries.
     */
    private String defaultYear;
    private String defaultMonth;
    private String defaultDay;
    /**
     * Expected as year, month and day joined by "-". Empty text means today's date.
     */
    private String mDefaultTime;

    public TimerDialog(Context context,CrfFieldSettings.YmdSettingsBean YmdSettings,String mDefaultTime) {
        super(context);
        this.mYmdSettings=YmdSettings;
        this.mDefaultTime=mDefaultTime;
    }

    /**
     * When no listener is set, the confirm button returns early and leaves the dialog open.
     */
    public void setListener(OnSelectItemsListener listener) {
        this.listener = listener;
    }
    private OnSelectItemsListener listener;

    /**
     * initView must run before iniData, because iniData reads the default strings to choose the
     * month and day lists and the items to select.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytd_picker);

        yearWheel = (WheelView) findViewById(R.id.yearwheel);
        monthWheel = (WheelView) findViewById(R.id.monthwheel);
        dayWheel = (WheelView) findViewById(R.id.daywheel);
        btn_ensure = (TextView) findViewById(R.id.btn_ensure);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ensure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        initView();
        iniData();
        Window mWindow = getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background, this lets the layout's own background show and
        // sizes the dialog to its content height.
        mWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置弹窗居于手机底部
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 0;
        // Zero offsets and full width keep the dialog flush with the screen's bottom edge across
        // its whole width.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    /**
     * Derives the default strings. A numeric part of one digit gets a leading zero, so "5" becomes
     * "05". Parts like "12" or "05" are kept as given, and a non-numeric part is kept verbatim so
     * it can match a code entry.
     */
    private void initView() {
        Calendar c = Calendar.getInstance();
        if (TextUtils.isEmpty(mDefaultTime)) {
          defaultYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
          int month = c.get(Calendar.MONTH) + 1; // 获取当前月份
          if (month < 10) {
            defaultMonth = "0" + month;
          } else {
            defaultMonth = String.valueOf(month);
          }
          int date = c.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
          if (date < 10) {
            defaultDay = "0" + date;
          } else {
            defaultDay = String.valueOf(date);
          }
        } else {
          String[] split = mDefaultTime.split("-");
          // Anything other than exactly three parts falls back to today's date, the same as empty
          // text.
          if (split != null && split.length == 3) {
            defaultYear = split[0];
            if (isInt(split[1])) {
              int length = split[1].length();
              if (Integer.parseInt(split[1]) < 10 && length == 1) {
                defaultMonth = "0" + split[1];
              } else {
                defaultMonth = split[1];
              }
            } else {
              defaultMonth = split[1];
            }
            if (isInt(split[2])) {
              int length = split[2].length();
              if (Integer.parseInt(split[2]) < 10 && length == 1) {
                defaultDay = "0" + split[2];
              } else {
                defaultDay = split[2];
              }
            } else {
              defaultDay = split[2];
            }
          } else {
            defaultYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
            int month = c.get(Calendar.MONTH) + 1; // 获取当前月份
            if (month < 10) {
              defaultMonth = "0" + month;
            } else {
              defaultMonth = String.valueOf(month);
            }
            int date = c.get(Calendar.DAY_OF_MONTH);
            if (date < 10) {
              defaultDay = "0" + date;
            } else {
              defaultDay = String.valueOf(date);
            }
          }
        }
    }

    /**
     * Builds the three lists and adapters, selects the defaults, then attaches the listeners. The
     * listeners capture splitDate, list_big and list_little, which is why those are final locals.
     */
    private void iniData() {
        // These are the 31-day and 30-day months. Any other numeric month, in practice "02", falls
        // to the leap-year branch.
        String[] month_big = {"01", "03", "05", "07", "08", "10", "12"};
        String[] month_little = {"04", "06", "09", "11"};
        final List<String> list_big = Arrays.asList(month_big);
        final List<String> list_little = Arrays.asList(month_little);
        firstList = new ArrayList<String>();
        secondList = new ArrayList<String>();
        thirdList = new ArrayList<String>();
        //可以编的月 和 可以编的日末尾共用一个 yearMissingCode

        final String[] splitDate = mYmdSettings.getYearMissingCode().split(",");
        String maxYear = mYmdSettings.getMaxYear();
        String minYear = mYmdSettings.getMinYear();
        if (splitDate != null && splitDate.length != 0) {
            for (int i = 0; i < splitDate.length; i++) {
                firstList.add(splitDate[i]);
            }
            splitSuccess=true;
        }
        // The months and days are filled only when both year bounds are numeric. For example, a
        // min of "1990" and a max of "1992" append 1990, 1991 and 1992 after the codes. Otherwise
        // the year wheel shows only codes, and the month and day lists stay empty.
        if (isInt(maxYear)&&isInt(minYear)){
            int minYearInt = Integer.valueOf(minYear);
            int maxYearInt = Integer.valueOf(maxYear);
            for (int i = minYearInt; i <= maxYearInt; i++) {
                firstList.add(String.valueOf(i)+"");
            }
            // A non-numeric default year is a code, so the month list holds only that code,
            // matching what the year listener builds.
            if (isInt(defaultYear)) {
                if (splitDate != null && splitDate.length != 0) {
                    for (int i = 0; i < splitDate.length; i++) {
                        secondList.add(splitDate[i]);
                    }
                }
                for (int i = 1; i <= 12; i++) {
                    if (i<10){
                        secondList.add("0"+i+"");
                    }else {
                        secondList.add(String.valueOf(i)+"");
                    }
                }
            }else {
                secondList.add(defaultYear);
            }
            if (isInt(defaultMonth)) {
                if (splitSuccess){
                    for (int i = 0; i < splitDate.length; i++) {
                        thirdList.add(splitDate[i]);
                    }
                }
                if (list_big.contains(defaultMonth)) {
                    for (int i = 1; i <= 31; i++) {
                        addZero(i);
                    }
                } else if (list_little.contains(defaultMonth)) {
                    for (int i = 1; i <= 30; i++) {
                        addZero(i);
                    }
                } else {
                    // This is the Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is
                    // not (divisible by 100 but not 400), and 2024 is. The result gives 29 or 28
                    // days.
                    int year = Integer.parseInt(defaultYear);
                    boolean isLeap = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0);
                    if (isLeap) {
                        for (int i = 1; i <= 29; i++) {
                            addZero(i);
                        }
                    } else {
                        for (int i = 1; i <= 28; i++) {
                            addZero(i);
                        }
                    }
                }
            }else {
                thirdList.add(defaultMonth);
            }
        }
        // The adapters wrap the same list objects that the listeners later clear and refill before
        // wrapping them in fresh adapters.
        firstAdapter = new StrericWheelAdapter(firstList);
        secondAdapter = new StrericWheelAdapter(secondList);
        thirdAdapter = new StrericWheelAdapter(thirdList);
        //年滚轮
        yearWheel.setAdapter(firstAdapter);
        yearWheel.setCyclic(false);// 是否允许循环滚动
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动动画
        //月滚轮
        monthWheel.setAdapter(secondAdapter);
        monthWheel.setCurrentItem(0);// 初始化时显示的数据
        monthWheel.setCyclic(false);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        //日滚轮
        dayWheel.setAdapter(thirdAdapter);
        dayWheel.setCurrentItem(0);
        dayWheel.setCyclic(false);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // Each wheel is selected by string equality with its default. If no entry matches, for
        // instance a year outside the range, no selection call is made for that wheel.
        for (int i = 0; i < firstList.size(); i++) {
            if (defaultYear.equals(firstList.get(i))) {
                yearWheel.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < secondList.size(); i++) {
            if (defaultMonth.equals(secondList.get(i))) {
                monthWheel.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < thirdList.size(); i++) {
            if (defaultDay.equals(thirdList.get(i))) {
                dayWheel.setCurrentItem(i);
                break;
            }
        }

        // The month and day positions are read before any rebuild so they can be compared against
        // the new list sizes.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String year = wheel.getCurrentItemValue();
                String month = monthWheel.getCurrentItemValue();
                int monthCurrentItem = monthWheel.getCurrentItem();
                int dayCurrentItem = dayWheel.getCurrentItem();
                if (isInt(year)) {
                    if (isInt(month)) {
                        thirdList.clear();
                        if (splitSuccess){
                            for (int i = 0; i < splitDate.length; i++) {
                                thirdList.add(splitDate[i]);
                            }
                        }
                        // For February the year just chosen decides the count. Moving from 2000 to
                        // 2001 shrinks the days from 29 to 28.
                        if (list_big.contains(month)) {
                            for (int i = 1; i <= 31; i++) {
                                addZero(i);
                            }
                        } else if (list_little.contains(month)) {
                            for (int i = 1; i <= 30; i++) {
                                addZero(i);
                            }
                        } else {
                            int currentYear = Integer.parseInt(year);
                            boolean isLeap = (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0);
                            if (isLeap) {
                                for (int i = 1; i <= 29; i++) {
                                    addZero(i);
                                }
                            } else {
                                for (int i = 1; i <= 28; i++) {
                                    addZero(i);
                                }
                            }
                        }
                        thirdAdapter = new StrericWheelAdapter(thirdList);
                        dayWheel.setAdapter(thirdAdapter);
                        // The old index is kept when it still fits. With k codes first, day 31
                        // sits at index k+30. A 30-day month has only k+30 entries, so the
                        // selection drops to index k+29, the 30th.
                        if (dayCurrentItem >= thirdList.size()) {
                            dayWheel.setCurrentItem(thirdList.size() - 1);// 防止遗留的老数据越界
                        }
                    } else {
                        secondList.clear();
                        if (splitSuccess){
                            for (int i = 0; i < splitDate.length; i++) {
                                secondList.add(splitDate[i]);
                            }
                        }
                        for (int i = 1; i <= 12; i++) {
                            if (i<10){
                                secondList.add("0"+i+"");
                            }else {
                                secondList.add(String.valueOf(i)+"");
                            }
                        }
                        secondAdapter = new StrericWheelAdapter(secondList);
                        monthWheel.setAdapter(secondAdapter);
                        monthWheel.setCurrentItem(0);
                        thirdList.clear();
                        if (splitSuccess){
                            thirdList.add(monthWheel.getCurrentItemValue());
                        }
                        thirdAdapter = new StrericWheelAdapter(thirdList);
                        dayWheel.setAdapter(thirdAdapter);
                        dayWheel.setCurrentItem(0);
                    }
                } else {
                    secondList.clear();
                    thirdList.clear();
                    if (splitSuccess){
                        secondList.add(year);
                        thirdList.add(year);
                    }
                    secondAdapter = new StrericWheelAdapter(secondList);
                    monthWheel.setAdapter(secondAdapter);
                    if (monthCurrentItem >= secondList.size()) {
                        monthWheel.setCurrentItem(secondList.size() - 1);// 防止遗留的老数据越界
                    }
                    thirdAdapter = new StrericWheelAdapter(thirdList);
                    dayWheel.setAdapter(thirdAdapter);
                    if (dayCurrentItem >= thirdList.size()) {
                        dayWheel.setCurrentItem(thirdList.size() - 1);// 防止遗留的老数据越界
                    }
                }
            }
        });

        // Recomputes the day list from the chosen month and the year wheel's current value,
        // keeping the day index when it still fits.
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String month = wheel.getCurrentItemValue();
                String year = yearWheel.getCurrentItemValue();
                int dayCurrentItem = dayWheel.getCurrentItem();
                if (isInt(year) && isInt(month)) {
                    thirdList.clear();
                    if (splitSuccess){
                        for (int i = 0; i < splitDate.length; i++) {
                            thirdList.add(splitDate[i]);
                        }
                    }
                    if (list_big.contains(month)) {
                        for (int i = 1; i <= 31; i++) {
                            addZero(i);
                        }
                    } else if (list_little.contains(month)) {
                        for (int i = 1; i <= 30; i++) {
                            addZero(i);
                        }
                    } else {
                        int currentYear = Integer.parseInt(year);
                        boolean isLeap = (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0);
                        if (isLeap) {
                            for (int i = 1; i <= 29; i++) {
                                addZero(i);
                            }
                        } else {
                            for (int i = 1; i <= 28; i++) {
                                addZero(i);
                            }
                        }
                    }
                    thirdAdapter = new StrericWheelAdapter(thirdList);
                    dayWheel.setAdapter(thirdAdapter);
                    if (dayCurrentItem >= thirdList.size()) {
                        dayWheel.setCurrentItem(thirdList.size() - 1);// 防止遗留的老数据越界
                    }
                } else {
                    thirdList.clear();
                    if (splitSuccess){
                        thirdList.add(month);
                    }
                    thirdAdapter = new StrericWheelAdapter(thirdList);
                    dayWheel.setAdapter(thirdAdapter);
                    dayWheel.setCurrentItem(0);// 防止遗留的老数据越界
                }
            }
        });


    }

    /**
     * Always appends to thirdList, writing the day as two digits: 7 becomes "07" and 15 becomes
     * "15".
     */
    private void addZero(int i){
        if (i<10){
            thirdList.add("0"+i+"");
        }else {
            thirdList.add(String.valueOf(i)+"");
        }
    }

    /**
     * The adapter fields are replaced on each rebuild, while the lists are the same objects for
     * the dialog's lifetime and are mutated in place.
     */
    StrericWheelAdapter firstAdapter;
    StrericWheelAdapter secondAdapter;
    StrericWheelAdapter thirdAdapter;
    List<String> firstList;
    List<String> secondList;
    List<String> thirdList;

    /**
     * Accepts an optional sign followed by one or more digits. "+05" and "-1" match, while "05a"
     * and "1.5" do not.
     */
    private static boolean isInt(String str){
        Pattern pattern=Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * Confirm passes the wheels' current strings, which are either codes or zero-padded numbers,
     * and then dismisses. Cancel only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure:
                if (this.listener == null)
                    return;
                this.listener.onTimeSelectItem(yearWheel.getCurrentItemValue(),
                        monthWheel.getCurrentItemValue(), dayWheel.getCurrentItemValue());
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface OnSelectItemsListener {
        void onTimeSelectItem(String year, String month, String day);
    }
}
