package com.google.firebase.k;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an object to text.
 */
public interface a {
  /** The object's text; what was written before a failure. */
  String a(Object object);

  /** Writes the object's text to the writer. */
  void b(Object object, Writer writer) throws IOException;
}
