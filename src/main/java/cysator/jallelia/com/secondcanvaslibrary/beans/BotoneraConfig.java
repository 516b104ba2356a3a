/*
 * Holds nine on/off flags and carries them between Android components as a Parcelable. Values are
 * set once, either by the nine-argument constructor (reached through BotoneraConfigBuilder) or by
 * the Parcel constructor via CREATOR. After that they are only read through the getters.
 * writeToParcel and the Parcel constructor must handle the flags in the same order, one byte each,
 * or values shift into the wrong fields.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BotoneraConfig implements Parcelable {
    private boolean modoNormalVisible;
    private boolean modoInfrarojoVisible;
    private boolean modoRayosXVisible;
    private boolean modoUltravioletaVisible;
    private boolean audioVisible;
    private boolean detailsVisible;
    private boolean modosVisible;
    private boolean infoVisible;
    /**
     * Both constructors overwrite this false initializer, so it never decides an instance's value.
     */
    private boolean isAudioTour = false;

    /**
     * Reads one byte per flag in exactly the order writeToParcel wrote them. Any non-zero byte
     * counts as true: 1 gives true and 0 gives false.
     */
    protected BotoneraConfig(Parcel in) {
        modoNormalVisible = in.readByte() != 0;
        modoInfrarojoVisible = in.readByte() != 0;
        modoRayosXVisible = in.readByte() != 0;
        modoUltravioletaVisible = in.readByte() != 0;
        audioVisible = in.readByte() != 0;
        detailsVisible = in.readByte() != 0;
        modosVisible = in.readByte() != 0;
        infoVisible = in.readByte() != 0;
        isAudioTour = in.readByte() != 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<BotoneraConfig> CREATOR = new Creator<BotoneraConfig>() {
        @Override
        public BotoneraConfig createFromParcel(Parcel in) {
            return new BotoneraConfig(in);
        }

        @Override
        public BotoneraConfig[] newArray(int size) {
            return new BotoneraConfig[size];
        }
    };

    /**
     * Arguments map one to one onto the fields in the listed order. All nine are booleans, so
     * swapping two of them still compiles.
     */
    public BotoneraConfig(boolean modoNormalVisible, boolean modoInfrarojoVisible, boolean modoRayosXVisible, boolean modoUltravioletaVisible, boolean audioVisible, boolean detailsVisible, boolean modosVisible, boolean infoVisible, boolean audioTour) {
        this.modoNormalVisible = modoNormalVisible;
        this.modoInfrarojoVisible = modoInfrarojoVisible;
        this.modoRayosXVisible = modoRayosXVisible;
        this.modoUltravioletaVisible = modoUltravioletaVisible;
        this.audioVisible = audioVisible;
        this.detailsVisible = detailsVisible;
        this.modosVisible = modosVisible;
        this.infoVisible = infoVisible;
        this.isAudioTour = audioTour;
    }

    /**
     * Writes nine bytes in the same order the Parcel constructor reads them. A new flag must be
     * added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (modoNormalVisible ? 1 : 0));
        dest.writeByte((byte) (modoInfrarojoVisible ? 1 : 0));
        dest.writeByte((byte) (modoRayosXVisible ? 1 : 0));
        dest.writeByte((byte) (modoUltravioletaVisible ? 1 : 0));
        dest.writeByte((byte) (audioVisible ? 1 : 0));
        dest.writeByte((byte) (detailsVisible ? 1 : 0));
        dest.writeByte((byte) (modosVisible ? 1 : 0));
        dest.writeByte((byte) (infoVisible ? 1 : 0));
        dest.writeByte((byte) (isAudioTour ? 1 : 0));
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isModoNormalVisible() {
        return modoNormalVisible;
    }

    public boolean isModoInfrarojoVisible() {
        return modoInfrarojoVisible;
    }

    public boolean isModoRayosXVisible() {
        return modoRayosXVisible;
    }

    public boolean isModoUltravioletaVisible() {
        return modoUltravioletaVisible;
    }

    public boolean isAudioVisible() {
        return audioVisible;
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    public boolean isModosVisible() {
        return modosVisible;
    }

    public boolean isInfoVisible() {
        return infoVisible;
    }

    public boolean isAudioTour() {
        return isAudioTour;
    }
}
