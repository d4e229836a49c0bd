/*
 * Implemented for each type to write the value as one single value through the context.
 */
package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Encodes a value of type T as a single value.
 */
public interface ValueEncoder<T> {
  void encode(T value, ValueEncoderContext context) throws IOException;
}
