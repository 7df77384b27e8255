/*
 * Stores values in the "cache_crf" store inherited from SharedBase and hands each one out a single
 * time: every getter removes or blanks the entry once it has been read. Keys are the raw
 * showVariable, "text_" + showVariable, the position as a string, and position + "_del_index".
 * Section keys and showVariable keys therefore share one namespace.
 */
package com.solmerel.edc.data.cache;

import com.galnevan.library.base.SharedBase;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;

/**
 * <p>Describe:CRF模块的SP缓存，读取后即清除
 */
public class CacheCrf extends SharedBase {
    private static CacheCrf ourInstance;

    /**
     * Lazy creation is synchronized, so concurrent first calls still end up with a single
     * instance.
     */
    public static synchronized CacheCrf getIns() {
        if (null == ourInstance) {
            ourInstance = new CacheCrf();
        }

        return ourInstance;
    }

    private CacheCrf() {
        super("cache_crf");
    }

    /**
     * 保存操作行对应的值和显示文本
     *
     * @param showVariable   唯一id
     * @param value
     * @param chineseValue
     */
    public void saveValue(String showVariable, String value, String chineseValue) {
        putString(showVariable, value);
        putString("text_" + showVariable, chineseValue);
    }

    /**
     * 按位置保存CrfSection
     *
     * @param position
     * @param section
     */
    public void saveSection(int position, CrfSection section) {
        // Position 3 is stored under the key "3" as Gson JSON. A later save to the same position
        // overwrites the earlier one.
        putString(String.valueOf(position), GsonUtil.getGson().toJson(section));
    }

    /**
     * 保存删除行的索引
     *
     * @param position
     * @param index
     */
    public void saveDelRowIndex(int position, int index) {
        // Position 3 is stored under the key "3_del_index".
        putInt(position + "_del_index", index);
    }

    /**
     * 返回 根据position拿到删除行的index
     *
     * @param position
     * @return
     */
    public int getDelRowIndex(int position) {
        String key = position + "_del_index";
        int index = getInt(key);
        // The key is cleared after reading, so a second call for the same position returns
        // getInt's default instead of the saved index.
        clear(key);
        return index;
    }

    /**
     * 返回 根据索引查询CrfSection
     *
     * @param index
     * @return
     */
    public CrfSection getSection(int index) {
        // An empty or missing entry gives null.
        String s = getString(String.valueOf(index));
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            CrfSection crfSection = GsonUtil.getGson().fromJson(s, CrfSection.class);
            // The entry is cleared only after a successful parse. If parsing fails, the method
            // returns null and the stored JSON stays.
            clear(String.valueOf(index));
            return crfSection;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据showVariable获取 value 和 chineseValue 只获取一次
     *
     * @param showVariable
     * @return
     */
    public String[] getValue(String showVariable) {
        String[] array = new String[2];
        String value = getString(showVariable);
        String chineseValue = getString("text_" + showVariable);
        array[0] = value;
        array[1] = chineseValue;
        // Both entries are overwritten with "" instead of being cleared, so a second call returns
        // two empty strings rather than the original values.
        putString(showVariable, "");
        putString("text_" + showVariable, "");
        return array;
    }

}
