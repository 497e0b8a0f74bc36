// Stand-in for com.taobao.android.tlog.uploader.TLogUploader (outside log SDK): the uploader that TLog is given; nothing is uploaded here.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
