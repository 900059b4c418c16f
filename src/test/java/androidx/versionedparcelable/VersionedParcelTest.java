/*
 * Checks that fields written under numbered tags into one Parcel can be read back by tag in any
 * order. Tags go in as 7, 3, 9, 1, 5, 2 and are then looked up in groups, each group through a
 * fresh reader that rewinds the parcel. A tag that was never written, such as 4, must return
 * false.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {
    /**
     * The writer leaves the data position at the end of what it wrote, so the reader must rewind
     * to zero or it would find no fields.
     */
    private static VersionedParcelParcel reader(Parcel p) {
        p.setDataPosition(0);
        return new VersionedParcelParcel(p);
    }

    @Test
    public void fieldsReadBackByTag() {
        Parcel p = Parcel.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        VersionedParcelParcel w = new VersionedParcelParcel(p);
        w.setOutputField(7);
        w.writeInt(42);
        w.setOutputField(3);
        w.writeString("hello");
        w.setOutputField(9);
        w.writeByteArray(new byte[]{1, 2, 3});
        w.setOutputField(1);
        w.writeByteArray(null);
        w.setOutputField(5);
        w.writeParcelable(bundle);
        w.setOutputField(2);
        w.writeParcelable(new Intent("act").putExtra("n", 6));
        // Closes the last open field, tag 2, so that it is complete before any read.
        w.closeField();

        VersionedParcelParcel r = reader(p);
        assertTrue(r.readField(2));
        Intent i = r.readParcelable();
        assertEquals("act", i.getAction());
        assertEquals(6, i.getIntExtra("n", 0));
        r = reader(p);
        assertTrue(r.readField(3));
        assertEquals("hello", r.readString());
        assertTrue(r.readField(1));
        // A null array written under tag 1 must read back as null, not as an empty array.
        assertNull(r.readByteArray());
        assertTrue(r.readField(5));
        assertEquals("v", r.<Bundle>readParcelable().getString("k"));
        r = reader(p);
        assertTrue(r.readField(7));
        assertEquals(42, r.readInt());
        assertTrue(r.readField(9));
        assertArrayEquals(new byte[]{1, 2, 3}, r.readByteArray());
        // Tag 4 was never written, so looking it up on a rewound reader must report false.
        assertFalse(reader(p).readField(4));
        p.recycle();
    }
}
