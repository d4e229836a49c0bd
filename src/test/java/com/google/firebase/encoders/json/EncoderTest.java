/*
 * Builds a JSON encoder with a value encoder for Colour, which writes a single string, and an
 * object encoder for Frame, which writes named fields. It then checks the text produced for an
 * object, a plain string and a boolean. A Date is written as an ISO-8601 UTC string with no
 * encoder registered for it here. A field whose type has no encoder stops the encoding with
 * EncodingException.
 */
package com.google.firebase.encoders.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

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
        /**
         * This is 1234 ms after the epoch, written as 1970-01-01T00:00:01.234Z.
         */
        final Date saved = new Date(1234);
        /**
         * "%06x" pads to six hex digits, so 0xff0000 becomes "#ff0000" and 0xff would become
         * "#0000ff".
         */
        final Colour border = new Colour(0xff0000);
        /**
         * Each test sets this field: null is written as JSON null, while a StringBuilder has no
         * encoder.
         */
        final Object extra;

        Frame(Object extra) {
            this.extra = extra;
        }
    }

    static DataEncoder encoder() {
        return new JsonDataEncoderBuilder()
                .registerValueEncoder(Colour.class,
                        (colour, context) -> context.add(String.format("#%06x", colour.rgb)))
                .registerObjectEncoder(Frame.class, (frame, context) -> context.add("name", frame.name)
                        .add("trending", frame.trending).add("saved", frame.saved)
                        .add("border", frame.border).add("extra", frame.extra))
                .build();
    }

    @Test
    public void valuesAndObjectsAreWrittenAsJson() {
        assertEquals("{\"name\":\"love_01.png\",\"trending\":true,\"saved\":\"1970-01-01T00:00:01.234Z\","
                + "\"border\":\"#ff0000\",\"extra\":null}", encoder().encode(new Frame(null)));
        assertEquals("\"text\"", encoder().encode("text"));
        assertEquals("false", encoder().encode(false));
    }

    @Test
    public void aTypeWithNoEncoderRaisesTheException() {
        Frame frame = new Frame(new StringBuilder());
        // The encode that takes a Writer throws. The String-returning encode below does not throw
        // for the same frame but returns the text written before the failure, ending at the
        // "extra" key.
        EncodingException error = assertThrows(EncodingException.class,
                () -> encoder().encode(frame, new StringWriter()));
        assertEquals("Couldn't find encoder for type java.lang.StringBuilder", error.getMessage());
        assertEquals("{\"name\":\"love_01.png\",\"trending\":true,\"saved\":\"1970-01-01T00:00:01.234Z\","
                + "\"border\":\"#ff0000\",\"extra\"", encoder().encode(frame));
    }
}
