/*
 * Adapts a VersionedParcel onto an Android Parcel, writing each field as a header of two ints, the
 * field's byte length and its tag, followed by the field's data. Writers call setOutputField
 * before each field, and closeField (also called by the next setOutputField) backfills the length
 * using the start positions kept in positionLookup. Readers call readField with a tag, which hops
 * from header to header by the stored lengths until the tag matches or end is reached, leaving the
 * parcel at that field's data. createSubParcel opens a nested reader bounded by the current field.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

final class VersionedParcelParcel extends VersionedParcel {
    private final int end;
    private final String prefix;
    /**
     * Start of the next header to inspect; readField advances it by each stored length, which
     * covers both the header and the data.
     */
    private int nextRead;
    private final Parcel parcel;
    /**
     * -1 means no field is open, so closeField does nothing before the first setOutputField.
     */
    private int currentField = -1;
    private final SparseIntArray positionLookup = new SparseIntArray();
    private final int offset;

    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    private VersionedParcelParcel(Parcel parcel, int startPos, int endPos, String indent) {
        this.nextRead = 0;
        this.parcel = parcel;
        this.offset = startPos;
        this.end = endPos;
        this.nextRead = this.offset;
        this.prefix = indent;
    }

    @Override
    public final boolean readField(int tagToRead) {
        int currentPos;
        while (true) {
            if (this.nextRead >= this.end) {
                currentPos = -1;
                break;
            }
            this.parcel.setDataPosition(this.nextRead);
            int headerSize = this.parcel.readInt();
            int thisTag = this.parcel.readInt();
            // The stored size counts the two header ints too, because closeField measures from the
            // header start; a field holding one int stores 12.
            this.nextRead += headerSize;
            if (thisTag == tagToRead) {
                currentPos = this.parcel.dataPosition();
                break;
            }
        }
        if (currentPos == -1) {
            return false;
        }
        this.parcel.setDataPosition(currentPos);
        return true;
    }

    @Override
    public final void setOutputField(int tag) {
        closeField();
        this.currentField = tag;
        this.positionLookup.put(this.currentField, this.parcel.dataPosition());
        // Placeholder for the length, overwritten by closeField once the field's data is written.
        writeInt(0);
        writeInt(tag);
    }

    @Override
    public final void closeField() {
        if (this.currentField >= 0) {
            int index = this.positionLookup.get(this.currentField);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(index);
            // Distance from the header start to the current write position, so the 8 header bytes
            // are included.
            this.parcel.writeInt(position - index);
            this.parcel.setDataPosition(position);
        }
    }

    @Override
    protected final VersionedParcel createSubParcel() {
        // If no field has been found yet, nextRead still equals offset and the sub parcel reaches
        // to end; otherwise it stops at nextRead, the end of the field just found.
        return new VersionedParcelParcel(this.parcel, this.parcel.dataPosition(), this.nextRead == this.offset ? this.end : this.nextRead, this.prefix + "  ");
    }

    @Override
    public final void writeByteArray(byte[] val) {
        if (val != null) {
            this.parcel.writeInt(val.length);
            this.parcel.writeByteArray(val);
            return;
        }
        // -1 marks null; readByteArray returns null for any negative length.
        this.parcel.writeInt(-1);
    }

    @Override
    public final void writeInt(int val) {
        this.parcel.writeInt(val);
    }

    @Override
    public final void writeString(String val) {
        this.parcel.writeString(val);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final byte[] readByteArray() {
        int len = this.parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(getClass().getClassLoader());
    }
}
