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
    private static b reader(Parcel p) {
        p.setDataPosition(0);
        return new b(p);
    }

    @Test
    public void fieldsReadBackByTag() {
        Parcel p = Parcel.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        b w = new b(p);
        w.c(7);
        w.a(42);
        w.c(3);
        w.a("hello");
        w.c(9);
        w.a(new byte[]{1, 2, 3});
        w.c(1);
        w.a((byte[]) null);
        w.c(5);
        w.a(bundle);
        w.c(2);
        w.a(new Intent("act").putExtra("n", 6));
        w.a();

        b r = reader(p);
        assertTrue(r.b(2));
        Intent i = r.f();
        assertEquals("act", i.getAction());
        assertEquals(6, i.getIntExtra("n", 0));
        r = reader(p);
        assertTrue(r.b(3));
        assertEquals("hello", r.d());
        assertTrue(r.b(1));
        assertNull(r.e());
        assertTrue(r.b(5));
        assertEquals("v", r.<Bundle>f().getString("k"));
        r = reader(p);
        assertTrue(r.b(7));
        assertEquals(42, r.c());
        assertTrue(r.b(9));
        assertArrayEquals(new byte[]{1, 2, 3}, r.e());
        assertFalse(reader(p).b(4));
        p.recycle();
    }
}
