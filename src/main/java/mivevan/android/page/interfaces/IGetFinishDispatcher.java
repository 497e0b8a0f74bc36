/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package mivevan.android.page.interfaces;

public interface IGetFinishDispatcher {

}
