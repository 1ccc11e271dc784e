/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorsarel.gpg.android;

public final class Manifest
{  
}
