/*
 * Subclasses FileProvider with no changes, so it behaves as FileProvider.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import androidx.core.content.FileProvider;

public class PAZFileProvider extends FileProvider {
}
