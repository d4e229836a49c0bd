package com.google.firebase.k.i;

import com.google.firebase.k.f_2;
import com.google.firebase.k.g_2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds a text encoder from per-type encoders. Each type is either an object encoder (in a_4) or
 * a value encoder (in b), and the fallback e handles any type with no entry.
 */
public final class d_2
    implements com.google.firebase.k.h.b_2 {

  // Fallback used for types without a registered encoder.
  private static final com.google.firebase.k.d_2<Object> e =
      (object, context) -> {
        // Raised for every type without an encoder, using the type's canonical class name.
        throw new com.google.firebase.k.b_2(
            "Couldn't find encoder for type " + object.getClass().getCanonicalName());
      };

  private static final f_2<String> f = (value, context) -> context.e(value);

  private static final f_2<Boolean> g = (value, context) -> context.f(value);

  private static final b_2 h = new b_2();

  private final Map<Class<?>, com.google.firebase.k.d_2<?>> a_4 = new HashMap<>();
  private final Map<Class<?>, f_2<?>> b = new HashMap<>();
  private com.google.firebase.k.d_2<Object> c = e;
  private boolean d = false;

  /**
   * String, Boolean and Date start as value encoders. Passing one of them to l() replaces the
   * default.
   */
  public d_2() {
    m(String.class, f);
    m(Boolean.class, g);
    m(Date.class, h);
  }

  @Override
  public com.google.firebase.k.h.b_2 a(Class type, com.google.firebase.k.d_2 encoder) {
    l(type, encoder);
    return this;
  }

  /**
   * Configures object encoder for class type {@param type}.
   */
  public <T> d_2 l(
      Class<T> type,
      com.google.firebase.k.d_2<? super T> objectEncoder) {
    // A type is never in both maps, so whichever of l() and m() was called last for a type wins.
    a_4.put(type, objectEncoder);
    // remove value encoder, to prevent ambiguity
    b.remove(type);
    return this;
  }

  /**
   * Configures value encoder for class type {@param type}.
   */
  public <T> d_2 m(
      Class<T> type,
      f_2<? super T> valueEncoder) {
    b.put(type, valueEncoder);
    // remove object encoder, to prevent ambiguity
    a_4.remove(type);
    return this;
  }

  public d_2 h(boolean value) {
    d = value;
    return this;
  }

  public d_2 g(com.google.firebase.k.h.a configurator) {
    configurator.a(this);
    return this;
  }

  public com.google.firebase.k.a f() {
    return new com.google.firebase.k.a() {

      @Override
      public String a(Object object) {
        // An IOException is dropped, and whatever was written before it is returned.
        StringWriter stringWriter = new StringWriter();
        try {
          b(object, stringWriter);
        } catch (IOException exception) {
          // ignored
        }
        return stringWriter.toString();
      }

      @Override
      public void b(Object object, Writer writer) throws IOException {
        // The fields are read when each call runs, so types registered after f() still apply to
        // later encodings.
        final e_2 textEncoder = new e_2(
            writer, d_2.this.a_4, d_2.this.b, d_2.this.c, d_2.this.d);

        textEncoder.k(object, false);
        textEncoder.t();
      }
    };
  }

  private static final class b_2 implements f_2<Date> {
    private static final DateFormat a;
    static {
      // Formats in UTC with milliseconds, so epoch 0 becomes "1970-01-01T00:00:00.000Z".
      a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      a.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void a(
        Date date,
        g_2 context)
        throws IOException {
      context.e(a.format(date));
    }
  }
}
