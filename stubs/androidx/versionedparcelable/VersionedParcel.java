// Stand-in for AndroidX VersionedParcelable: just the members VersionedParcelParcel implements.
package androidx.versionedparcelable;

import android.os.Parcelable;

/**
 * Unlike AndroidX, only these abstract methods; the library has many more members.
 */
public abstract class VersionedParcel {
    public abstract boolean readField(int tag);

    public abstract void setOutputField(int tag);

    public abstract void closeField();

    protected abstract VersionedParcel createSubParcel();

    public abstract void writeByteArray(byte[] val);

    public abstract void writeInt(int val);

    public abstract void writeString(String val);

    public abstract void writeParcelable(Parcelable p);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
