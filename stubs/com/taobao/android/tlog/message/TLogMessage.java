// Stand-in for com.taobao.android.tlog.message.TLogMessage (outside log SDK): the channel through which TLog takes commands; no commands come here.
package com.taobao.android.tlog.message;

public class TLogMessage {
}
