package com.dorrinor.photoframes.smokytextphotoframes;

import c.g.e.b_2;

/**
 * Adds no code and exists only so this provider has its own class name.
 */
public class PAZFileProvider extends b_2 {
}
