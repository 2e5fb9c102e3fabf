/*
 * Checks how EntityOrderInfoBean and EntityUserWalletChangeLogBean read JSON, and that a parcel
 * round trip keeps their fields. roundTrip writes a bean, rewinds the parcel and reads a copy
 * through the bean's CREATOR. order() builds an order JSON in which the channel list key and an
 * optional discount fragment can vary.
 */
package com.garnorio.ccpay.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beans' JSON rules and their parcel round trips (the order and history screens pass them in intents). */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    private static <T extends Parcelable> T roundTrip(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // createFromParcel reads from the current position, so the parcel must be rewound to 0
        // after writing.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Uses org.json's lenient syntax with unquoted keys and single quotes. The discount text is
     * appended inside order_info.
     */
    private static JSONObject order(String channelsKey, String discount) throws JSONException {
        return new JSONObject("{has_coupon:true,service_info:{ccplay:{title:'客服',email:'e@x',mobile:'400'}},"
                + channelsKey + ":[{id:'1',name:'支付宝',code:'alipay'}],order_info:{transactionNo:'T1',payPrice:'6.00',"
                + "remark:'r',quantity:'1',displayUserName:'u',rebateCoupon:'0',discountRate:90" + discount + "}}");
    }

    @Test
    public void orderInfoReadsEitherChannelListAndParcelsWhole() throws Exception {
        // With discountPrice present, hasDiscount is true. The same order without it, at the later
        // check, gives false. Channels are read from either recharge_channels or pay_channels.
        EntityOrderInfoBean bean = new EntityOrderInfoBean(order("recharge_channels", ",discountPrice:5.5"));
        assertTrue(bean.hasDiscount);
        EntityOrderInfoBean copy = roundTrip(bean, EntityOrderInfoBean.CREATOR);
        assertEquals("T1", copy.tn);
        assertEquals("400", copy.entityServiceBean.mobile);
        assertEquals("alipay", copy.channelBeans.get(0).code);
        assertEquals(90, copy.discountRate);
        assertEquals(5.5, copy.discountPrice, 0);
        assertTrue(copy.hasCoupon && copy.hasDiscount);

        assertFalse(new EntityOrderInfoBean(order("pay_channels", "")).hasDiscount);
        try {
            // Without service_info the constructor throws JSONException.
            new EntityOrderInfoBean(new JSONObject("{pay_channels:[]}"));
            throw new AssertionError("service_info is required");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void walletLogBlanksNullTextsAndParcelsInItsOwnOrder() throws Exception {
        EntityUserWalletChangeLogBean bean = new EntityUserWalletChangeLogBean(new JSONObject(
                "{order_item:'null',pay_way:'支付宝',transaction_no:'T1',real_money:'6.00',from_app:'game',create_datetime:100}"));
        // The literal string 'null' becomes "", a missing price also becomes "", and a missing
        // coupon amount becomes NaN.
        assertEquals("", bean.orderItem);
        assertEquals("", bean.payPrice);
        assertTrue(Double.isNaN(bean.couponMoney));
        EntityUserWalletChangeLogBean copy = roundTrip(bean, EntityUserWalletChangeLogBean.CREATOR);
        assertEquals("6.00", copy.realMoney);
        assertEquals("game", copy.fromApp);
        // create_datetime ends up in time and survives the parcel.
        assertEquals(100, copy.time);
        assertEquals("支付宝", copy.payWay);
    }

}
