/* Stand-in for the security guard SDK (open interfaces): a component type asked for by class; the stand-in has none. */
package com.alibaba.wireless.security.open.middletier;

public interface IMiddleTierGenericComponent {
}
