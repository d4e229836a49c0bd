/*
 * Serializes a value into JSON through an Android JsonWriter, choosing the form by the value's
 * runtime type. Collections and maps recurse through add(Object, boolean), and map entries go
 * through add(String, Object), so each key becomes a field name. A registered object encoder is
 * handed this context and writes its fields by calling add(name, value), which writes the name and
 * recurses, so nesting of any depth shares one writer. Callers must keep JSON order: a name only
 * inside an open object, and flush after the last value.
 */
package com.google.firebase.encoders.json;

import android.util.JsonWriter;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: null, numbers, collections and maps as themselves, and every other type
 * through its object encoder (as a JSON object), its value encoder, as an enum's name, or else
 * through the fallback encoder.
 */
final class JsonValueObjectEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
  private final JsonWriter writer;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  private final ObjectEncoder<Object> fallbackEncoder;
  /**
   * When true, add(String, Object) writes neither the name nor the value for a null, and this also
   * drops null map values; nulls inside a collection are still written as null.
   */
  private final boolean ignoreNullValues;

  JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
      boolean ignoreNullValues) {
    this.writer = new JsonWriter(writer);
    // a single value, such as a string, is a whole text too
    this.writer.setLenient(true);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, Object value) throws IOException {
    if (value == null && ignoreNullValues) {
      return this;
    }
    writer.name(name);
    return add(value, false);
  }

  @Override
  public JsonValueObjectEncoderContext add(String value) throws IOException {
    writer.value(value);
    return this;
  }

  @Override
  public JsonValueObjectEncoderContext add(boolean value) throws IOException {
    writer.value(value);
    return this;
  }

  /** Writes a value; inline writes an encoded object's fields into the enclosing object. */
  @SuppressWarnings("unchecked")
  JsonValueObjectEncoderContext add(Object value, boolean inline) throws IOException {
    // The branches run in this order, so numbers, collections and maps never reach a registered
    // encoder even when one is keyed on their class. Encoder lookups use the exact runtime class,
    // so a subclass of a registered type falls through to the later branches.
    if (value == null) {
      writer.nullValue();
    } else if (value instanceof Number) {
      writer.value((Number) value);
    } else if (value instanceof Collection) {
      writer.beginArray();
      for (Object item : (Collection<?>) value) {
        add(item, false);
      }
      writer.endArray();
    } else if (value instanceof Map) {
      writer.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        // Keys pass through String.valueOf, so a null key becomes the name "null" and a numeric
        // key 3 becomes "3".
        add(String.valueOf(entry.getKey()), entry.getValue());
      }
      writer.endObject();
    } else if (objectEncoders.containsKey(value.getClass())) {
      // Inline skips the braces, so the encoder's fields land in the object that is already open.
      if (!inline) {
        writer.beginObject();
      }
      ((ObjectEncoder<Object>) objectEncoders.get(value.getClass())).encode(value, this);
      if (!inline) {
        writer.endObject();
      }
    } else if (valueEncoders.containsKey(value.getClass())) {
      ((ValueEncoder<Object>) valueEncoders.get(value.getClass())).encode(value, this);
    } else if (value instanceof Enum) {
      writer.value(((Enum<?>) value).name());
    } else {
      fallbackEncoder.encode(value, this);
    }
    return this;
  }

  /** Flushes what was written. */
  void flush() throws IOException {
    writer.flush();
  }
}
