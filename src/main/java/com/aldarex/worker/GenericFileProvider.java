/*
 * Inherits all FileProvider behaviour unchanged under its own class name.
 */
package com.aldarex.worker;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
