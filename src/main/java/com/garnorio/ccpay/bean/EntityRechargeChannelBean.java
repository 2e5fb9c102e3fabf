/*
 * Describes one payment channel taken from the order JSON and passed through a Parcel as part of
 * EntityOrderInfoBean's channel list. Missing keys become empty strings.
 */
package com.garnorio.ccpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class EntityRechargeChannelBean implements Parcelable {

    public EntityRechargeChannelBean() {
    }

    public String id;
    public String name;
    public String code;
    public String icon;

    /**
     * optString turns each absent key into an empty string, so no field is null after this
     * constructor.
     */
    public EntityRechargeChannelBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        code = object.optString("code");
        icon = object.optString("icon");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.icon);
    }

    /**
     * Rebuilds a channel from a Parcel through the empty constructor; reads id, name, code and
     * icon in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<EntityRechargeChannelBean> CREATOR = new Parcelable.Creator<EntityRechargeChannelBean>() {
        @Override
        public EntityRechargeChannelBean createFromParcel(Parcel source) {
            EntityRechargeChannelBean bean = new EntityRechargeChannelBean();
            bean.id = source.readString();
            bean.name = source.readString();
            bean.code = source.readString();
            bean.icon = source.readString();
            return bean;
        }

        @Override
        public EntityRechargeChannelBean[] newArray(int size) {
            return new EntityRechargeChannelBean[size];
        }
    };
}
