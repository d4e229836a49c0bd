package com.google.firebase.k.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.k.a;
import com.google.firebase.k.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringWriter;
import java.util.Date;

/**
 * The JSON text encoder that the builder makes from per-type encoders.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderTest {
    static final class Colour {
        final int rgb;

        Colour(int rgb) {
            this.rgb = rgb;
        }
    }

    static final class Frame {
        final String name = "love_01.png";
        final Boolean trending = true;
        final Date saved = new Date(1234);
        final Colour border = new Colour(0xff0000);
        final Object extra;

        Frame(Object extra) {
            this.extra = extra;
        }
    }

    static a encoder() {
        return new d_2()
                .m(Colour.class, (colour, context) -> context.e(String.format("#%06x", colour.rgb)))
                .l(Frame.class, (frame, context) -> context.a("name", frame.name).a("trending", frame.trending)
                        .a("saved", frame.saved).a("border", frame.border).a("extra", frame.extra))
                .f();
    }

    @Test
    public void valuesAndObjectsAreWrittenAsJson() {
        assertEquals("{\"name\":\"love_01.png\",\"trending\":true,\"saved\":\"1970-01-01T00:00:01.234Z\","
                + "\"border\":\"#ff0000\",\"extra\":null}", encoder().a(new Frame(null)));
        assertEquals("\"text\"", encoder().a("text"));
        assertEquals("false", encoder().a(false));
    }

    @Test
    public void aTypeWithNoEncoderRaisesTheException() {
        Frame frame = new Frame(new StringBuilder());
        b_2 error = assertThrows(b_2.class, () -> encoder().b(frame, new StringWriter()));
        assertEquals("Couldn't find encoder for type java.lang.StringBuilder", error.getMessage());
        assertEquals("{\"name\":\"love_01.png\",\"trending\":true,\"saved\":\"1970-01-01T00:00:01.234Z\","
                + "\"border\":\"#ff0000\",\"extra\"", encoder().a(frame));
    }
}
