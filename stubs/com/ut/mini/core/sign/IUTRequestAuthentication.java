// Stand-in for com.ut.mini.core.sign.IUTRequestAuthentication (outside user-tracking SDK): how the tracker signs its uploads.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
