package com.google.firebase.encoders;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an object to text.
 */
public interface DataEncoder {
  /** The object's text; what was written before a failure. */
  String encode(Object object);

  /** Writes the object's text to the writer. */
  void encode(Object object, Writer writer) throws IOException;
}
