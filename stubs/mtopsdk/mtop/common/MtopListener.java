/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.common;

/** Marker of every listener of a request. */
public interface MtopListener {
}
