/*
 * Describes one item in a photo picker list: a path, a URI string, a type and a checked flag. It
 * travels through a Parcel, and equals also matches a plain String holding the URI.
 */
package com.garnorio.ccpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable {

    /**
     * Values for the type field, marking an entry as an image or as the camera entry.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_CAMERA = 1;
    public String        filePath;
    public String uriStr;
    public int                          type;
    public boolean                      checked;

    @Override
    public boolean equals(Object obj) {
        // A PhotoBean compares equal to a String holding its uriStr; one with no uriStr equals no
        // String. The relation is not symmetric, and hashCode is not overridden to match.
        if (obj instanceof String) {
            return obj.equals(uriStr);
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * checked is written as an int, 1 or 0; the CREATOR reads the four values in this same order
     * and treats only 1 as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uriStr);
        dest.writeInt(this.type);
        dest.writeInt(this.checked ? 1 : 0);
        dest.writeString(this.filePath);
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.uriStr = source.readString();
            photoBean.type = source.readInt();
            photoBean.checked = source.readInt() == 1;
            photoBean.filePath = source.readString();
            return photoBean;
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
