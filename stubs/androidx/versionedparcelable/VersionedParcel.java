// Stand-in for AndroidX VersionedParcelable (not served here): just the members b.java implements.
package androidx.versionedparcelable;

import android.os.Parcelable;

public abstract class VersionedParcel {
    public abstract boolean b(int tag);

    public abstract void c(int tag);

    public abstract void a();

    protected abstract VersionedParcel b();

    public abstract void a(byte[] val);

    public abstract void a(int val);

    public abstract void a(String val);

    public abstract void a(Parcelable p);

    public abstract int c();

    public abstract String d();

    public abstract byte[] e();

    public abstract <T extends Parcelable> T f();
}
