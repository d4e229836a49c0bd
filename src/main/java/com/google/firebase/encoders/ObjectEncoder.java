/*
 * Implemented for each type to write an object's named fields to the context it is given.
 */
package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Encodes an object of type T as named fields.
 */
public interface ObjectEncoder<T> {
  void encode(T object, ObjectEncoderContext context) throws IOException;
}
