/*
 * Holds support contact details: a title, an email and a phone value. EntityOrderInfoBean fills
 * them from its service_info.ccplay object. The bean travels through a Parcel nested inside that
 * order bean, and each missing JSON key becomes an empty string.
 */
package com.garnorio.ccpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class EntityServiceBean implements Parcelable{

    /** 公司名称 */
    public String  title;
    /** 公司邮箱 */
    public String  email;
    /** 公司电话 */
    public String  mobile;

    public EntityServiceBean() {
    }

    /** 初始化 */
    public EntityServiceBean(JSONObject o){
        title =  o.optString("title");
        email = o.optString("email");
        mobile = o.optString("mobile");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
    }

    /**
     * Rebuilds the bean from a Parcel, reading title, email and mobile in the same order that
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<EntityServiceBean> CREATOR = new Parcelable.Creator<EntityServiceBean>() {
        @Override
        public EntityServiceBean createFromParcel(Parcel source) {
            EntityServiceBean bean = new EntityServiceBean();
            bean.title = source.readString();
            bean.email = source.readString();
            bean.mobile = source.readString();
            return bean;
        }

        @Override
        public EntityServiceBean[] newArray(int size) {
            return new EntityServiceBean[size];
        }
    };
}
