package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

final class b extends VersionedParcel {
    private final int d;
    private final String e;
    private int g;
    private final Parcel b;
    private int f = -1;
    private final SparseIntArray a = new SparseIntArray();
    private final int c;

    b(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    private b(Parcel parcel, int startPos, int endPos, String indent) {
        this.g = 0;
        this.b = parcel;
        this.c = startPos;
        this.d = endPos;
        this.g = this.c;
        this.e = indent;
    }

    @Override
    public final boolean b(int tagToRead) {
        int currentPos;
        while (true) {
            if (this.g >= this.d) {
                currentPos = -1;
                break;
            }
            this.b.setDataPosition(this.g);
            int headerSize = this.b.readInt();
            int thisTag = this.b.readInt();
            this.g += headerSize;
            if (thisTag == tagToRead) {
                currentPos = this.b.dataPosition();
                break;
            }
        }
        if (currentPos == -1) {
            return false;
        }
        this.b.setDataPosition(currentPos);
        return true;
    }

    @Override
    public final void c(int tag) {
        a();
        this.f = tag;
        this.a.put(this.f, this.b.dataPosition());
        a(0);
        a(tag);
    }

    @Override
    public final void a() {
        if (this.f >= 0) {
            int index = this.a.get(this.f);
            int position = this.b.dataPosition();
            this.b.setDataPosition(index);
            this.b.writeInt(position - index);
            this.b.setDataPosition(position);
        }
    }

    @Override
    protected final VersionedParcel b() {
        return new b(this.b, this.b.dataPosition(), this.g == this.c ? this.d : this.g, this.e + "  ");
    }

    @Override
    public final void a(byte[] val) {
        if (val != null) {
            this.b.writeInt(val.length);
            this.b.writeByteArray(val);
            return;
        }
        this.b.writeInt(-1);
    }

    @Override
    public final void a(int val) {
        this.b.writeInt(val);
    }

    @Override
    public final void a(String val) {
        this.b.writeString(val);
    }

    @Override
    public final void a(Parcelable p) {
        this.b.writeParcelable(p, 0);
    }

    @Override
    public final int c() {
        return this.b.readInt();
    }

    @Override
    public final String d() {
        return this.b.readString();
    }

    @Override
    public final byte[] e() {
        int len = this.b.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        this.b.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final <T extends Parcelable> T f() {
        return this.b.readParcelable(getClass().getClassLoader());
    }
}
