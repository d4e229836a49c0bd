package com.google.firebase.k.i;

import android.util.JsonWriter;

import com.google.firebase.k.d_2;
import com.google.firebase.k.f_2;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: null, numbers, collections and maps as themselves, and every other type
 * through its object encoder (as a JSON object), its value encoder, as an enum's name, or else
 * through the fallback encoder.
 */
final class e_2 implements com.google.firebase.k.e_2, com.google.firebase.k.g_2 {
  private final JsonWriter writer;
  private final Map<Class<?>, d_2<?>> objectEncoders;
  private final Map<Class<?>, f_2<?>> valueEncoders;
  private final d_2<Object> fallbackEncoder;
  private final boolean ignoreNullValues;

  e_2(Writer writer, Map<Class<?>, d_2<?>> objectEncoders, Map<Class<?>, f_2<?>> valueEncoders,
      d_2<Object> fallbackEncoder, boolean ignoreNullValues) {
    this.writer = new JsonWriter(writer);
    // a single value, such as a string, is a whole text too
    this.writer.setLenient(true);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  @Override
  public e_2 a(String name, Object value) throws IOException {
    if (value == null && ignoreNullValues) {
      return this;
    }
    writer.name(name);
    return k(value, false);
  }

  @Override
  public e_2 e(String value) throws IOException {
    writer.value(value);
    return this;
  }

  @Override
  public e_2 f(boolean value) throws IOException {
    writer.value(value);
    return this;
  }

  /** Writes a value; inline writes an encoded object's fields into the enclosing object. */
  @SuppressWarnings("unchecked")
  e_2 k(Object value, boolean inline) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else if (value instanceof Number) {
      writer.value((Number) value);
    } else if (value instanceof Collection) {
      writer.beginArray();
      for (Object item : (Collection<?>) value) {
        k(item, false);
      }
      writer.endArray();
    } else if (value instanceof Map) {
      writer.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        a(String.valueOf(entry.getKey()), entry.getValue());
      }
      writer.endObject();
    } else if (objectEncoders.containsKey(value.getClass())) {
      if (!inline) {
        writer.beginObject();
      }
      ((d_2<Object>) objectEncoders.get(value.getClass())).a(value, this);
      if (!inline) {
        writer.endObject();
      }
    } else if (valueEncoders.containsKey(value.getClass())) {
      ((f_2<Object>) valueEncoders.get(value.getClass())).a(value, this);
    } else if (value instanceof Enum) {
      writer.value(((Enum<?>) value).name());
    } else {
      fallbackEncoder.a(value, this);
    }
    return this;
  }

  /** Flushes what was written. */
  void t() throws IOException {
    writer.flush();
  }
}
