/*
 * Turns the argument into a string only when showLog is set and the argument is non-null.
 */
package com.example.flutterimagecompress.logger

import com.example.flutterimagecompress.FlutterImageCompressPlugin

fun Any.log(any: Any?) {
    if(FlutterImageCompressPlugin.showLog && any != null){
        any.toString()
    }
}
