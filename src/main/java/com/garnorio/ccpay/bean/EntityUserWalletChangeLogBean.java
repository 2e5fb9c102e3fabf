/*
 * Represents one wallet or order history entry parsed from a JSON record and passed through a
 * Parcel. Three text fields go through StrUtils.changeNullStr on the way in. The rest are stored
 * as read, with 0 for a missing time and NaN for a missing coupon amount.
 */
package com.garnorio.ccpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnorio.ccpay.utils.StrUtils;

import org.json.JSONObject;

public class EntityUserWalletChangeLogBean implements Parcelable {

	/**
	 * 支付方式
	 */
	public String payWay;
	/**
	 * 支付订单号
	 */
	public String tn;
	/**
	 * 支付价格
	 */
	public String payPrice;
	/**
	 * 订单项目
	 */
	public String orderItem;
	/**
	 * 时间
	 */
	public long time;
	/**
	 * 订单金额
	 */
	public String orderPrice;

	/** 优惠券抵扣的金额 */
	public double   couponMoney;
	/** 实际支付的金额 */
	public String   realMoney;
	/** 订单生成来源 */
	public String   fromApp;

	public EntityUserWalletChangeLogBean(){}

	/** 初始化 */
	public EntityUserWalletChangeLogBean(JSONObject o){
		// Only order_item, pay_price and pay_way go through StrUtils.changeNullStr; the other
		// strings keep optString's result as is.
		orderItem = StrUtils.changeNullStr(o.optString("order_item"));
		payPrice = StrUtils.changeNullStr(o.optString("pay_price"));
		// create_datetime is stored as the raw long, or 0 when absent.
		time = o.optLong("create_datetime");
		payWay = StrUtils.changeNullStr(o.optString("pay_way"));
		tn = o.optString("transaction_no");
		orderPrice = o.optString("order_money");
		// NaN when coupon_money is absent or not a number.
		couponMoney = o.optDouble("coupon_money");
		realMoney = o.optString("real_money");
		fromApp = o.optString("from_app");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order differs from the field declaration order, with fromApp before realMoney;
		// the CREATOR below reads in this same sequence.
		parcel.writeString(orderItem);
		parcel.writeString(payPrice);
		parcel.writeLong(time);
		parcel.writeString(payWay);
		parcel.writeString(tn);
		parcel.writeString(orderPrice);
		parcel.writeDouble(couponMoney);
		parcel.writeString(fromApp);
		parcel.writeString(realMoney);
	}

	/**
	 * Reads the fields back in the same order writeToParcel wrote them; a change on one side must
	 * be mirrored on the other.
	 */
	public static final Parcelable.Creator<EntityUserWalletChangeLogBean> CREATOR=new Parcelable.Creator<EntityUserWalletChangeLogBean>() {
		@Override
		public EntityUserWalletChangeLogBean createFromParcel(Parcel parcel) {
			EntityUserWalletChangeLogBean bean = new EntityUserWalletChangeLogBean();
			bean.orderItem = parcel.readString();
			bean.payPrice = parcel.readString();
			bean.time = parcel.readLong();
			bean.payWay = parcel.readString();
			bean.tn = parcel.readString();
			bean.orderPrice = parcel.readString();
			bean.couponMoney = parcel.readDouble();
			bean.fromApp = parcel.readString();
			bean.realMoney = parcel.readString();
			return bean;
		}

		@Override
		public EntityUserWalletChangeLogBean[] newArray(int size) {
			return new EntityUserWalletChangeLogBean[size];
		}
	};
}
