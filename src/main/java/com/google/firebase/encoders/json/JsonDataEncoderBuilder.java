/*
 * Collects object and value encoders for each type. build() then returns a DataEncoder that, on
 * every encode call, hands the builder's own maps, fallback and null setting to a new
 * JsonValueObjectEncoderContext. The registration methods return the builder so calls can be
 * chained. configureWith lets a Configurator register a group of encoders through the
 * EncoderConfig interface.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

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
 * Builds a text encoder from per-type encoders. Each type is either an object encoder (in
 * objectEncoders) or a value encoder (in valueEncoders), and the fallback DEFAULT_FALLBACK_ENCODER
 * handles any type with no entry.
 */
public final class JsonDataEncoderBuilder
    implements EncoderConfig {

  // Fallback used for types without a registered encoder.
  private static final ObjectEncoder<Object> DEFAULT_FALLBACK_ENCODER =
      (object, context) -> {
        // Raised for every type without an encoder, using the type's canonical class name.
        throw new EncodingException(
            "Couldn't find encoder for type " + object.getClass().getCanonicalName());
      };

  /**
   * Writes the string unchanged through the context's string method.
   */
  private static final ValueEncoder<String> STRING_VALUE_ENCODER =
      (value, context) -> context.add(value);

  /**
   * The Boolean is unboxed to reach add(boolean), so a null Boolean passed here would throw
   * NullPointerException.
   */
  private static final ValueEncoder<Boolean> BOOLEAN_VALUE_ENCODER =
      (value, context) -> context.add(value);

  /**
   * One instance is shared by every builder; its class sets the format.
   */
  private static final TimestampEncoder TIMESTAMP_VALUE_ENCODER = new TimestampEncoder();

  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  /**
   * Starts as the default that throws, and no method of this class reassigns it.
   */
  private ObjectEncoder<Object> fallbackEncoder = DEFAULT_FALLBACK_ENCODER;
  /**
   * Off by default. It is passed to each encoder context when encode runs.
   */
  private boolean ignoreNullValues = false;

  /**
   * String, Boolean and Date start as value encoders. Passing one of them to
   * registerObjectEncoder() replaces the default.
   */
  public JsonDataEncoderBuilder() {
    // registerValueEncoder also clears any object encoder for the type, though both maps are still
    // empty at this point.
    registerValueEncoder(String.class, STRING_VALUE_ENCODER);
    registerValueEncoder(Boolean.class, BOOLEAN_VALUE_ENCODER);
    registerValueEncoder(Date.class, TIMESTAMP_VALUE_ENCODER);
  }

  @Override
  public EncoderConfig registerEncoder(Class type, ObjectEncoder encoder) {
    // Declared with raw types so that EncoderConfig's untyped arguments can reach the generic
    // registerObjectEncoder as an unchecked call. The effect is the same, including removing any
    // value encoder for the type.
    registerObjectEncoder(type, encoder);
    return this;
  }

  /**
   * Configures object encoder for class type {@param type}.
   */
  public <T> JsonDataEncoderBuilder registerObjectEncoder(
      Class<T> type,
      ObjectEncoder<? super T> objectEncoder) {
    // A type is never in both maps, so whichever of registerObjectEncoder() and
    // registerValueEncoder() was called last for a type wins.
    objectEncoders.put(type, objectEncoder);
    // remove value encoder, to prevent ambiguity
    valueEncoders.remove(type);
    return this;
  }

  /**
   * Configures value encoder for class type {@param type}.
   */
  public <T> JsonDataEncoderBuilder registerValueEncoder(
      Class<T> type,
      ValueEncoder<? super T> valueEncoder) {
    // For example, registerObjectEncoder(Date.class, ...) followed by this call with Date.class
    // leaves Date only in valueEncoders.
    valueEncoders.put(type, valueEncoder);
    // remove object encoder, to prevent ambiguity
    objectEncoders.remove(type);
    return this;
  }

  public JsonDataEncoderBuilder ignoreNullValues(boolean value) {
    ignoreNullValues = value;
    return this;
  }

  public JsonDataEncoderBuilder configureWith(Configurator configurator) {
    // The configurator sees the builder only as an EncoderConfig. It can therefore register only
    // object encoders, through registerEncoder, and cannot add value encoders or change null
    // handling.
    configurator.configure(this);
    return this;
  }

  public DataEncoder build() {
    // The returned encoder holds a reference to this builder, so calling build() twice gives two
    // encoders that share the same registrations.
    return new DataEncoder() {

      @Override
      public String encode(Object object) {
        // An IOException is dropped, and whatever was written before it is returned.
        StringWriter stringWriter = new StringWriter();
        try {
          encode(object, stringWriter);
        } catch (IOException exception) {
          // ignored
        }
        return stringWriter.toString();
      }

      @Override
      public void encode(Object object, Writer writer) throws IOException {
        // The fields are read when each call runs, so types registered after build() still apply to
        // later encodings.
        final JsonValueObjectEncoderContext textEncoder = new JsonValueObjectEncoderContext(
            writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);

        textEncoder.add(object, false);
        // flush() runs only when add() returns normally. If add() throws, the exception propagates
        // and nothing is flushed.
        textEncoder.flush();
      }
    };
  }

  private static final class TimestampEncoder implements ValueEncoder<Date> {
    /**
     * Built once in a static block because the time zone has to be set after the formatter is
     * constructed.
     */
    private static final DateFormat TIMESTAMP_FORMAT;
    static {
      // Formats in UTC with milliseconds, so epoch 0 becomes "1970-01-01T00:00:00.000Z".
      TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      // Without the UTC zone, the formatter would use the device's default zone while still
      // printing a literal Z.
      TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(
        Date date,
        ValueEncoderContext context)
        throws IOException {
      // Only the formatted text is written, so the date appears as a string value.
      context.add(TIMESTAMP_FORMAT.format(date));
    }
  }
}
