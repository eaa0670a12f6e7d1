/*
 * Detail record for one economic calendar entry, made Parcelable so Android can pass it through
 * Bundles and Intents. writeToParcel and the Parcel constructor handle the same twelve fields in
 * the same fixed order, and CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.caltezo.preciousmetal.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EconomicCalendarDetail implements Parcelable
{

    public long createdDate;
    public String dataImpact;
    public int economicCalendarId;
    public String explanation;
    public String frequency;
    public int id;
    public String institution;
    public long modifyDate;
    public String nextPublishTime;
    public String reason;
    public String statisticalApproach;
    public String title;

    /**
     * Android looks up this static field by name when unparceling; newArray supplies typed arrays
     * when a list of this type is read back.
     */
    public static final Parcelable.Creator<EconomicCalendarDetail> CREATOR = new Parcelable.Creator<EconomicCalendarDetail>() {
        @Override
        public EconomicCalendarDetail createFromParcel(Parcel source) {
            return new EconomicCalendarDetail(source);
        }

        @Override
        public EconomicCalendarDetail[] newArray(int size) {
            return new EconomicCalendarDetail[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: the Parcel constructor must read the same types in the same
     * sequence, so a field added or moved here must change there too, or every later field reads
     * shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createdDate);
        dest.writeString(this.dataImpact);
        dest.writeInt(this.economicCalendarId);
        dest.writeString(this.explanation);
        dest.writeString(this.frequency);
        dest.writeInt(this.id);
        dest.writeString(this.institution);
        dest.writeLong(this.modifyDate);
        dest.writeString(this.nextPublishTime);
        dest.writeString(this.reason);
        dest.writeString(this.statisticalApproach);
        dest.writeString(this.title);
    }

    /**
     * No-argument constructor for building instances without a Parcel.
     */
    public EconomicCalendarDetail() {
    }

    protected EconomicCalendarDetail(Parcel in) {
        this.createdDate = in.readLong();
        this.dataImpact = in.readString();
        this.economicCalendarId = in.readInt();
        this.explanation = in.readString();
        this.frequency = in.readString();
        this.id = in.readInt();
        this.institution = in.readString();
        this.modifyDate = in.readLong();
        this.nextPublishTime = in.readString();
        this.reason = in.readString();
        this.statisticalApproach = in.readString();
        this.title = in.readString();
    }
}
