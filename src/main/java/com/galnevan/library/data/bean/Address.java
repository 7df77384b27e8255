/*
 * Address rows for a province, city and district, stored through the litesuits ORM in table
 * _table_address_province under a text primary key that the caller assigns, not an auto-increment
 * id. The key comes from setKey, which builds it from the three names when none is given.
 */
package com.galnevan.library.data.bean;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

//Address特殊  不是默认的 自增长ID
@Table("_table_address_province")
public class Address  implements Serializable {
//省
    @Column("proviceName")
    private String ProviceName;
    //市
    @Column("CityName")
    private String CityName;
    //区
    @Column("DistictName")
    private String DistictName;
    //组成key
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_key")
    public String key;

    public void setProviceName(String proviceName) {
        ProviceName = proviceName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setDistictName(String distictName) {
        DistictName = distictName;
    }

    public String getProviceName() {
        return ProviceName;
    }

    public String getCityName() {
        return CityName;
    }

    public String getDistictName() {
        return DistictName;
    }

    public String getKey() {
        return key;
    }

    /**
     * An empty or null argument makes the key ProviceName+CityName+DistictName, so "A","B","C"
     * gives "ABC". Set the three names first, because an unset name joins as the text "null".
     * Names that join to the same text share one key, and writing the public key field directly
     * skips this fallback.
     */
    public void setKey(String key) {
        if(TextUtils.isEmpty(key)){
            this.key = ProviceName+CityName+DistictName;
        }else{
            this.key = key;
        }
    }

    @Override
    public String toString() {
        return "Address{" +
                key+
                "ProviceName='" + ProviceName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", DistictName='" + DistictName + '\'' +
                ", AddressDetails='" +'}';
    }
}
