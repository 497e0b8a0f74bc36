/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.security;

/** Signs gateway requests. */
public interface ISign {
}
