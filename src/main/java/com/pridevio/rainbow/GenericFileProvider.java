/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.pridevio.rainbow;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
