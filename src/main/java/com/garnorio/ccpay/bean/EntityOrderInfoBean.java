/*
 * Builds a payment order view from a server JSON response and carries it between Android
 * components through a Parcel. The JSON constructor reads three parts in turn: the support contact
 * from service_info.ccplay, the list of payment channels, and the order fields from order_info.
 * Any channel or service beans it creates are nested Parcelables. They are written and read
 * through their own CREATORs, so the field order in writeToParcel and in the Parcel constructor
 * must stay identical.
 */
package com.garnorio.ccpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityOrderInfoBean implements Parcelable {


    /**
     * Leaves every field at its default, with an empty channel list; the caller fills the fields.
     */
    public EntityOrderInfoBean() {
    }

    /** 服务相关 信息 */
    public EntityServiceBean                        entityServiceBean;
    /** 充值渠道列表 */
    public List<EntityRechargeChannelBean>          channelBeans                    = new ArrayList<>();
    /** 订单号 */
    public String                                   tn;
    /** 订单价格 */
    public String                                   orderPrice;
    /** 商品id */
    public String                                   productId;
    /** 备注 */
    public String                                   remark;
    /** 数量 */
    public String                                   num;
    /** 是否可用优惠券 */
    public boolean                                  isCoupon;
    /** 用户昵称 */
    public String                                   displayUserName;
    /** 代金券数量 */
    public String                                   rebateCoupon;
    /** 渠道折扣后应支付的金额 */
    public double                                   discountPrice;
    /** 折扣率 */
    public int                                   discountRate;

    /** 是否有可用的优惠券 */
    public boolean                                  hasCoupon;

    /** 是否有渠道折扣 */
    public boolean                                  hasDiscount;

    /**
     * Throws JSONException when service_info, its ccplay object, order_info, either channel array,
     * or any order field read with getString is missing, so a partial response yields no object.
     */
    public EntityOrderInfoBean(JSONObject o) throws JSONException{

        hasCoupon = o.optBoolean("has_coupon");
        // 处理服务信息
        JSONObject object = o.getJSONObject("service_info");
        // The outer service_info object is replaced by its ccplay child, and only that child is
        // kept.
        object = object.getJSONObject("ccplay");
        entityServiceBean = new EntityServiceBean(object);
        // 处理渠道信息
        JSONArray array = null;
        // 服务器可能是返回pay_channels或者recharge_channels，这里做兼容
        if (o.has("pay_channels")) {
            // pay_channels takes priority; recharge_channels is read only when pay_channels is
            // absent, and its absence then throws.
            array = o.getJSONArray("pay_channels");
        } else {
            array = o.getJSONArray("recharge_channels");
        }
        // Channels keep the server's order, and an empty array leaves channelBeans empty.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            EntityRechargeChannelBean bean = new EntityRechargeChannelBean(item);
            channelBeans.add(bean);
        }
        // 处理订单信息
        object = o.getJSONObject("order_info");
        tn = object.getString("transactionNo");
        orderPrice = object.getString("payPrice");
        remark = object.getString("remark");
        num = object.getString("quantity");
        displayUserName = object.getString("displayUserName");
        rebateCoupon =  object.getString("rebateCoupon");
        // These three keys are optional: productId becomes an empty string, discountRate 0 and
        // discountPrice NaN when they are missing.
        productId = object.optString("productId");
        discountRate = object.optInt("discountRate");
        discountPrice = object.optDouble("discountPrice");
        // Derived rather than read: a missing discountPrice is NaN and a zero price fails the
        // test, so both give false; for example, 8.5 gives true.
        hasDiscount = discountPrice > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; booleans are sent as single bytes, 1 or 0.
        dest.writeParcelable(this.entityServiceBean, flags);
        dest.writeTypedList(this.channelBeans);
        dest.writeString(this.tn);
        dest.writeString(this.orderPrice);
        dest.writeString(this.productId);
        dest.writeString(this.remark);
        dest.writeString(this.num);
        dest.writeByte(isCoupon ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayUserName);
        dest.writeString(this.rebateCoupon);
        dest.writeDouble(discountPrice);
        dest.writeInt(discountRate);
        dest.writeByte(hasCoupon ? (byte)1:(byte)0);
        dest.writeByte(hasDiscount ? (byte)1:(byte)0);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected EntityOrderInfoBean(Parcel in) {
        this.entityServiceBean = in.readParcelable(EntityServiceBean.class.getClassLoader());
        // Rebuilds the list through each channel's CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.channelBeans = in.createTypedArrayList(EntityRechargeChannelBean.CREATOR);
        this.tn = in.readString();
        this.orderPrice = in.readString();
        this.productId = in.readString();
        this.remark = in.readString();
        this.num = in.readString();
        this.isCoupon = in.readByte() != 0;
        this.displayUserName = in.readString();
        this.rebateCoupon = in.readString();
        this.discountPrice = in.readDouble();
        this.discountRate = in.readInt();
        this.hasCoupon = in.readByte() != 0;
        this.hasDiscount = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel, including when this bean is nested in
     * another Parcelable.
     */
    public static final Parcelable.Creator<EntityOrderInfoBean> CREATOR = new Parcelable.Creator<EntityOrderInfoBean>() {
        @Override
        public EntityOrderInfoBean createFromParcel(Parcel source) {
            return new EntityOrderInfoBean(source);
        }

        @Override
        public EntityOrderInfoBean[] newArray(int size) {
            return new EntityOrderInfoBean[size];
        }
    };
}
