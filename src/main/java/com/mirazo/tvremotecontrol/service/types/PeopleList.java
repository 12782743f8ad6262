/*
 * People list of a video that can be parcelled. writeToParcel writes the count and then each
 * person's id, name and imageUrl. CREATOR reads the same layout back into a new list.
 * PeopleBriefInfo is not Parcelable itself, so its fields are written inline.
 */
package com.mirazo.tvremotecontrol.service.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a video who have a page of their own. Parcelable, as it travels in the people
 * broadcast.
 */
public class PeopleList extends ApiResult implements Parcelable
{
    public static class PeopleBriefInfo
    {
        public String id;
        public String name;
        public String imageUrl;
    }

    /**
     * Created non-null, so a parser can add people at once, and an empty list parcels as a count
     * of 0.
     */
    public List<PeopleBriefInfo> people = new ArrayList<PeopleBriefInfo>();

    public PeopleList()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The count comes first, because CREATOR needs it to know how many people follow.
        out.writeInt(people.size());
        for (PeopleBriefInfo info : people) {
            out.writeString(info.id);
            out.writeString(info.name);
            out.writeString(info.imageUrl);
        }
    }

    public static final Parcelable.Creator<PeopleList> CREATOR = new Parcelable.Creator<PeopleList>() {
        @Override
        public PeopleList createFromParcel(Parcel in)
        {
            PeopleList list = new PeopleList();
            // The loop counts down from the stored count: 2 reads two people, and 0 or a negative
            // count reads none.
            for (int i = in.readInt(); i > 0; i--) {
                PeopleBriefInfo info = new PeopleBriefInfo();
                // Fields are read in the order they were written (id, name, imageUrl).
                info.id = in.readString();
                info.name = in.readString();
                info.imageUrl = in.readString();
                list.people.add(info);
            }
            return list;
        }

        @Override
        public PeopleList[] newArray(int size)
        {
            return new PeopleList[size];
        }
    };
}
