/*
 * Feedback result that can be parcelled. Each FeedbackInfo writes and reads its four fields in one
 * fixed order. The list writes its items as a typed array built through FeedbackInfo.CREATOR, and
 * FeedbackList.CREATOR rebuilds the list through the Parcel constructor.
 */
package com.mirazo.tvremotecontrol.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's feedback and the replies to it. Parcelable, as it travels in the feedback broadcast.
 */
public class FeedbackList extends ApiResult implements Parcelable
{
    public static class FeedbackInfo implements Parcelable
    {
        public int id;

        /** False for a reply from the service. */
        public boolean fromUser;

        public String time;

        public String content;

        public FeedbackInfo()
        {
        }

        /**
         * Reads in the same order writeToParcel writes: id, fromUser, time, content. Changing one
         * side alone misreads every later field.
         */
        FeedbackInfo(Parcel in)
        {
            id = in.readInt();
            // fromUser travels as an int: 1 for true and 0 for false, and any non-zero value reads
            // back as true.
            fromUser = in.readInt() != 0;
            time = in.readString();
            content = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeInt(id);
            out.writeInt(fromUser ? 1 : 0);
            out.writeString(time);
            out.writeString(content);
        }

        public static final Parcelable.Creator<FeedbackInfo> CREATOR = new Parcelable.Creator<FeedbackInfo>() {
            @Override
            public FeedbackInfo createFromParcel(Parcel in)
            {
                return new FeedbackInfo(in);
            }

            @Override
            public FeedbackInfo[] newArray(int size)
            {
                return new FeedbackInfo[size];
            }
        };
    }

    public FeedbackInfo [] items;

    public FeedbackList()
    {
    }

    FeedbackList(Parcel in)
    {
        // createTypedArray pairs with writeTypedArray below; a null items array written there
        // reads back as null.
        items = in.createTypedArray(FeedbackInfo.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Each element is written through its own writeToParcel, so the element layout is the one
        // FeedbackInfo defines.
        out.writeTypedArray(items, flags);
    }

    public static final Parcelable.Creator<FeedbackList> CREATOR = new Parcelable.Creator<FeedbackList>() {
        @Override
        public FeedbackList createFromParcel(Parcel in)
        {
            return new FeedbackList(in);
        }

        @Override
        public FeedbackList[] newArray(int size)
        {
            return new FeedbackList[size];
        }
    };
}
