// Stand-in for the sticky-header listener of the outside DinamicX container; the engine stand-in keeps it.
package com.taobao.android.container;

public interface DXCStickyListener {
}
